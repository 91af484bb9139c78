/*
 * Carries notification display and delivery options from a caller to the code that reads them.
 * Options are collected on the mutable Builder, which starts from its own defaults, and create()
 * copies them into a NotificationConfig that has getters only. Most options also carry a ...Set
 * flag that records whether the setter ran, so readers can tell an explicit choice from a default
 * even when the values match. Channel name and description, the click and event listeners, the
 * popup activity class and the expand indicator have no flag, so leaving them out shows only as
 * null.
 */
package com.drataro.sdk.common.util;

import android.graphics.Color;

public class NotificationConfig {
    private boolean isExpandable;
    private String indicatorForExpand;
    private boolean isGroupable;
    private boolean isStackable;
    private boolean isVibrate;
    private boolean isRing;
    private boolean isWakeLockScreen;
    private boolean showPopupActivityWhenForeground;
    private boolean showPopupActivity;
    /**
     * Stored as a raw Class with no check on what it names; it stays null until setPopupActivity
     * is called.
     */
    private Class popupActivity;

    private int smallIcon;
    private int largeIcon;
    private int color;
    private int sound;
    private int priority;
    private int importance;

    private String channelName;
    private String channelDescription;
    private boolean canModifyNotificationChannelByUser;

    /**
     * The action string and receiver class are set together by one Builder call, so both come from
     * the same call, though either argument may itself be null.
     */
    private String clickListenerAction;
    private Class clickListenerReceiver;

    private String eventListenerAction;
    private Class eventListenerReceiver;

    /**
     * Each flag mirrors one Builder flag and is true only if the matching setter ran before
     * create(); it does not record which value was passed.
     */
    private boolean isExpandableSet;
    private boolean isGroupableSet;
    private boolean isStackableSet;
    private boolean isVibrateSet;
    private boolean isRingSet;
    private boolean isWakeLockScreenSet;
    private boolean showPopupActivityWhenForegroundSet;
    private boolean showPopupActivitySet;
    private boolean canModifyNotificationChannelByUserSet;
    private boolean smallIconSet;
    private boolean largeIconSet;
    private boolean colorSet;
    private boolean soundSet;
    private boolean prioritySet;
    private boolean importanceSet;

    /**
     * Copies every Builder field, including the flags, into this instance. String and Class
     * references are shared, and no field is validated, so a null channel name or popup class
     * arrives here as null.
     */
    public NotificationConfig(Builder builder) {
        this.isExpandable = builder.isExpandable;
        this.isGroupable = builder.isGroupable;
        this.isStackable = builder.isStackable;
        this.isVibrate = builder.isVibrate;
        this.isRing = builder.isRing;
        this.isWakeLockScreen = builder.isWakeLockScreen;
        this.showPopupActivityWhenForeground = builder.showPopupActivityWhenForeground;
        this.showPopupActivity = builder.showPopupActivity;
        this.canModifyNotificationChannelByUser = builder.canModifyNotificationChannelByUser;


        this.smallIcon = builder.smallIcon;
        this.largeIcon = builder.largeIcon;
        this.color = builder.color;
        this.sound = builder.sound;
        this.priority = builder.priority;
        this.importance = builder.importance;

        this.isExpandableSet = builder.isExpandableSet;
        this.isGroupableSet = builder.isGroupableSet;
        this.isStackableSet = builder.isStackableSet;
        this.isVibrateSet = builder.isVibrateSet;
        this.isRingSet = builder.isRingSet;
        this.isWakeLockScreenSet = builder.isWakeLockScreenSet;
        this.showPopupActivityWhenForegroundSet = builder.showPopupActivityWhenForegroundSet;
        this.showPopupActivitySet = builder.showPopupActivitySet;
        this.canModifyNotificationChannelByUserSet = builder.canModifyNotificationChannelByUserSet;

        this.smallIconSet = builder.smallIconSet;
        this.largeIconSet = builder.largeIconSet;
        this.colorSet = builder.colorSet;
        this.soundSet = builder.soundSet;
        this.prioritySet = builder.prioritySet;
        this.importanceSet = builder.importanceSet;

        this.indicatorForExpand = builder.indicatorForExpand;
        this.popupActivity = builder.popupActivity;

        this.channelName = builder.channelName;
        this.channelDescription = builder.channelDescription;

        this.clickListenerAction = builder.clickListenerAction;
        this.clickListenerReceiver = builder.clickListenerReceiver;

        this.eventListenerAction = builder.eventListenerAction;
        this.eventListenerReceiver = builder.eventListenerReceiver;
    }

    public boolean isExpandable() {
        return isExpandable;
    }

    public String getIndicatorForExpand() {
        return indicatorForExpand;
    }

    public boolean isGroupable() {
        return isGroupable;
    }

    public boolean isStackable() {
        return isStackable;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public boolean isRing() {
        return isRing;
    }

    public boolean isWakeLockScreen() {
        return isWakeLockScreen;
    }

    public boolean isShowPopupActivityWhenForeground() {
        return showPopupActivityWhenForeground;
    }

    public boolean isShowPopupActivity() {
        return showPopupActivity;
    }

    public Class getPopupActivity() {
        return popupActivity;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public int getColor() {
        return color;
    }

    public int getSound() {
        return sound;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public boolean isCanModifyNotificationChannelByUser() {
        return canModifyNotificationChannelByUser;
    }

    public String getClickListenerAction() {
        return clickListenerAction;
    }

    public Class getClickListenerReceiver() {
        return clickListenerReceiver;
    }

    public String getEventListenerAction() {
        return eventListenerAction;
    }

    public Class getEventListenerReceiver() {
        return eventListenerReceiver;
    }

    public int getPriority() {
        return priority;
    }

    public int getImportance() {
        return importance;
    }

    /**
     * Flag getters return true only when the matching Builder setter ran. isShowPopupActivitySet
     * and isShowPopupActivityWhenForegroundSet always agree, because setShowPopupActivity is the
     * only method that sets either one.
     */
    public boolean isExpandableSet() {
        return isExpandableSet;
    }

    public boolean isGroupableSet() {
        return isGroupableSet;
    }

    public boolean isStackableSet() {
        return isStackableSet;
    }

    public boolean isVibrateSet() {
        return isVibrateSet;
    }

    public boolean isRingSet() {
        return isRingSet;
    }

    public boolean isWakeLockScreenSet() {
        return isWakeLockScreenSet;
    }

    public boolean isShowPopupActivityWhenForegroundSet() {
        return showPopupActivityWhenForegroundSet;
    }

    public boolean isShowPopupActivitySet() {
        return showPopupActivitySet;
    }

    public boolean isCanModifyNotificationChannelByUserSet() {
        return canModifyNotificationChannelByUserSet;
    }

    public boolean isSmallIconSet() {
        return smallIconSet;
    }

    public boolean isLargeIconSet() {
        return largeIconSet;
    }

    public boolean isColorSet() {
        return colorSet;
    }

    public boolean isSoundSet() {
        return soundSet;
    }

    public boolean isPrioritySet() {
        return prioritySet;
    }

    public boolean isImportanceSet() {
        return importanceSet;
    }

    /**
     * Each setter returns this so calls can chain. A setter called twice keeps the last value, and
     * its flag stays true.
     */
    public static class Builder {
        private boolean isExpandableSet;
        private boolean isGroupableSet;
        private boolean isStackableSet;
        private boolean isVibrateSet;
        private boolean isRingSet;
        private boolean isWakeLockScreenSet;
        private boolean showPopupActivityWhenForegroundSet;
        private boolean showPopupActivitySet;
        private boolean canModifyNotificationChannelByUserSet;
        private boolean smallIconSet;
        private boolean largeIconSet;
        private boolean colorSet;
        private boolean soundSet;
        private boolean prioritySet;
        private boolean importanceSet;

        /**
         * These are the defaults used when a setter is never called. Grouping, stacking,
         * vibration, ring, screen wake and the foreground popup are on; expansion and the popup
         * activity itself are off.
         */
        private boolean isExpandable = false;
        private String indicatorForExpand;
        private boolean isGroupable = true;
        private boolean isStackable = true;
        private boolean isVibrate = true;
        private boolean isRing = true;
        private boolean isWakeLockScreen = true;
        private boolean showPopupActivityWhenForeground = true;
        private boolean showPopupActivity = false;
        private Class popupActivity;

        /**
         * -1 marks the icon, color and sound as unset by value. For color, -1 is also 0xFFFFFFFF,
         * which is opaque white, so setColor(Color.WHITE) stores the same number and only colorSet
         * tells the two apart.
         */
        private int smallIcon = -1;
        private int largeIcon = -1;
        private int color = -1;
        private int sound = -1;
        /**
         * setPriority and setImportance are private, so from outside the Builder these values can
         * only be the defaults 2 and 4, with their flags false.
         */
        private int priority = 2;
        private int importance = 4;

        private String channelName;
        private String channelDescription;
        private boolean canModifyNotificationChannelByUser = true;

        private String clickListenerAction;
        private Class clickListenerReceiver;

        private String eventListenerAction;
        private Class eventListenerReceiver;

        public Builder() {
        }

        public Builder setExpandable(boolean isExpandable) {
            this.isExpandable = isExpandable;
            this.isExpandableSet = true;
            return this;
        }

        /**
         * The one-argument form leaves indicatorForExpand as it was, so a later
         * setExpandable(true) keeps an indicator passed by an earlier two-argument call. Both
         * forms set isExpandableSet.
         */
        public Builder setExpandable(boolean isExpandable, String indicatorForExpand) {
            this.isExpandable = isExpandable;
            this.indicatorForExpand = indicatorForExpand;
            this.isExpandableSet = true;
            return this;
        }

        public Builder setGroupable(boolean isGroupable) {
            this.isGroupable = isGroupable;
            this.isGroupableSet = true;
            return this;
        }

        public Builder setStackable(boolean isStackable) {
            this.isStackable = isStackable;
            this.isStackableSet = true;
            return this;
        }

        public Builder setVibrate(boolean isVibrate) {
            this.isVibrate = isVibrate;
            this.isVibrateSet = true;
            return this;
        }

        public Builder setRing(boolean isRing) {
            this.isRing = isRing;
            this.isRingSet = true;
            return this;
        }

        public Builder setWakeLockScreen(boolean isWakeLockScreen) {
            this.isWakeLockScreen = isWakeLockScreen;
            this.isWakeLockScreenSet = true;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            this.smallIconSet = true;
            return this;
        }

        public Builder setLargeIcon(int largeIcon) {
            this.largeIcon = largeIcon;
            this.largeIconSet = true;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            this.colorSet = true;
            return this;
        }

        // 문자열 알림색("#F44336") 형식 처리
        public Builder setColor(String color) {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and adds full alpha to the
            // six-digit form, so "#F44336" becomes 0xFFF44336. An unparseable string throws
            // IllegalArgumentException and leaves color and colorSet unchanged.
            this.color = Color.parseColor(color);
            this.colorSet = true;
            return this;
        }

        public Builder setSound(int sound) {
            this.sound = sound;
            this.soundSet = true;
            return this;
        }

        /**
         * Unlike most setters, this one sets no flag, so a null channel name looks the same as
         * never calling it.
         */
        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setChannelDescription(String channelDescription) {
            this.channelDescription = channelDescription;
            return this;
        }

        public Builder setCanModifyChannelByUser(boolean canModifyNotificationChannelByUser) {
            this.canModifyNotificationChannelByUser = canModifyNotificationChannelByUser;
            this.canModifyNotificationChannelByUserSet = true;
            return this;
        }

        /**
         * Stores the action and receiver class as given, with no flag; calling it again replaces
         * both.
         */
        public Builder setClickListener(String action, Class className) {
            this.clickListenerAction = action;
            this.clickListenerReceiver = className;
            return this;
        }

        public Builder setEventListener(String action, Class className) {
            this.eventListenerAction = action;
            this.eventListenerReceiver = className;
            return this;
        }

        /**
         * Sets both popup options and both of their flags in one call; there is no setter for just
         * one of them.
         */
        public Builder setShowPopupActivity(boolean showPopupActivity, boolean showPopupActivityWhenForeground) {
            this.showPopupActivity = showPopupActivity;
            this.showPopupActivityWhenForeground = showPopupActivityWhenForeground;
            this.showPopupActivitySet = true;
            this.showPopupActivityWhenForegroundSet = true;
            return this;
        }

        /**
         * Only stores the class and sets no flag. It is independent of setShowPopupActivity, which
         * does not touch popupActivity.
         */
        public Builder setPopupActivity(Class clazz) {
            this.popupActivity = clazz;
            return this;
        }

        private Builder setPriority(int priority) {
            this.priority = priority;
            this.prioritySet = true;
            return this;
        }

        private Builder setImportance(int importance) {
            this.importance = importance;
            this.importanceSet = true;
            return this;
        }

        /**
         * Each call builds a new config from the Builder's current state, so one Builder can
         * produce several configs, and changes after create() do not affect configs already built.
         */
        public NotificationConfig create() {
            return new NotificationConfig(this);
        }
    }
}
