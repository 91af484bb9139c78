/*
 * Drives PushReceiver with broadcasts and checks what each push leaves behind: a PMSDB row,
 * notifications and their channel, the badge count in Prefs, broadcasts, toasts and popup starts.
 * Each test begins in a fresh Host process with notifications on, alerts off and launcher-badge
 * updates on. The push and message helpers have package access so that PushPopupTest can send
 * pushes the same way. Native graphics mode lets the image test encode a real PNG and read back a
 * decoded bitmap.
 */
package com.drataro.sdk;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.PushPopupActivity;
import com.drataro.sdk.push.PushReceiver;
import com.ralmetia.Host;
import com.ralmetia.TestWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushReceiverTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		context = Host.app();
		PMS.getInstance(context);
		DataKeyUtil.setDBKey(context, "noti_flag", "Y");
		DataKeyUtil.setDBKey(context, "alert_flag", "N");
		PMSUtil.setLauncherBadgeEnabled(context, true);
		PMSUtil.setLauncherBadgeAutoUpdateEnabled(context, true);
	}

	/**
	 * Sends the MQTT-received action, with the JSON as its extra, straight to PushReceiver.
	 * Host.step then runs the receiver's work before the caller makes its assertions.
	 */
	static void push(String json) {
		Host.app().sendBroadcast(new Intent(Host.app(), PushReceiver.class).setAction("org.mosquitto.android.mqtt.MSGRECVD")
				.putExtra("org.mosquitto.android.mqtt.MSG", json));
		Host.step();
	}

	/**
	 * extra is inserted as-is before the closing brace, so it must start with a comma. For
	 * example, message("p1","T","") gives {"i":"p1","notiTitle":"Title p1","notiMsg":"Text
	 * p1","t":"T"}. A key given again in extra, such as notiMsg for g2, appears twice in the JSON.
	 */
	static String message(String id, String type, String extra) {
		return "{\"i\":\"" + id + "\",\"notiTitle\":\"Title " + id + "\",\"notiMsg\":\"Text " + id + "\",\"t\":\"" + type + "\"" + extra + "}";
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private int badge() {
		// Reads the stored badge count, and returns 0 when it has never been written.
		return new Prefs(context).getInt("pref_badge_count", 0);
	}

	@Test
	public void pushIsStoredNotifiedCountedAndAnnouncedOnce() {
		// Ring and vibrate never set: on, as the notification builders take them.
		DataKeyUtil.setDBKey(context, "ring_flag", "");
		DataKeyUtil.setDBKey(context, "vibe_flag", "");
		// The same id is pushed twice. It must still be stored once, notified once and counted
		// once in the badge.
		push(message("p1", "T", ""));
		push(message("p1", "T", ""));
		assertNotNull(PMSDB.getInstance(context).selectMsgWhereMsgId("p1"));
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("Title p1", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text p1", notification.extras.getString(Notification.EXTRA_TEXT));
		// The notification must use channel "0", and because the flags are empty that channel has
		// a sound and vibrates.
		assertEquals("0", notification.getChannelId());
		NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("0");
		assertNotNull(channel.getSound());
		assertTrue(channel.shouldVibrate());
		assertEquals(1, badge());
		// Counts the broadcasts whose action is "com.tms.sdk.push." plus the package name, across
		// both deliveries.
		long events = shadowOf(Host.app()).getBroadcastIntents().stream()
				.filter(i -> ("com.tms.sdk.push." + context.getPackageName()).equals(i.getAction())).count();
		assertEquals(2, events);
	}

	@Test
	public void expandableAndGroupedNotificationsGetTheirStyleAndSummary() {
		// With expandable, groupable and stackable all on, three pushes must produce a group
		// summary that lists 2 text lines.
		PMSUtil.setNotificationToExpandable(context, true);
		PMSUtil.setNotificationToGroupable(context, true);
		PMSUtil.setNotificationToStackable(context, true);
		push(message("g1", "T", ""));
		push(message("g2", "T", ",\"notiMsg\":\"<b>Bold</b> text\""));
		push(message("g3", "T", ""));
		Notification summary = notifications().stream().filter(n -> (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0).findFirst().get();
		assertEquals(2, summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
		// The big text must be "Bold text", which shows that g2's second notiMsg value is used and
		// its HTML tags are removed.
		assertTrue(notifications().stream().anyMatch(n -> "Bold text".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)))));
		Notification first = notifications().stream().filter(n -> "Title g1".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
		// The content intent of g1's notification must carry "g1" under "i".
		assertEquals("g1", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("i"));
	}

	@Test
	public void imagePushShowsTheBigPicture() throws Exception {
		// A 40x20 PNG is served by TestWeb at /i.png. The image is fetched off the step, so the
		// test polls until a notification appears, and the finally block stops the server even
		// when an assertion fails.
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFC83C28);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		TestWeb web = new TestWeb().answer("/i.png", png.toByteArray());
		try {
			push(message("img1", "T", ",\"notiImg\":\"http://" + web.host() + "/i.png\""));
			assertTrue(Host.runUntil(() -> !notifications().isEmpty(), 10000));
			Bitmap picture = notifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE);
			assertEquals(40, picture.getWidth());
		} finally {
			web.stop();
		}
	}

	/**
	 * An Integer or Boolean extra is attached as BADGE_EXTRA, and any other value, including null,
	 * adds none. Every call sends "i"="b1".
	 */
	private static void badgeAction(int type, Object extra) {
		Intent intent = new Intent(Host.app(), PushReceiver.class).setAction(PushReceiver.BADGE_ACTION).putExtra(PushReceiver.BADGE_TYPE, type);
		if (extra instanceof Integer) {
			intent.putExtra(PushReceiver.BADGE_EXTRA, (Integer) extra);
		} else if (extra instanceof Boolean) {
			intent.putExtra(PushReceiver.BADGE_EXTRA, (Boolean) extra);
		}
		Host.app().sendBroadcast(intent.putExtra("i", "b1"));
		Host.step();
	}

	@Test
	public void badgeClickedCancelledUpdateAndClear() {
		// The badge goes from 5 to 4 on CLICKED, which also sends a click broadcast for b1, and
		// then to 3 on CANCELED.
		badgeAction(PushReceiver.BADGE_TYPE_UPDATE, 5);
		assertEquals(5, badge());
		badgeAction(PushReceiver.BADGE_TYPE_CLICKED, null);
		assertEquals(4, badge());
		assertTrue(shadowOf(Host.app()).getBroadcastIntents().stream()
				.anyMatch(i -> ("com.tms.sdk.click." + context.getPackageName()).equals(i.getAction()) && "b1".equals(i.getStringExtra("i"))));
		badgeAction(PushReceiver.BADGE_TYPE_CANCELED, null);
		assertEquals(3, badge());
		push(message("c1", "T", ""));
		// CLEAR with true must reset the badge to 0 and remove c1's notification. reduce keeps the
		// last BADGE_COUNT_UPDATE broadcast, which must carry 0.
		badgeAction(PushReceiver.BADGE_TYPE_CLEAR, true);
		assertEquals(0, badge());
		assertTrue(notifications().isEmpty());
		Intent update = shadowOf(Host.app()).getBroadcastIntents().stream()
				.filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals(0, update.getIntExtra("badge_count", -1));
	}

	@Test
	public void textPushToastsOrOpensThePopupAsSet() {
		DataKeyUtil.setDBKey(context, "alert_flag", "Y");
		// With alerts on, noti-or-popup set to true shows the push text as a toast. Set to false,
		// with the foreground popup turned off, it must instead start PushPopupActivity with the
		// push id.
		PMSUtil.setNotiOrPopup(context, true);
		push(message("t1", "T", ""));
		assertEquals("Text t1", ShadowToast.getTextOfLatestToast());

		PMSUtil.setNotiOrPopup(context, false);
		PMSUtil.setShowPopupActivityWhenForeground(context, false);
		push(message("t2", "T", ""));
		Intent popup = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("t2", popup.getStringExtra("i"));
	}

	@Test
	public void incompletePushIsNotStoredButRestartsMqtt() {
		DataKeyUtil.setDBKey(context, "private_flag", "Y");
		// A push with only "i" must not be stored. Because private_flag is "Y", it must also
		// broadcast MQTT.FORCE_START.
		push("{\"i\":\"x1\"}");
		assertEquals(null, PMSDB.getInstance(context).selectMsgWhereMsgId("x1"));
		assertTrue(shadowOf(Host.app()).getBroadcastIntents().stream().anyMatch(i -> "MQTT.FORCE_START".equals(i.getAction())));
		// RestartReceiver takes the force start as a start: the next alarm is set.
		assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}
}
