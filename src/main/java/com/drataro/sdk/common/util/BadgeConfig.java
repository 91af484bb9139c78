/*
 * Holds four badge switches plus four companion flags that record whether each switch was
 * explicitly assigned through the Builder, so a reader can tell a chosen value from a default. The
 * Builder collects values, and create copies them into a new BadgeConfig whose getters expose them
 * read-only.
 */
package com.drataro.sdk.common.util;

public class BadgeConfig {
	private boolean notificationBadgeEnabled;
	private boolean launcherBadgeEnabled;
	private boolean launcherBadgeAutoUpdateEnabled;
	private boolean launcherBadgeAutoClearEnabled;

	/**
	 * True only when the matching setter was called, even if it assigned the same value as the
	 * default.
	 */
	private boolean notificationBadgeEnabledSet;
	private boolean launcherBadgeEnabledSet;
	private boolean launcherBadgeAutoUpdateEnabledSet;
	private boolean launcherBadgeAutoClearEnabledSet;

	// setter
	public static class Builder {
		private boolean notificationBadgeEnabled;

		private boolean launcherBadgeEnabled;
		private boolean launcherBadgeAutoUpdateEnabled;
		private boolean launcherBadgeAutoClearEnabled;

		private boolean notificationBadgeEnabledSet;
		private boolean launcherBadgeEnabledSet;
		private boolean launcherBadgeAutoUpdateEnabledSet;
		private boolean launcherBadgeAutoClearEnabledSet;

		/**
		 * Defaults: every switch is off except auto clear, which starts on; all Set flags start
		 * false.
		 */
		public Builder() {
			notificationBadgeEnabled = false;
			launcherBadgeEnabled = false;
			launcherBadgeAutoUpdateEnabled = false;
			launcherBadgeAutoClearEnabled = true;

		}

		public Builder setNotificationBadgeEnabled(boolean enabled) {
			notificationBadgeEnabled = enabled;
			notificationBadgeEnabledSet = true;
			return this;
		}

		/**
		 * The three launcher setters are private, so code outside BadgeConfig can set only the
		 * notification switch. The launcher values then keep their defaults, and their Set flags
		 * stay false.
		 */
		private Builder setLauncherBadgeEnabled(boolean enabled) {
			launcherBadgeEnabled = enabled;
			launcherBadgeEnabledSet = true;
			return this;
		}

		private Builder setLauncherBadgeAutoUpdateEnabled(boolean enabled) {
			launcherBadgeAutoUpdateEnabled = enabled;
			launcherBadgeAutoUpdateEnabledSet = true;
			return this;
		}

		private Builder setLauncherBadgeAutoClearEnabled(boolean enabled) {
			launcherBadgeAutoClearEnabled = enabled;
			launcherBadgeAutoClearEnabledSet = true;
			return this;
		}

		public BadgeConfig create() {
			return new BadgeConfig(this);
		}
	}

	/**
	 * Copies a snapshot, so later builder calls do not change this object. Example: new
	 * Builder().setNotificationBadgeEnabled(false).create() gives isNotificationBadgeEnabled false
	 * with its Set flag true, and isLauncherBadgeAutoClearEnabled true with its Set flag false.
	 */
	public BadgeConfig(Builder builder) {
		this.notificationBadgeEnabled = builder.notificationBadgeEnabled;
		this.launcherBadgeEnabled = builder.launcherBadgeEnabled;
		this.launcherBadgeAutoUpdateEnabled = builder.launcherBadgeAutoUpdateEnabled;
		this.launcherBadgeAutoClearEnabled = builder.launcherBadgeAutoClearEnabled;
		this.notificationBadgeEnabledSet = builder.notificationBadgeEnabledSet;
		this.launcherBadgeEnabledSet = builder.launcherBadgeEnabledSet;
		this.launcherBadgeAutoUpdateEnabledSet = builder.launcherBadgeAutoUpdateEnabledSet;
		this.launcherBadgeAutoClearEnabledSet = builder.launcherBadgeAutoClearEnabledSet;
	}

	// getter
	public boolean isNotificationBadgeEnabled() {
		return notificationBadgeEnabled;
	}

	public boolean isLauncherBadgeEnabled() {
		return launcherBadgeEnabled;
	}

	public boolean isLauncherBadgeAutoUpdateEnabled() {
		return launcherBadgeAutoUpdateEnabled;
	}

	public boolean isLauncherBadgeAutoClearEnabled() {
		return launcherBadgeAutoClearEnabled;
	}

	public boolean isNotificationBadgeEnabledSet() {
		return notificationBadgeEnabledSet;
	}

	public boolean isLauncherBadgeEnabledSet() {
		return launcherBadgeEnabledSet;
	}

	public boolean isLauncherBadgeAutoUpdateEnabledSet() {
		return launcherBadgeAutoUpdateEnabledSet;
	}

	public boolean isLauncherBadgeAutoClearEnabledSet() {
		return launcherBadgeAutoClearEnabledSet;
	}
}
