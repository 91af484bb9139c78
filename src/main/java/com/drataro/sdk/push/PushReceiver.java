/*
 * Receives push broadcasts and this receiver's own notification-action broadcasts, and turns each
 * push into a stored message record, a broadcast to the app's listener, a system notification and
 * optionally a popup or toast, while keeping a launcher badge count in preferences. A push arrives
 * as JSON in an intent extra; onReceive copies its fields into the intent extras, onPushMessage
 * may first download a big picture into instance fields, and onMessage forwards, deduplicates by
 * message id and picks the image or text notification builder from the download result. Every
 * notification carries click and delete PendingIntents aimed back at this receiver with
 * BADGE_ACTION, so taps and dismissals re-enter onReceive to forward the click and lower the
 * badge. On API above 25 both builders first pass through createNotiChannel, which can replace
 * every channel and persist a new channel id. The badge count and the dismissal-rate window live
 * in Prefs keys that persist between broadcasts.
 */
package com.drataro.sdk.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.QueueManager;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.PhoneState;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.mqtt.RestartReceiver;
import com.drataro.sdk.view.BitmapLruCache;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implementing IPMSConsts brings constants such as KEY_MSG_ID into scope without qualification.
 */
public class PushReceiver extends BroadcastReceiver implements IPMSConsts{
	/**
	 * Set by onMessage only when the wake-screen option is enabled; the lock is held for at most
	 * DEFAULT_SHOWING_TIME and released by finishRunnable.
	 */
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	/**
	 * Runs finishRunnable on the thread that created this receiver, which delays the wake lock
	 * release without blocking onReceive.
	 */
	private final Handler mFinishHandler = new Handler();
	/**
	 * Written by the image download callback and read by showNotification to choose the style;
	 * true means mPushImage holds the downloaded bitmap.
	 */
	private boolean mbPushImage = false;
	private Bitmap mPushImage;
	/**
	 * Compared against the processState field that isOtherApp reads by reflection from each
	 * foreground process entry.
	 */
	private static final int START_TASK_TO_FRONT = 2;
	/**
	 * Milliseconds the screen stays lit after a push wakes it, 30 seconds.
	 */
	private static final int DEFAULT_SHOWING_TIME = 30000;
	/**
	 * Checks isHeld first because the lock is acquired only when the screen was off, while the
	 * release is scheduled only in that case too, and a lock that was already released must not be
	 * released again.
	 */
	private final Runnable finishRunnable = new Runnable() {
		public void run() {
			if (wl != null && wl.isHeld()) {
				wl.release();				
			}
		}
	};
	/**
	 * Group key shared by every grouped message notification and the inbox summary, so the system
	 * bundles them together.
	 */
	private static final String NOTIFICATION_GROUP = "com.drataro.sdk.notification_type";
	/**
	 * Fixed id of the group summary; updateNotificationSummary excludes notifications with this id
	 * when counting and listing messages.
	 */
	private static final int NOTIFICATION_SUMMARY_ID = 30000;
	/**
	 * Settings values stored as "Y" count as enabled; several flags also treat an empty value as
	 * enabled.
	 */
	private static final String USE = "Y";
	/**
	 * Recreated at the start of each onReceive and then used by the badge helpers called from the
	 * notification builders.
	 */
	private Prefs prefs;
	/**
	 * Values carried in the BADGE_TYPE extra; CLICKED and CANCELED are also the PendingIntent
	 * request codes from makePendingIntent.
	 */
	public static final int BADGE_TYPE_CANCELED = 1;
	public static final int BADGE_TYPE_CLICKED = 2;
	public static final int BADGE_TYPE_UPDATE = 3;
	public static final int BADGE_TYPE_CLEAR = 4;
	/**
	 * Preference keys holding the count and start time of the current dismissal window used by the
	 * CANCELED branch.
	 */
	public static final String BADGE_TYPE_COUNT_INTIME = "pushreceiver.badge.update.countInTime";
	public static final String BADGE_TYPE_TIME = "pushreceiver.badge.type.time";
	public static final String BADGE_TYPE = "pushreceiver.badge.type";
	/**
	 * Action this receiver gives its own PendingIntents, which routes taps and dismissals into the
	 * badge branch below.
	 */
	public static final String BADGE_ACTION = "pushreceiver.badge.action";
	public static final String BADGE_EXTRA = "pushreceiver.badge.extra";
	/**
	 * badge count, notification 
	 */			
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		// Constructed before any branch runs so that every helper reached from this broadcast uses
		// the same Prefs instance.
		prefs = new Prefs(context);
		CLog.i("onReceive:receive from " + intent.toString());
		// Any other action is ignored unless it is one of the two push-delivery actions handled in
		// the else branch.
		if (intent.getAction().equals(BADGE_ACTION)) {
			switch (intent.getIntExtra(BADGE_TYPE, 0)) {
				// A tap forwards the original push extras to the app's click listener, then lowers
				// the badge by one.
				case BADGE_TYPE_CLICKED:					
					broadcastToPushNotiReceiver(context, intent.getExtras());
					decreaseBadgeCount(context, prefs);
					break;
				// Dismissals are rate-limited by a window: after the first cancel (count 1),
				// cancels 2 through 41 arriving within 5000 ms of the window start each decrease
				// the badge and raise the count to 41; cancel 42 sees a count above 40, clears the
				// badge to 0 and restarts the window, which covers a user clearing many
				// notifications at once.
				case BADGE_TYPE_CANCELED:
					long ts = prefs.getLong(BADGE_TYPE_TIME);
					long now = new Date().getTime();
					int countIntime = prefs.getInt(BADGE_TYPE_COUNT_INTIME);
					if (ts == 0) {
						prefs.putLong(BADGE_TYPE_TIME, now);
						prefs.putInt(BADGE_TYPE_COUNT_INTIME, ++countIntime);
						decreaseBadgeCount(context, prefs);
					} else if (now - ts < 5000) {
						// Clearing here goes through updateNotificationBadge directly, so it sets
						// the badge to 0 even when automatic badge updates are disabled.
						if (countIntime > 40) {
							clearBadgeCount(context, prefs, false);
							prefs.putLong(BADGE_TYPE_TIME, now);
							prefs.putInt(BADGE_TYPE_COUNT_INTIME, 0);
						} else {
							decreaseBadgeCount(context, prefs); 
							prefs.putInt(BADGE_TYPE_COUNT_INTIME, ++countIntime);
						}
					} else {
						// A cancel after the window has expired starts a new window with a count
						// of 0.
						decreaseBadgeCount(context, prefs);
						prefs.putLong(BADGE_TYPE_TIME, now);
						prefs.putInt(BADGE_TYPE_COUNT_INTIME, 0);
					}
					break;
				// An explicit badge number from the sender replaces the stored count; a missing
				// extra gives 0.
				case BADGE_TYPE_UPDATE:	
					int badgeNumber = intent.getIntExtra(BADGE_EXTRA, 0);					
					updateNotificationBadge(context, prefs, badgeNumber);
					break;
				// The boolean extra decides whether every notification of the app is cancelled as
				// well as resetting the badge.
				case BADGE_TYPE_CLEAR:					
					boolean allCancel = intent.getBooleanExtra(BADGE_EXTRA, false);
					clearBadgeCount(context, prefs, allCancel);
					break;
			}
		} else if (intent.getAction().equals("org.mosquitto.android.mqtt.MSGRECVD") || 
						intent.getAction().equals("com.baidu.push.intent.RECEIVE")) {  			
			String message = null;  
			try {
				// Both push-delivery actions read the payload from the same extra; a missing or
				// non-JSON payload throws inside the try and is only logged.
				message = intent.getStringExtra("org.mosquitto.android.mqtt.MSG");
				CLog.i("onReceive() action : " + intent.getAction() + " message : " + message);
				// Only keys present in the JSON are copied, so extras already on the intent for
				// absent keys stay as they were.
				JSONObject jsonObj = new JSONObject(message);
				if (jsonObj.has("i")) { // msgId
					intent.putExtra("i", jsonObj.getString("i"));
				}
				if (jsonObj.has("notiTitle")) { // notiTitle
					intent.putExtra("notiTitle", jsonObj.getString("notiTitle"));
				}
				if (jsonObj.has("t")) { // msgType
					intent.putExtra("t", jsonObj.getString("t"));
				}
				if (jsonObj.has("notiMsg")) { // notiMsg
					intent.putExtra("notiMsg", jsonObj.getString("notiMsg"));
				}
				if (jsonObj.has("message")) { // msg
					intent.putExtra("message", jsonObj.getString("message"));
				}
				if (jsonObj.has("sound")) { // sound flag
					intent.putExtra("sound", jsonObj.getString("sound"));
				}
				if (jsonObj.has("notiImg")) { // big image url
					intent.putExtra("notiImg", jsonObj.getString("notiImg")); 
				}
				if (jsonObj.has("d")){
					intent.putExtra("d", jsonObj.getString("d"));
				}
			} catch (Exception e) {
				CLog.e(e.getMessage());
			}			
			// Called even when parsing failed; onMessage then finds the required fields empty and
			// takes its early-return path.
			onPushMessage(context, intent);
		}
	}
	
	private synchronized void onPushMessage(final Context context, final Intent intent) {
		// The image path is asynchronous: onMessage runs from the Volley callback once the
		// download finishes or fails, not before this method returns.
		if (isImagePush(intent.getExtras())) {			
			try {				
				RequestQueue queue = QueueManager.getInstance().getRequestQueue();
				// Clears the shared request queue's cache so the image is fetched fresh rather
				// than served from a cached response.
				queue.getCache().clear();
				ImageLoader imageLoader =new ImageLoader(queue, new BitmapLruCache());	
				imageLoader.get(intent.getStringExtra("notiImg"), new ImageLoader.ImageListener() {
					// Volley's ImageLoader calls onResponse immediately with isImmediate true and
					// a null bitmap when the image is not cached, so returning on a null bitmap
					// waits for the later callback carrying the real image.
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response == null) {
							CLog.e("response is null");
							return;
						}
						if (response.getBitmap() == null) {
							CLog.e("bitmap is null");
							return;
						}	
						// Both fields must be set before onMessage, because showNotification reads
						// them to choose and build the picture style.
						mbPushImage = true;
						mPushImage = response.getBitmap();
						CLog.i("imageWidth:" + mPushImage.getWidth());						
						onMessage(context, intent);
					}
					// A failed download still produces a notification, falling back to the text
					// style.
					public void onErrorResponse(VolleyError error) {
						CLog.e("onErrorResponse:" + error.getMessage());
						mbPushImage = false;
						onMessage(context, intent);
					}
				});
			} catch (Exception e) {
				CLog.e(e.getMessage());
				// Any exception while setting up the loader also falls back to a text
				// notification.
				onMessage(context, intent);
			}
		} else {		
			onMessage(context, intent);
		}
	}
	
	private synchronized void onMessage(Context context, Intent intent){  
		// Extras are captured once and reused for the forwarded broadcast, the database record and
		// the notification.
		final Bundle extras = intent.getExtras();
		final PushMsg pushMsg = new PushMsg(extras);
		CLog.i("onMessage pushMsg : " + pushMsg);
		Intent innerIntent = null;
		// The app's configured listener is reached by an explicit class when its name resolves,
		// otherwise by the configured action limited to this package.
		String PRO_PUSH_RECEIVER_ACTION = PMSUtil.getNotificationEventListenerAction(context);
		String PRO_PUSH_RECEIVER_CLASS = PMSUtil.getNotificationEventListenerClass(context);
		CLog.i("PRO_PUSH_RECEIVER_CLASS " + PRO_PUSH_RECEIVER_CLASS);
		if (null != PRO_PUSH_RECEIVER_CLASS) {
			try {
				Class<?> cls = Class.forName(PRO_PUSH_RECEIVER_CLASS);
				innerIntent = new Intent(context, cls).putExtras(extras);
				innerIntent.setAction(PRO_PUSH_RECEIVER_ACTION);
			} catch (ClassNotFoundException e) {
				CLog.e(e.getMessage());
			}
		}
		// Also covers a configured class name that failed to load, since the catch above leaves
		// innerIntent null.
		if (null == innerIntent) {
			innerIntent = new Intent(PRO_PUSH_RECEIVER_ACTION).putExtras(extras);
			innerIntent.setPackage(context.getPackageName());
		}			
		if (null != innerIntent) {
			// Adding the package name as a category means the forwarded broadcast matches only
			// receivers whose intent filter declares that category.
			innerIntent.addCategory(context.getPackageName());
			context.sendBroadcast(innerIntent);
		}
		
		// The listener has already been notified at this point; a push missing any of these four
		// fields is treated as a non-displayable message and never stored or shown.
		if (StringUtil.isEmpty(pushMsg.msgId) || 
				StringUtil.isEmpty(pushMsg.notiTitle) || 
				StringUtil.isEmpty(pushMsg.notiMsg) || 
				StringUtil.isEmpty(pushMsg.msgType)) {
			CLog.i("msgId or notiTitle or notiMsg or msgType is null");
			// With both the MQTT and private flags set, such a message wakes the screen if
			// configured and asks RestartReceiver to force-start the MQTT connection.
			if (USE.equals(PMSUtil.getMQTTFlag(context)) && USE.equals(PMSUtil.getPrivateFlag(context))) {
				if (PMSUtil.isWakeLockScreen(context)) {
					pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:mywakelocktag");
					// The lock is acquired only while the screen is off, and the release is
					// scheduled only in that case, so an already-lit screen is left alone.
					if(!pm.isScreenOn()) {
						wl.acquire();
						mFinishHandler.postDelayed(finishRunnable, DEFAULT_SHOWING_TIME);
					}
				}
				Intent mqttIntent = new Intent(context, RestartReceiver.class);
				mqttIntent.setAction("MQTT.FORCE_START");
				context.sendBroadcast(mqttIntent);
				return;
			}
			return;
		}
		// insert push message into database
			PMSDB db = PMSDB.getInstance(context);
			// A message id already in the database means this push was delivered before, so it is
			// neither stored nor shown again.
			Msg msg = db.selectMsgWhereMsgId(pushMsg.msgId);
			if (msg != null && msg.msgId.equals(pushMsg.msgId)) { // exist msgId
				CLog.i("already exist msg");
				return;
			}
			CLog.i("msg inserted");
			// New records start unread, undeleted, with a fixed group code and an expire date of
			// "0"; only the message id comes from the push.
			msg = new Msg();
			msg.readYn = "N";
			msg.delYn = "N";
			msg.msgGrpCd = "999999";
			msg.expireDate = "0";
			msg.msgId = pushMsg.msgId;
			db.insertMsg(msg);
			/**
			 * notification
			 */				
			CLog.i("NOTI FLAG : " + DataKeyUtil.getDBKey(context, "noti_flag"));
			// Storing happens regardless of this flag; only the screen wake, notification and
			// popup depend on it.
			if (USE.equals(DataKeyUtil.getDBKey(context, "noti_flag"))) {			
				if (PMSUtil.isWakeLockScreen(context)) {
					pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:tag");
					if(!pm.isScreenOn()) {
						wl.acquire();
						mFinishHandler.postDelayed(finishRunnable, DEFAULT_SHOWING_TIME);
					}
				}
				CLog.i("version code :" + Build.VERSION.SDK_INT);
				showNotification(context, extras);
				CLog.i("ALERT FLAG : " + DataKeyUtil.getDBKey(context, "alert_flag"));
				// The popup or toast is shown in addition to the notification, never instead of
				// it.
				if (USE.equals(DataKeyUtil.getDBKey(context, "alert_flag"))) {
					showPopup(context, extras);
				}
			}
	}
	
	/**
	 * 
	 * show Notification on device
	 */
	private synchronized void showNotification(Context context, Bundle extras) {
		CLog.i("showNotification");	
		CLog.i("Push Image State ->" + mbPushImage);
		// The flag reflects the last image download on this receiver instance; it is false for a
		// text push because the field starts false and is set only by the image callback.
		if (mbPushImage) {	
			showNotificationImageStyle(context, extras);
		} else {
			showNotificationTextStyle(context, extras);			
		}		
	}
	
	/**
	 * show notification with text style
	 */
	@SuppressLint("InlinedApi")
	private synchronized void showNotificationTextStyle(Context context, Bundle extras) {
		CLog.i("showNotificationTextStyle");
		final PushMsg pushMsg = new PushMsg(extras);
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
		// An unset channel id falls back to "0", the first id createNotiChannel will create or
		// compare against.
		String channelId = DataKeyUtil.getDBKey(context, "noti_channel_id");
		if (StringUtil.isEmpty(channelId)) {
			channelId = "0";
		}
		// Channels exist only on API 26 and above; createNotiChannel may return a different id
		// when it had to recreate the channel, and the builder must use that returned id.
		if (Build.VERSION.SDK_INT > 25) {
			channelId = createNotiChannel(context, manager, channelId);
			builder = new NotificationCompat.Builder(context, channelId);
		} else {
			builder = new NotificationCompat.Builder(context);
		}

		// Click and delete intents come back to this receiver as BADGE_TYPE_CLICKED and
		// BADGE_TYPE_CANCELED so the badge and listeners stay in step with the user's actions.
		builder.setContentIntent(makePendingIntent(context, extras, BADGE_TYPE_CLICKED));
		builder.setDeleteIntent(makePendingIntent(context, extras, BADGE_TYPE_CANCELED));
		builder.setAutoCancel(true);
		String notiMsg = pushMsg.notiMsg;
		// In expandable mode the expanded view always shows the push's own title and message,
		// while the collapsed text below may be replaced by a configured fixed message.
		if (PMSUtil.isNotificationToExpandable(context)) {
			Spanned spannedBigTitle =  Html.fromHtml(pushMsg.notiTitle);
			Spanned spannedBigMsg = Html.fromHtml(pushMsg.notiMsg);
			if (StringUtil.isHtml(pushMsg.notiTitle)) {
				if (Build.VERSION.SDK_INT > 24) {
					spannedBigTitle = Html.fromHtml(pushMsg.notiTitle, Html.FROM_HTML_MODE_LEGACY);
				}
			}
			if (StringUtil.isHtml(pushMsg.notiMsg)) {
				if (Build.VERSION.SDK_INT > 24) {
					spannedBigMsg = Html.fromHtml(pushMsg.notiMsg, Html.FROM_HTML_MODE_LEGACY);
				}
			}
			// When a fixed message is configured, the collapsed text shows it instead of the push
			// message.
			if (!TextUtils.isEmpty(PMSUtil.getBigNotiContextMsg(context))) {
				notiMsg = PMSUtil.getBigNotiContextMsg(context);
			}
			builder.setStyle(new NotificationCompat.BigTextStyle(builder)
									.setBigContentTitle(spannedBigTitle)
									.bigText(spannedBigMsg));
		}
		// Html.fromHtml with a mode flag exists from API 24; this code uses it above 24 and the
		// single-argument form otherwise.
		if (StringUtil.isHtml(pushMsg.notiTitle)) {
			if (Build.VERSION.SDK_INT > 24) {
				builder.setContentTitle(Html.fromHtml(pushMsg.notiTitle, Html.FROM_HTML_MODE_LEGACY));
			} else {
				builder.setContentTitle(Html.fromHtml(pushMsg.notiTitle));
			}
		} else {
			builder.setContentTitle(pushMsg.notiTitle);
		}
		if (StringUtil.isHtml(notiMsg)) {
			if (Build.VERSION.SDK_INT > 24) {
				builder.setContentText(Html.fromHtml(notiMsg, Html.FROM_HTML_MODE_LEGACY));
			} else {
				builder.setContentText(Html.fromHtml(notiMsg));
			}
		} else {
			builder.setContentText(notiMsg);
		}
		// The ticker keeps the raw push message; updateNotificationSummary later reads this ticker
		// text to build the lines of the group summary.
		builder.setTicker(pushMsg.notiMsg);	
		builder.setLights(Color.GREEN, 1000, 2000);
		builder.setPriority(PMSUtil.getNotificationPriority(context));
		// sound
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);		
		// Silent and vibrate ringer modes add no sound; only normal mode reaches the sound
		// settings.
		switch (audioManager.getRingerMode()) {			
			case AudioManager.RINGER_MODE_SILENT:				
				break;
			case AudioManager.RINGER_MODE_VIBRATE:					
				break;
			case AudioManager.RINGER_MODE_NORMAL:			
				// An unset ring flag counts as enabled, matching the rule used by
				// createNotiChannel.
				if (USE.equals(DataKeyUtil.getDBKey(context, "ring_flag")) || StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "ring_flag"))) {					
					try {
						int notiSound = PMSUtil.getNotiSound(context);
						CLog.d("notiSound : " + notiSound);
						// A positive id is taken as a raw resource in this package and addressed
						// with an android.resource URI; otherwise the system default notification
						// sound is used.
						if (notiSound > 0) {
							builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound));
						} else {
							builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
						}
					} catch (Exception e) {
						CLog.e(e.getMessage());
					}		
				} else {
					CLog.d("ring flag N");
				}
				break;
		}
		int smallIcon = 0; 
		int largeIcon = 0; 
		// On API 21 and above the small icon, large icon and accent color are all configured;
		// below that the large icon resource is used as the small icon and no large icon is set.
		if (Build.VERSION.SDK_INT >= 21){
			smallIcon = PMSUtil.getIconId(context);
			largeIcon = PMSUtil.getLargeIconId(context);
			builder.setColor(Color.parseColor(PMSUtil.getNotiBackColor(context)));
		} else {
			smallIcon = PMSUtil.getLargeIconId(context);
		}
		CLog.i("small icon :" + smallIcon);
		if (smallIcon > 0) {
			builder.setSmallIcon(smallIcon);
		}
		CLog.i("large icon :" + largeIcon);
		if (largeIcon > 0) {
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
		}
		// An unset vibe flag counts as enabled, as with the ring flag.
		if (USE.equals(DataKeyUtil.getDBKey(context, "vibe_flag")) || StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "vibe_flag"))) {			
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}	
		// When stacking is disabled, every existing notification of the app is removed so only the
		// new one remains.
		if (!PMSUtil.isNotificationToStackable(context)){
			manager.cancelAll();
		}
		
		// The summary is refreshed before this notification is posted, so its count and lines
		// reflect only the notifications already showing.
		if (PMSUtil.isNotificationToGroupable(context) && Build.VERSION.SDK_INT >= 24) {
			builder.setGroup(NOTIFICATION_GROUP);
			updateNotificationSummary(context, manager);
		}
		// The badge is raised before posting, once for each notification shown.
		increaseBadgeCount(context, prefs);
		// Each notification gets a time-based id, so a later push adds a new entry rather than
		// replacing an earlier one.
		manager.notify(getNotificationId(), builder.build());
	}	
	
	/**
	 * show notification with image style
	 */
	@SuppressLint("NewApi")
	private synchronized void showNotificationImageStyle(Context context, Bundle extras) {		
		CLog.i("showNotificationImageStyle");
		final PushMsg pushMsg = new PushMsg(extras);
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder;
	   String channelId = DataKeyUtil.getDBKey(context, "noti_channel_id");
	   if (StringUtil.isEmpty(channelId)) {
         channelId = "0";
      }
		if (Build.VERSION.SDK_INT > 25) {
		   channelId = createNotiChannel(context, manager, channelId);
		   builder = new NotificationCompat.Builder(context, channelId);
		} else {
			builder = new NotificationCompat.Builder(context);
		}
		builder.setContentIntent(makePendingIntent(context, extras, BADGE_TYPE_CLICKED));		
		builder.setDeleteIntent(makePendingIntent(context, extras, BADGE_TYPE_CANCELED));
		builder.setAutoCancel(true);
		if (StringUtil.isHtml(pushMsg.notiTitle)) {
			if (Build.VERSION.SDK_INT > 24) {
				builder.setContentTitle(Html.fromHtml(pushMsg.notiTitle, Html.FROM_HTML_MODE_LEGACY));
			} else {
				builder.setContentTitle(Html.fromHtml(pushMsg.notiTitle));
			}
		} else {
			builder.setContentTitle(pushMsg.notiTitle);
		}
		// Unlike the text style, the collapsed text here uses the configured fixed message
		// whenever one is set, not only in expandable mode.
		String notiMsg = "";
		if (StringUtil.isEmpty(PMSUtil.getBigNotiContextMsg(context))) {
			notiMsg = pushMsg.notiMsg;
		} else {
			notiMsg = PMSUtil.getBigNotiContextMsg(context);
		}
		if (StringUtil.isHtml(notiMsg)) {
			if (Build.VERSION.SDK_INT > 24) {
				builder.setContentText(Html.fromHtml(notiMsg, Html.FROM_HTML_MODE_LEGACY));
			} else {
				builder.setContentText(Html.fromHtml(notiMsg));
			}
		} else {
			builder.setContentText(notiMsg);
		}
		builder.setTicker(pushMsg.notiMsg);	
		builder.setLights(Color.GREEN, 1000, 2000);	
		builder.setPriority(PMSUtil.getNotificationPriority(context));
		// sound
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);		
		switch (audioManager.getRingerMode()) {			
			case AudioManager.RINGER_MODE_SILENT:				
				break;
			case AudioManager.RINGER_MODE_VIBRATE:					
				break;
			case AudioManager.RINGER_MODE_NORMAL:			
				if (USE.equals(DataKeyUtil.getDBKey(context, "ring_flag")) || StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "ring_flag"))) {					
					try {
						int notiSound = PMSUtil.getNotiSound(context);
						CLog.d("notiSound : " + notiSound);
						if (notiSound > 0) {
							builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound));
						} else {
							builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
						}
					} catch (Exception e) {
						CLog.e(e.getMessage());
					}		
				} else {
					CLog.d("ring flag N");
				}
				break;
		}
		int smallIcon = 0; 
		int largeIcon = 0; 
		if (Build.VERSION.SDK_INT >= 21){
			smallIcon = PMSUtil.getIconId(context);
			largeIcon = PMSUtil.getLargeIconId(context);
			builder.setColor(Color.parseColor(PMSUtil.getNotiBackColor(context)));
		} else {
			smallIcon = PMSUtil.getLargeIconId(context);
		}
		CLog.i("small icon :" + smallIcon);
		if (smallIcon > 0) {
			builder.setSmallIcon(smallIcon);
		}
		CLog.i("large icon :" + largeIcon);
		if (largeIcon > 0) {
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
		}
		if (USE.equals(DataKeyUtil.getDBKey(context, "vibe_flag")) || StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "vibe_flag"))) {			
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		// image push
		if (null == mPushImage)	{
			CLog.e("mPushImage is null");
		}  
		Spanned spannedBigTitle =  Html.fromHtml(pushMsg.notiTitle);
		Spanned spannedBigMsg = Html.fromHtml(pushMsg.notiMsg);
		if (StringUtil.isHtml(pushMsg.notiTitle)) {
			if (Build.VERSION.SDK_INT > 24) {
				spannedBigTitle = Html.fromHtml(pushMsg.notiTitle, Html.FROM_HTML_MODE_LEGACY);
			}
		}
		if (StringUtil.isHtml(pushMsg.notiMsg)) {
			if (Build.VERSION.SDK_INT > 24) {
				spannedBigMsg = Html.fromHtml(pushMsg.notiMsg, Html.FROM_HTML_MODE_LEGACY);
			}
		}  
		// The expanded view shows the picture with the push's title, and its message as the
		// summary line under the picture.
		builder.setStyle(new NotificationCompat.BigPictureStyle(builder)
							.bigPicture(mPushImage)
							.setBigContentTitle(spannedBigTitle)
							.setSummaryText(spannedBigMsg));		

		if (!PMSUtil.isNotificationToStackable(context)){
			manager.cancelAll();
		}
		
		if (PMSUtil.isNotificationToGroupable(context) && Build.VERSION.SDK_INT >= 24) {
			builder.setGroup(NOTIFICATION_GROUP);
			updateNotificationSummary(context, manager);
		}
		
		increaseBadgeCount(context, prefs);
		manager.notify(getNotificationId(), builder.build());
	}
	/**
	 * Returns the channel id the builders must use: the stored id when its channel is missing and
	 * gets created, matches the app's badge, sound and vibration settings, or may be edited by the
	 * user; otherwise a new numbered channel replacing all others. The sound and vibration flags
	 * are computed once here and drive both creation and comparison.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private String createNotiChannel(Context context, NotificationManager manager, String currentChannelStr) {
	   boolean isShowBadge;
		boolean isPlaySound;
		boolean isEnableVibe;
		// A null result means no channel exists under this id yet, which the branch below creates
		// with the current settings.
		NotificationChannel channel = manager.getNotificationChannel(currentChannelStr);
		String newchannelString = currentChannelStr;
		isShowBadge = PMSUtil.isNotificationBadgeEnabled(context);
		// An unset flag counts as on, as the notification builders take it.
		isPlaySound = USE.equals(DataKeyUtil.getDBKey(context, "ring_flag")) || StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "ring_flag"));
		isEnableVibe = USE.equals(DataKeyUtil.getDBKey(context, "vibe_flag")) || StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "vibe_flag"));
		final int importance = PMSUtil.getNotificationChannelImportance(context);
		CLog.d("AppSetting isShowBadge " + isShowBadge + " isPlaySound " + isPlaySound + " isEnableVibe " + isEnableVibe + " importance " + importance);
		// A new channel takes the current settings directly; importance, sound and vibration
		// cannot be changed by the app once the channel is created.
		if (null == channel) {
			CLog.d("notification initialized");
			channel = new NotificationChannel(newchannelString, PMSUtil.getNotificationChannelName(context), importance);
			channel.setShowBadge(isShowBadge);
			channel.setDescription(PMSUtil.getNotificationChannelDescription(context));
			channel.enableVibration(isEnableVibe);
			channel.enableLights(true);
			channel.setLightColor(Color.GREEN);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			if (isEnableVibe) {
				channel.setVibrationPattern(new long[] {1000, 1000});
			}
			Uri mNotification = null;
			// A non-positive sound id throws on purpose so that the catch installs the default
			// notification sound, the same fallback used when reading the sound setting fails.
			if (isPlaySound) {
			   try {
               int notiSound = PMSUtil.getNotiSound(context);

               if (notiSound > 0) {
                  mNotification = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
                  CLog.d("notiSound " + notiSound + " uri " + mNotification.toString());
               } else {
                  throw new Exception("default ringtone is set");
               }
            } catch (Exception e) {
               mNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
               CLog.e(e.getMessage());
            }          
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            channel.setSound(mNotification, audioAttributes);
            CLog.d( "setChannelSound ring with initialize notichannel");
			} else {
			   channel.setSound(null, null);
				CLog.d("setChannelSound muted with initialize notichannel");
			}
			// Registering the channel with the system is what makes the id usable by the builder.
			manager.createNotificationChannel(channel);
		} else {
			// Name and description can still be updated on an existing channel, so they are
			// refreshed every time.
			CLog.d("notification is exist");
			channel.setName(PMSUtil.getNotificationChannelName(context));
			channel.setDescription(PMSUtil.getNotificationChannelDescription(context));
			// When the user is allowed to modify the channel, its current settings are kept and
			// only the name and description are re-registered.
			if (!PMSUtil.isCanModifyNotificationChannelByUser(context)) { 
			   channel.getImportance();
			   boolean invalidChannel = false;
			   boolean isShowBadgeChannel = channel.canShowBadge();
			   boolean isPlaySoundChannel = false;
			   Uri soundSet;
			   
			   // A channel counts as playing sound only when it has a sound URI; its URI must also
			   // match the currently configured sound.
			   if (null != channel.getSound()) {
				   isPlaySoundChannel = true;
				   int notiSound = PMSUtil.getNotiSound(context);

				   if (notiSound > 0) {
						   soundSet = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
				   } else {
						   soundSet = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				   }
				   
				   CLog.d("channel : " + channel.getSound().toString() + " set : " + soundSet.toString());
				   // Comparing URIs as strings makes a changed custom sound resource id mark the
				   // channel as outdated.
				   if (!channel.getSound().toString().equals(soundSet.toString())) {
					  invalidChannel = true;
				   }
			   }
			   boolean isEnableVibeChannel = channel.shouldVibrate();
			   CLog.d("ChannelSetting isShowBadge " + (isShowBadgeChannel ? "Y" : "N") + " isPlaySound " + (isPlaySoundChannel ? "Y" : "N") + " isEnableVibe " + (isEnableVibeChannel ? "Y" : "N"));
			   // Any difference between the app's settings and the channel's settings for badge,
			   // sound or vibration forces a replacement channel.
			   if (isShowBadge != isShowBadgeChannel || isPlaySound != isPlaySoundChannel || isEnableVibe != isEnableVibeChannel) {
               invalidChannel = true;
            }			
				// A matching channel is re-registered with its refreshed name and description and
				// keeps its id.
				if (!invalidChannel) {
				   manager.createNotificationChannel(channel);
					return newchannelString;
				}
			// delete exist channel
			CLog.d("notification setting is not matched");
			// Every channel and channel group of the app is deleted, not only the outdated one,
			// leaving the new channel as the only one.
			List<NotificationChannel> channels = manager.getNotificationChannels(); 
			for (NotificationChannel nc: channels) {
				manager.deleteNotificationChannel(nc.getId());
			}
			List<NotificationChannelGroup> groups = manager.getNotificationChannelGroups();
			for (NotificationChannelGroup ncg: groups) {
				manager.deleteNotificationChannelGroup(ncg.getId());
			}
			// generate newchannelString
         int channelNumber = 0;
         // The next id is the old id plus one: "0" becomes "1" and "7" becomes "8"; an id that is
         // not a number leaves channelNumber at 0 and so becomes "1".
         try {
            channelNumber = Integer.parseInt(currentChannelStr);         
         } catch(Exception e) {   
            CLog.d("currentChannel parsing " + e.getMessage());
         }          
         channelNumber++;      
         newchannelString = "" + channelNumber;
         CLog.d("newchannelString : " + newchannelString);     
			
			channel = new NotificationChannel(newchannelString, 
																PMSUtil.getNotificationChannelName(context),
																importance);
			channel.enableLights(true);
			channel.setDescription(PMSUtil.getNotificationChannelDescription(context));
			channel.setShowBadge(isShowBadge);
			channel.enableVibration(isEnableVibe);
			channel.setLightColor(Color.GREEN);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			if (isEnableVibe) {
				channel.setVibrationPattern(new long[] {1000, 1000});
			}
			
			Uri mNotification = null;
			if (isPlaySound) {
			   try {
               int notiSound = PMSUtil.getNotiSound(context);

               if (notiSound > 0) {
                  mNotification = Uri.parse("android.resource://" + context.getPackageName() + "/" + notiSound);
                  CLog.d("notiSound " + notiSound + " uri " + mNotification.toString());
               } else {
                  throw new Exception("default ringtone is set");
               }
            } catch (Exception e) {
               mNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
               CLog.e(e.getMessage());
            }          
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            channel.setSound(mNotification, audioAttributes);
            CLog.d( "setChannelSound ring with initialize notichannel");
			} else {
				channel.setSound(null, null);
				CLog.d("setChannelSound muted with initialize notichannel");
			}
			
			// The new id is persisted so later notifications and summaries look up this channel
			// instead of the deleted one.
			DataKeyUtil.setDBKey(context, "noti_channel_id", newchannelString);
			manager.createNotificationChannel(channel);
			} else {
				// This branch registers the channel again with its refreshed name and description
				// and keeps its id.
				manager.createNotificationChannel(channel);
			}
		}
		return newchannelString;
	}
	/**
	 * make pending intent
	 *
	 */
	private PendingIntent makePendingIntent(Context context, Bundle bundle, int type) {
	    // Targets this receiver explicitly, so a tap or dismissal re-enters onReceive with
	    // BADGE_ACTION.
	    Intent innerIntent = new Intent(context, PushReceiver.class);    
	    innerIntent.setAction(BADGE_ACTION);
	    // The message id in the data keeps one PendingIntent per message, so FLAG_UPDATE_CURRENT
	    // does not hand an older notification the newest message's extras.
	    innerIntent.setData(Uri.parse("pms:" + bundle.getString(KEY_MSG_ID)));
	    innerIntent.putExtras(bundle);
	    innerIntent.putExtra(BADGE_TYPE, type);	    
	    // Using the badge type as the request code keeps the click and delete PendingIntents of
	    // one message distinct from each other.
	    return PendingIntent.getBroadcast(context, type, innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	/**
	 * 
	 * broadcast to PUSH NOTIFICATION CLICK
	 */
	private void broadcastToPushNotiReceiver(Context context, Bundle extras) {		
		// Forwards a notification tap to the app's configured click listener, with the same
		// explicit-class-then-package-action resolution as onMessage but without adding the
		// package category.
		Intent innerIntent = null;
		String PRO_NOTI_RECEIVER_ACTION = PMSUtil.getNotificationClickListenerAction(context);
		String PRO_NOTI_RECEIVER_CLASS = PMSUtil.getNotificationClickListenerClass(context);
		// A configured class that cannot be loaded is logged, and the package-limited action
		// broadcast below is used instead.
		if (null != PRO_NOTI_RECEIVER_CLASS) {
			CLog.i("PRO_NOTI_RECEIVER_CLASS " + PRO_NOTI_RECEIVER_CLASS);
			try {
				Class<?> cls = Class.forName(PRO_NOTI_RECEIVER_CLASS);
				innerIntent = new Intent(context, cls).putExtras(extras);
				innerIntent.setAction(PRO_NOTI_RECEIVER_ACTION);
			} catch (ClassNotFoundException e) {
				CLog.e(e.getMessage());
			}
		}
		if (null == innerIntent) {
			CLog.d("innerIntent == null");
			innerIntent = new Intent(PRO_NOTI_RECEIVER_ACTION).putExtras(extras);
			innerIntent.setPackage(context.getPackageName());
		}			
		if (null != innerIntent) {
			CLog.i("broadcastToPushNotiReceiver " + innerIntent.toString());
			context.sendBroadcast(innerIntent);						
		}
	}
	
	/**
	 * 
	 * show pop-up activity
	 */
	private synchronized void showPopup(Context context, Bundle extras) {
		try {
			final PushMsg pushMsg = new PushMsg(extras);
			// When the notification-or-popup option is on and the message type is "T", a short
			// toast replaces the popup; a null message type throws and is only logged by the outer
			// catch.
			if (PMSUtil.getNotiOrPopup(context) && pushMsg.msgType.equals("T")){
				Toast.makeText(context, pushMsg.notiMsg, Toast.LENGTH_SHORT).show();
			}
			else {
				Class<?> cls = null;
				String pushPopupActivity = PMSUtil.getPopupActivity(context);
				// Without a configured popup activity nothing is shown.
				if (StringUtil.isEmpty(pushPopupActivity)) {
					return;
				}
				try {
					cls = Class.forName(pushPopupActivity);
				} catch (ClassNotFoundException e) {
					CLog.e(e.getMessage());
					// A configured but unloadable activity name falls back to PushPopupActivity.
					cls = PushPopupActivity.class;
				}
				CLog.i("pushPopupActivity :" + pushPopupActivity);
				Intent intent = new Intent(context, cls);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
				// context, which is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.putExtras(extras);
				// With the foreground-only option set, the popup starts only when isOtherApp
				// returns true.
				if (PMSUtil.isShowPopupActivityWhenForeground(context)) {
					if (isOtherApp(context)) {
						context.startActivity(intent);
					}
				} else {
					context.startActivity(intent);
				}
			}			
		} catch (Exception e) {
			CLog.e(e.getMessage());
		}
	}
	
	/**
	 * 
	 * check an app is running foreground
	 * 
	 */
	@SuppressLint("DefaultLocale")
	private boolean isOtherApp(Context context) {
		// Returns true only when the device is unlocked and the foreground process is a launcher
		// or lock-screen app, one of the listed packages, or this app itself; a locked screen
		// always gives false.
		boolean locked = false;
		KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		// isKeyguardLocked is used from API 28, and the older inKeyguardRestrictedInputMode below
		// that.
		if (Build.VERSION.SDK_INT >= 28) {
			if (myKM.isKeyguardLocked()) {
				CLog.d("screen is locked");
				locked = true;
			} else {
				CLog.d("screen is unlocked");
			}
		} else {
			if (myKM.inKeyguardRestrictedInputMode()) {
				CLog.d("screen is locked");
				locked = true;
			} else {
				CLog.d("screen is unlocked");
			}
		}
		if (!locked) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = "";
			// From API 21 the foreground process is found by scanning running processes; below
			// that the top task's activity package is read.
			if (Build.VERSION.SDK_INT > 20) {
				ActivityManager.RunningAppProcessInfo currentInfo = null;
				Field field = null;
				try {
					// The processState field is read by reflection; if it cannot be found, field
					// stays null and no process is selected, leaving packageName empty.
					field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				} catch (NoSuchFieldException e) {
					CLog.e(e.getMessage());
				}
				List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo app : appList) {  // find to current app
					// Among foreground-importance processes, the first whose processState equals
					// START_TASK_TO_FRONT is taken as the one on screen.
					if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {   
						Integer state = null;
						try {
							state = field == null ? null : field.getInt(app);
						} catch (IllegalAccessException e) {
							CLog.e(e.getMessage());
						} catch (IllegalArgumentException e) {
							CLog.e(e.getMessage());
						}
						// A process whose state could not be read is skipped.
						if (state != null && state == START_TASK_TO_FRONT) {
							currentInfo = app;
							break;
						}
					}
				}
				packageName = currentInfo == null ? "" : currentInfo.processName;
			} else { 
				// Index 0 of the running tasks is the most recent, so its top activity is the one
				// in front.
				List<ActivityManager.RunningTaskInfo> recentTaskInfos = am.getRunningTasks(10);
				packageName = recentTaskInfos.get(0).topActivity.getPackageName();
			}
			CLog.e("TOP Activity : " + packageName);                    
			// Matching is substring-based for "launcher" and "locker" in lower case and exact for
			// the listed package names.
			if (packageName.toLowerCase().indexOf("launcher") != -1 
					|| packageName.toLowerCase().indexOf("locker") != -1 
					|| packageName.equals("com.google.android.googlequicksearchbox")					
					|| packageName.equals("com.cashslide")
					|| packageName.equals("com.kakao.home")
					|| packageName.equals(context.getPackageName()))
				return true;
		}
		// An empty packageName matches none of the checks, so it ends here as false.
		return false;
	}

	/**
	 * 
	 * check whether the push carries an image url
	 * 
	 */
	private boolean isImagePush(Bundle extras) {
		// Returns true only on a device where PhoneState reports the new notification style and
		// the notiImg extra contains "http"; every other case throws inside the try and returns
		// false after logging.
		try {
			if (PhoneState.isNotificationNewStyle()) {
				String notiImg = extras.getString("notiImg"); 
				CLog.i("notiImg:" + notiImg);
				// "http" may appear anywhere in the value, so https URLs qualify as well.
				if (null != notiImg && !"".equals(notiImg) && notiImg.indexOf("http") != -1) {
					return true;
				} else {
					throw new Exception("no image type");
				}
			} else {
				throw new Exception("wrong os version");
			}
		} catch (Exception e) {
			CLog.e("isImagePush:" + e.getMessage());
			return false;
		}
	}
	/**
	 * Posts or removes the group summary based on the notifications already showing: two or more
	 * message notifications get an inbox-style summary under NOTIFICATION_SUMMARY_ID, otherwise
	 * any summary is cancelled. getActiveNotifications needs API 23, hence the target annotation.
	 */
	@TargetApi(23)
	protected void updateNotificationSummary(Context context, NotificationManager manager) 
	{
		int largeIcon = 0; 
		int smallIcon = 0; 
		int count = 0;
		// The summary itself is subtracted from the count; for example two messages plus a summary
		// gives a count of 2, so the summary is reposted.
		StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
		count = activeNotifications.length;

		for (StatusBarNotification sbn : activeNotifications)
		{
			if(sbn.getId() == NOTIFICATION_SUMMARY_ID)
			{
				count -= 1;
			}
		}		
		// A count of 0 or 1 removes the summary; the notification about to be posted by the caller
		// is not part of this count.
		if (count > 1)
		{
			NotificationCompat.Builder builder;
			String channelId = DataKeyUtil.getDBKey(context, "noti_channel_id");
			if (StringUtil.isEmpty(channelId)) {
				channelId = "0";
			}
			// The channel is checked here only when both the device and the app's target version
			// are above 25.
			if (Build.VERSION.SDK_INT > 25 && PMSUtil.getTargetVersion(context) > 25) {
				channelId = createNotiChannel(context, manager, channelId);
				builder = new NotificationCompat.Builder(context, channelId);
			} else {
				builder = new NotificationCompat.Builder(context);
			}
			// Minimum priority keeps the summary itself unobtrusive while the grouped messages
			// show under it.
			builder.setPriority(Notification.PRIORITY_MIN).setContentTitle(PMSUtil.getApplicationName(context))
					.setContentText("새로운 메시지가 있습니다")
					.setGroup(NOTIFICATION_GROUP)
					.setGroupSummary(true);

			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

			// Each inbox line is the ticker text of a message notification, which both builders
			// set to the raw push message.
			for (StatusBarNotification sbn : activeNotifications)
			{
				if(sbn.getId() != NOTIFICATION_SUMMARY_ID)
				{
					Notification notification = sbn.getNotification();
					inboxStyle.addLine(notification.tickerText);
				}
			}

			builder.setStyle(inboxStyle);
			// The accent color is set only when a color string is configured, unlike the builders
			// which parse it unconditionally.
			if (Build.VERSION.SDK_INT >= 21){
				smallIcon = PMSUtil.getIconId(context);
				largeIcon = PMSUtil.getLargeIconId(context); 
				String backColor = PMSUtil.getNotiBackColor(context);
				if (null != backColor) {
					builder.setColor(Color.parseColor(backColor));
				}
			} else {
				smallIcon = PMSUtil.getLargeIconId(context);
			}
			CLog.i("small icon :" + smallIcon);
			if (smallIcon > 0) {
				builder.setSmallIcon(smallIcon);
			}
			CLog.i("large icon :" + largeIcon);
			if (largeIcon > 0) {
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
			} 
			// Reusing the fixed id replaces any earlier summary instead of adding a second one.
			manager.notify(NOTIFICATION_SUMMARY_ID, builder.build());
		}
		else 
		{
			manager.cancel(NOTIFICATION_SUMMARY_ID);
		}


	}

	public int getNotificationId() {
		// The id is the current time in milliseconds reduced modulo Integer.MAX_VALUE, so it fits
		// in an int and is never negative; for example 2147483650 ms gives id 3.
		return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
	}

	private void clearBadgeCount(Context context, Prefs prefs, boolean allCancel) {
		// Passing true also removes every notification of the app before the badge is set to 0.
		if (allCancel) {			
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		}
		updateNotificationBadge(context, prefs, 0);
	}

	private void increaseBadgeCount(Context context, Prefs prefs) {		
		// Only adjusts the badge when automatic badge updates are enabled; the stored count starts
		// at 0 when missing.
		if (PMSUtil.isLauncherBadgeAutoUpdateEnabled(context)) {			
			int badgeCount = prefs.getInt("pref_badge_count", 0);
			updateNotificationBadge(context, prefs, ++badgeCount);
		}
	}

	private void decreaseBadgeCount(Context context, Prefs prefs) {
		if (PMSUtil.isLauncherBadgeAutoUpdateEnabled(context)) {
			// The count never drops below 0; a stored 0 stays 0 and is broadcast again.
			int badgeCount = prefs.getInt("pref_badge_count", 0);
			if (badgeCount > 0)
				--badgeCount;
			else
				badgeCount = 0;
			updateNotificationBadge(context, prefs, badgeCount);
		}
	}

	private void updateNotificationBadge(Context context, Prefs prefs, int badgeCount) {
		// With launcher badges disabled, any requested count is stored and broadcast as 0.
		if (!PMSUtil.isLauncherBadgeEnabled(context)) {
			CLog.i("LauncherBadge is not enabled");
			badgeCount = 0;
		}
		// The count is stored before the launch intent check, so it is saved even when no
		// broadcast can be sent.
		prefs.putInt("pref_badge_count", badgeCount);
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch intent there is no launcher component to name in the broadcast, so it
		// is skipped.
		if (null == launchIntent) {
			return;
		}
		ComponentName cn = launchIntent.getComponent();
		intent.putExtra("badge_count_package_name", cn.getPackageName());
		intent.putExtra("badge_count_class_name", cn.getClassName());
		intent.putExtra("badge_count", badgeCount);		
		CLog.d("badge : " + badgeCount + " package : " + cn.getPackageName() + " class : " + cn.getClassName());
		// The badge update is sent as a broadcast naming this app's launcher component and the new
		// count, for launchers that listen for this action.
		context.sendBroadcast(new Intent(intent));	
	}
} // end class PushReceiver
