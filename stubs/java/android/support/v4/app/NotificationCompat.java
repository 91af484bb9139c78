package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/**
 * STAND-IN for the support library's NotificationCompat (not served by Maven Central): the members
 * the SDK calls, handed on to android.app.Notification.Builder and its styles.
 */
public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new Notification.Builder(context);
		}

		public Builder(Context context, String channelId) {
			mBuilder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
		}

		public Builder setContentIntent(PendingIntent intent) { mBuilder.setContentIntent(intent); return this; }
		public Builder setDeleteIntent(PendingIntent intent) { mBuilder.setDeleteIntent(intent); return this; }
		public Builder setAutoCancel(boolean autoCancel) { mBuilder.setAutoCancel(autoCancel); return this; }
		public Builder setContentTitle(CharSequence title) { mBuilder.setContentTitle(title); return this; }
		public Builder setContentText(CharSequence text) { mBuilder.setContentText(text); return this; }
		public Builder setTicker(CharSequence ticker) { mBuilder.setTicker(ticker); return this; }
		public Builder setLights(int argb, int onMs, int offMs) { mBuilder.setLights(argb, onMs, offMs); return this; }
		public Builder setPriority(int priority) { mBuilder.setPriority(priority); return this; }
		public Builder setSound(Uri sound) { mBuilder.setSound(sound); return this; }
		public Builder setColor(int color) { mBuilder.setColor(color); return this; }
		public Builder setSmallIcon(int icon) { mBuilder.setSmallIcon(icon); return this; }
		public Builder setLargeIcon(Bitmap icon) { mBuilder.setLargeIcon(icon); return this; }
		public Builder setDefaults(int defaults) { mBuilder.setDefaults(defaults); return this; }
		public Builder setGroup(String groupKey) { mBuilder.setGroup(groupKey); return this; }
		public Builder setGroupSummary(boolean isGroupSummary) { mBuilder.setGroupSummary(isGroupSummary); return this; }
		public Builder setStyle(Style style) { mBuilder.setStyle(style.mStyle); return this; }

		public Notification build() {
			return mBuilder.build();
		}
	}

	public abstract static class Style {
		Notification.Style mStyle;
	}

	public static class BigTextStyle extends Style {
		private final Notification.BigTextStyle mBigText = new Notification.BigTextStyle();

		public BigTextStyle(Builder builder) {
			mStyle = mBigText;
		}

		public BigTextStyle setBigContentTitle(CharSequence title) { mBigText.setBigContentTitle(title); return this; }
		public BigTextStyle bigText(CharSequence text) { mBigText.bigText(text); return this; }
	}

	public static class BigPictureStyle extends Style {
		private final Notification.BigPictureStyle mBigPicture = new Notification.BigPictureStyle();

		public BigPictureStyle(Builder builder) {
			mStyle = mBigPicture;
		}

		public BigPictureStyle bigPicture(Bitmap picture) { mBigPicture.bigPicture(picture); return this; }
		public BigPictureStyle setBigContentTitle(CharSequence title) { mBigPicture.setBigContentTitle(title); return this; }
		public BigPictureStyle setSummaryText(CharSequence text) { mBigPicture.setSummaryText(text); return this; }
	}

	public static class InboxStyle extends Style {
		private final Notification.InboxStyle mInbox = new Notification.InboxStyle();

		public InboxStyle() {
			mStyle = mInbox;
		}

		public InboxStyle addLine(CharSequence line) { mInbox.addLine(line); return this; }
	}
}
