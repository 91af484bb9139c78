/*
 * Holds appearance and button settings for a dialog, filled through the nested Builder: callers
 * chain setters, then create() passes the Builder to the constructor, which copies every field.
 * Each style setting has a matching *Set flag that stays false until its setter runs, so a
 * consumer can tell an explicit choice from a Builder default even when the values are equal.
 * Button texts and click listener action/receiver pairs carry no such flags. The built object
 * exposes only getters, so its values stay fixed once created.
 */
package com.drataro.sdk.common.util;

import android.graphics.Color;

public class DefaultDialogConfig {
    /**
     * Effective values: each holds the Builder default or whatever the caller last set.
     */
    private boolean isCancellable;
    private boolean hasShadow;
    private boolean isDimOnOutside;
    private boolean hasTransition;
    private boolean showOnLockScreen;
    private int cornerStyle;
    private int backgroundColor;
    private int titleTextColor;
    private int titleTextSize;
    private int contentTextColor;
    private int contentTextSize;
    private int leftButtonTextColor;
    private int leftButtonTextSize;
    private int leftButtonBackgroundColor;
    private int rightButtonTextColor;
    private int rightButtonTextSize;
    private int rightButtonBackgroundColor;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * Receiver class and action for each button click, copied as a pair; the receiver stays null
     * unless a click listener setter supplied one, while the action falls back to the Builder's
     * default action string.
     */
    private Class leftButtonClickListenerReceiver;
    private String leftButtonClickListenerAction;
    private Class rightButtonClickListenerReceiver;
    private String rightButtonClickListenerAction;

    /**
     * True only when the caller invoked the matching setter; e.g. setTitleTextSize(20) keeps the
     * default size 20 but still marks titleTextSizeSet.
     */
    private boolean isCancellableSet;
    private boolean hasShadowSet;
    private boolean isDimOnOutsideSet;
    private boolean hasTransitionSet;
    private boolean showOnLockScreenSet;
    private boolean cornerStyleSet;
    private boolean backgroundColorSet;
    private boolean titleTextColorSet;
    private boolean titleTextSizeSet;
    private boolean contentTextColorSet;
    private boolean contentTextSizeSet;
    private boolean leftButtonTextColorSet;
    private boolean leftButtonTextSizeSet;
    private boolean leftButtonBackgroundColorSet;
    private boolean rightButtonTextColorSet;
    private boolean rightButtonTextSizeSet;
    private boolean rightButtonBackgroundColorSet;

    /**
     * Copies every value and flag; later setter calls on the same Builder change only Builder
     * fields, so this object keeps what it copied.
     */
    public DefaultDialogConfig(Builder builder) {
        isCancellable = builder.isCancellable;
        hasShadow = builder.hasShadow;
        isDimOnOutside = builder.isDimOnOutside;
        hasTransition = builder.hasTransition;
        showOnLockScreen = builder.showOnLockScreen;
        cornerStyle = builder.cornerStyle;
        backgroundColor = builder.backgroundColor;
        titleTextColor = builder.titleTextColor;
        titleTextSize = builder.titleTextSize;
        contentTextColor = builder.contentTextColor;
        contentTextSize = builder.contentTextSize;
        leftButtonTextColor = builder.leftButtonTextColor;
        leftButtonTextSize = builder.leftButtonTextSize;
        leftButtonBackgroundColor = builder.leftButtonBackgroundColor;
        rightButtonTextColor = builder.rightButtonTextColor;
        rightButtonTextSize = builder.rightButtonTextSize;
        rightButtonBackgroundColor = builder.rightButtonBackgroundColor;
        isCancellableSet = builder.isCancellableSet;
        hasShadowSet = builder.hasShadowSet;
        isDimOnOutsideSet = builder.isDimOnOutsideSet;
        hasTransitionSet = builder.hasTransitionSet;
        showOnLockScreenSet = builder.showOnLockScreenSet;
        cornerStyleSet = builder.cornerStyleSet;
        backgroundColorSet = builder.backgroundColorSet;
        titleTextColorSet = builder.titleTextColorSet;
        titleTextSizeSet = builder.titleTextSizeSet;
        contentTextColorSet = builder.contentTextColorSet;
        contentTextSizeSet = builder.contentTextSizeSet;
        leftButtonTextColorSet = builder.leftButtonTextColorSet;
        leftButtonTextSizeSet = builder.leftButtonTextSizeSet;
        leftButtonBackgroundColorSet = builder.leftButtonBackgroundColorSet;
        rightButtonTextColorSet = builder.rightButtonTextColorSet;
        rightButtonTextSizeSet = builder.rightButtonTextSizeSet;
        rightButtonBackgroundColorSet = builder.rightButtonBackgroundColorSet;
        leftButtonText = builder.leftButtonText;
        rightButtonText = builder.rightButtonText;
        leftButtonClickListenerReceiver = builder.leftButtonClickListenerReceiver;
        leftButtonClickListenerAction = builder.leftButtonClickListenerAction;
        rightButtonClickListenerReceiver = builder.rightButtonClickListenerReceiver;
        rightButtonClickListenerAction = builder.rightButtonClickListenerAction;
    }

    /**
     * Getters return the effective value whether defaulted or set; pair them with the *Set getters
     * to know which.
     */
    public boolean isCancellable() {
        return isCancellable;
    }

    public int getCornerStyle() {
        return cornerStyle;
    }

    public boolean isHasShadow() {
        return hasShadow;
    }

    public boolean isDimOnOutside() {
        return isDimOnOutside;
    }

    public boolean isHasTransition() {
        return hasTransition;
    }

    public boolean isShowOnLockScreen() {
        return showOnLockScreen;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public int getContentTextSize() {
        return contentTextSize;
    }

    public int getLeftButtonTextColor() {
        return leftButtonTextColor;
    }

    public int getLeftButtonTextSize() {
        return leftButtonTextSize;
    }

    public int getLeftButtonBackgroundColor() {
        return leftButtonBackgroundColor;
    }

    public int getRightButtonTextColor() {
        return rightButtonTextColor;
    }

    public int getRightButtonTextSize() {
        return rightButtonTextSize;
    }

    public int getRightButtonBackgroundColor() {
        return rightButtonBackgroundColor;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public String getRightButtonText() {
        return rightButtonText;
    }

    /**
     * Null when no receiver was passed to setLeftButtonClickListener.
     */
    public Class getLeftButtonClickListenerReceiver() {
        return leftButtonClickListenerReceiver;
    }

    public String getLeftButtonClickListenerAction() {
        return leftButtonClickListenerAction;
    }

    /**
     * Null when no receiver was passed to setRightButtonClickListener.
     */
    public Class getRightButtonClickListenerReceiver() {
        return rightButtonClickListenerReceiver;
    }

    public String getRightButtonClickListenerAction() {
        return rightButtonClickListenerAction;
    }

    /**
     * Flag getters: false means the matching value is the Builder default.
     */
    public boolean isCancellableSet() {
        return isCancellableSet;
    }

    public boolean isHasShadowSet() {
        return hasShadowSet;
    }

    public boolean isDimOnOutsideSet() {
        return isDimOnOutsideSet;
    }

    public boolean isHasTransitionSet() {
        return hasTransitionSet;
    }

    public boolean isShowOnLockScreenSet() {
        return showOnLockScreenSet;
    }

    public boolean isCornerStyleSet() {
        return cornerStyleSet;
    }

    public boolean isBackgroundColorSet() {
        return backgroundColorSet;
    }

    public boolean isTitleTextColorSet() {
        return titleTextColorSet;
    }

    public boolean isTitleTextSizeSet() {
        return titleTextSizeSet;
    }

    public boolean isContentTextColorSet() {
        return contentTextColorSet;
    }

    public boolean isContentTextSizeSet() {
        return contentTextSizeSet;
    }

    public boolean isLeftButtonTextColorSet() {
        return leftButtonTextColorSet;
    }

    public boolean isLeftButtonTextSizeSet() {
        return leftButtonTextSizeSet;
    }

    public boolean isLeftButtonBackgroundColorSet() {
        return leftButtonBackgroundColorSet;
    }

    public boolean isRightButtonTextColorSet() {
        return rightButtonTextColorSet;
    }

    public boolean isRightButtonTextSizeSet() {
        return rightButtonTextSizeSet;
    }

    public boolean isRightButtonBackgroundColorSet() {
        return rightButtonBackgroundColorSet;
    }

    /**
     * Collects settings over fixed defaults, records which were explicitly set and produces
     * configs through create(). Setters return this so calls can be chained.
     */
    public static class Builder {
        private boolean isCancellable = true;
        /**
         * Color constants used as defaults; COLOR_GRAY is the default background of both buttons.
         */
        public static final int COLOR_WHITE = Color.WHITE;
        public static final int COLOR_BLACK = Color.BLACK;
        public static final int COLOR_GRAY = -2039584;

        /**
         * Defaults: cancellable, shadow, dim outside and transition on; lock-screen display off.
         */
        private boolean hasShadow = true;
        private boolean isDimOnOutside = true;
        private boolean hasTransition = true;
        private boolean showOnLockScreen = false;
        /**
         * cornerStyle starts at 1; its setter is private, so only code inside DefaultDialogConfig
         * can change it or mark cornerStyleSet.
         */
        private int cornerStyle = 1;
        private int backgroundColor = COLOR_WHITE;
        private int titleTextColor = COLOR_BLACK;
        /**
         * Text sizes default to 20 for the title and 16 for content and both buttons.
         */
        private int titleTextSize = 20;
        private int contentTextColor = COLOR_BLACK;
        private int contentTextSize = 16;
        private int leftButtonTextColor = COLOR_BLACK;
        private int leftButtonTextSize = 16;
        private int leftButtonBackgroundColor = COLOR_GRAY;
        private int rightButtonTextColor = COLOR_BLACK;
        private int rightButtonTextSize = 16;
        private int rightButtonBackgroundColor = COLOR_GRAY;
        /**
         * Button texts and actions start non-null, so a config built without those setters still
         * carries a label and an action string for each button.
         */
        private String leftButtonText = "LEFT";
        private String rightButtonText = "RIGHT";
        private Class leftButtonClickListenerReceiver;
        private String leftButtonClickListenerAction = "sdk.defaultdialog.click.left";
        private Class rightButtonClickListenerReceiver;
        private String rightButtonClickListenerAction = "sdk.defaultdialog.click.right";

        /**
         * Flags start false by Java's default and turn true in the matching setter; nothing resets
         * them.
         */
        private boolean isCancellableSet;
        private boolean hasShadowSet;
        private boolean isDimOnOutsideSet;
        private boolean hasTransitionSet;
        private boolean showOnLockScreenSet;
        private boolean cornerStyleSet;
        private boolean backgroundColorSet;
        private boolean titleTextColorSet;
        private boolean titleTextSizeSet;
        private boolean contentTextColorSet;
        private boolean contentTextSizeSet;
        private boolean leftButtonTextColorSet;
        private boolean leftButtonTextSizeSet;
        private boolean leftButtonBackgroundColorSet;
        private boolean rightButtonTextColorSet;
        private boolean rightButtonTextSizeSet;
        private boolean rightButtonBackgroundColorSet;

        /**
         * Stores the value, then marks it explicitly set; every style setter below repeats these
         * two steps.
         */
        public Builder setCancellable(boolean isCancellable) {
            this.isCancellable = isCancellable;
            isCancellableSet = true;

            return this;
        }

        private Builder setCornerStyle(int cornerStyle) {
            this.cornerStyle = cornerStyle;
            cornerStyleSet = true;

            return this;
        }

        public Builder setHasShadow(boolean hasShadow) {
            this.hasShadow = hasShadow;
            hasShadowSet = true;

            return this;
        }

        public Builder setDimOnOutside(boolean isDimOnOutside) {
            this.isDimOnOutside = isDimOnOutside;
            isDimOnOutsideSet = true;

            return this;
        }

        public Builder setHasTransition(boolean hasTransition) {
            this.hasTransition = hasTransition;
            hasTransitionSet = true;

            return this;
        }

        public Builder setShowOnLockScreen(boolean showOnLockScreen) {
            this.showOnLockScreen = showOnLockScreen;
            showOnLockScreenSet = true;
            return this;
        }

        /**
         * int overload stores an already resolved color such as COLOR_WHITE as given.
         */
        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            backgroundColorSet = true;
            return this;
        }

        /**
         * String overload parses with Color.parseColor before the flag is set, so an unrecognized
         * string throws IllegalArgumentException and leaves both the color and its flag unchanged.
         */
        public Builder setBackgroundColor(String color) {
            this.backgroundColor = Color.parseColor(color);
            backgroundColorSet = true;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            this.titleTextColor = color;
            titleTextColorSet = true;
            return this;
        }

        public Builder setTitleTextColor(String color) {
            this.titleTextColor = Color.parseColor(color);
            titleTextColorSet = true;
            return this;
        }

        /**
         * Size is stored as given with no range check, so zero or negative values pass through to
         * the config.
         */
        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            titleTextSizeSet = true;
            return this;
        }

        public Builder setContentTextColor(int color) {
            this.contentTextColor = color;
            contentTextColorSet = true;
            return this;
        }

        public Builder setContentTextColor(String color) {
            this.contentTextColor = Color.parseColor(color);
            contentTextColorSet = true;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            contentTextSizeSet = true;
            return this;
        }

        public Builder setLeftButtonTextColor(int color) {
            this.leftButtonTextColor = color;
            leftButtonTextColorSet = true;
            return this;
        }

        public Builder setLeftButtonTextColor(String color) {
            this.leftButtonTextColor = Color.parseColor(color);
            leftButtonTextColorSet = true;
            return this;
        }

        public Builder setLeftButtonTextSize(int size) {
            this.leftButtonTextSize = size;
            leftButtonTextSizeSet = true;
            return this;
        }

        public Builder setLeftButtonBackgroundColor(int color) {
            this.leftButtonBackgroundColor = color;
            leftButtonBackgroundColorSet = true;
            return this;
        }

        public Builder setLeftButtonBackgroundColor(String color) {
            this.leftButtonBackgroundColor = Color.parseColor(color);
            leftButtonBackgroundColorSet = true;
            return this;
        }

        public Builder setRightButtonTextColor(int color) {
            this.rightButtonTextColor = color;
            rightButtonTextColorSet = true;
            return this;
        }

        public Builder setRightButtonTextColor(String color) {
            this.rightButtonTextColor = Color.parseColor(color);
            rightButtonTextColorSet = true;
            return this;
        }

        public Builder setRightButtonTextSize(int size) {
            this.rightButtonTextSize = size;
            rightButtonTextSizeSet = true;
            return this;
        }

        public Builder setRightButtonBackgroundColor(int color) {
            this.rightButtonBackgroundColor = color;
            rightButtonBackgroundColorSet = true;
            return this;
        }

        public Builder setRightButtonBackgroundColor(String color) {
            this.rightButtonBackgroundColor = Color.parseColor(color);
            rightButtonBackgroundColorSet = true;
            return this;
        }

        /**
         * Replaces the default label without touching any flag; null is stored as null.
         */
        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        /**
         * Sets action and receiver together, so a null receiver overwrites an earlier one and the
         * action replaces the default.
         */
        public Builder setLeftButtonClickListener(String action, Class receiver) {
            this.leftButtonClickListenerAction = action;
            this.leftButtonClickListenerReceiver = receiver;
            return this;
        }

        public Builder setRightButtonClickListener(String action, Class receiver) {
            this.rightButtonClickListenerAction = action;
            this.rightButtonClickListenerReceiver = receiver;
            return this;
        }

        /**
         * Each call returns a new config copying the Builder's current state; calling again after
         * more setters gives a second config while the first stays as it was.
         */
        public DefaultDialogConfig create() {
            return new DefaultDialogConfig(this);
        }
    }
}
