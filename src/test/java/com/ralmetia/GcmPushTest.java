/*
 * Drives the app's push receiver and service end to end in Robolectric. Each test broadcasts a GCM
 * intent the way the platform's push service would, then starts the service the receiver asked
 * for. It then steps the main looper until the app's effects appear, and reads them from the
 * shadow NotificationManager, the toast shadow, static Utils fields and the requests a local
 * TestWeb records. setUp resets process state with Host.newProcess and points the receipt URL at a
 * fresh TestWeb, and tearDown stops that server.
 */
package com.ralmetia;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.ralmetia.util.Utils;

import org.junit.After;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GcmPushTest {
	private TestWeb web;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		// The static push counter is set back to zero so each test starts from the same count.
		Utils.PUSH_NUM = 0;
		web = new TestWeb();
		// This is set only after the server exists because the URL carries the server's port,
		// which the system picks when TestWeb starts.
		Utils.HTTP_POST_MSG_URL = "http://" + web.host() + "/m/push/receivePush";
	}

	@After
	public void tearDown() {
		web.stop();
	}

	/** Sends a GCM intent as Google's service would: a broadcast to the app's package and category. */
	private static void deliver(Intent intent) throws Exception {
		// The category and package both carry the app's package name, so only the app's own
		// receiver can match, and Host.step lets it run. Robolectric only records the service the
		// receiver starts. It is taken from that queue and created by Host.startService, and a
		// null result means nothing of the app's was started, which fails the test.
		Host.app().sendBroadcast(intent.addCategory(Host.app().getPackageName()).setPackage(Host.app().getPackageName()));
		Host.step();
		assertNotNull(Host.startService(shadowOf(Host.app()).getNextStartedService()));
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Intent push(String image) {
		// Title and message arrive URL-encoded: %20 and + must decode to spaces and %25 to a
		// percent sign, giving the "Sale today" and "Up to 50%" that the big-text test expects.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("push_title", "Sale%20today")
				.putExtra("push_message", "Up+to+50%25").putExtra("push_link", "http://127.0.0.1/sale")
				.putExtra("push_code", "P7").putExtra("push_img_url", image);
	}

	@Test
	public void registrationStoresTheRegistrationId() throws Exception {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
		// The id may be stored after the service call returns, so the looper is stepped until
		// Utils.REG_ID matches, failing after five seconds of real time.
		assertTrue(Host.runUntil(() -> "reg-42".equals(Utils.REG_ID), 5000));
	}

	@Test
	public void pushShowsTheBigTextNotificationOpeningMainAndReportsReceipt() throws Exception {
		deliver(push(""));
		// The receipt POST reaching TestWeb is the sign that the push was handled, so the
		// notification is read only after it.
		assertTrue(Host.runUntil(() -> !web.requests.isEmpty(), 10000));
		Notification notification = notifications().get(0);
		assertEquals("Sale today", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Up to 50%", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// contentIntent is a PendingIntent; its shadow gives back the wrapped Intent, which must
		// name MainActivity and carry the push link and code under pushUrl and pushCode.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://127.0.0.1/sale", open.getStringExtra("pushUrl"));
		assertEquals("P7", open.getStringExtra("pushCode"));
		// TestWeb records "METHOD path body", so the prefix with its trailing space pins method
		// and path, and the contains check looks into the form body; the raw request is the
		// failure message.
		assertTrue(web.requests.get(0), web.requests.get(0).startsWith("POST /m/push/receivePush ") && web.requests.get(0).contains("pushCode=P7"));
	}

	@Test
	public void pushWithAnImageShowsTheBigPicture() throws Exception {
		// A plain 200 by 100 PNG, compressed in memory, is what TestWeb serves as the banner.
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF1E5AC8);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		web.answer("/banner.png", png.toByteArray());

		deliver(push("http://" + web.host() + "/banner.png"));
		// A push with an image makes two requests, the image download and the receipt POST, so the
		// wait is for both.
		assertTrue(Host.runUntil(() -> web.requests.size() == 2, 10000));
		Bitmap picture = notifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE);
		assertNotNull(picture);
		assertEquals(108, picture.getHeight());

		// This path's body is HTML, yet TestWeb labels any .png path image/png, so the picture
		// extra must be absent. Requests are counted across both pushes, so the next wait is for
		// four.
		web.answer("/page.png", "<html>moved</html>".getBytes());
		deliver(push("http://" + web.host() + "/page.png"));
		assertTrue(Host.runUntil(() -> web.requests.size() == 4, 10000));
		assertNull(notifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
	}

	@Test
	public void pushWithoutItsExtrasShowsTheErrorToast() throws Exception {
		// Only the title is given, with no message, link, code or image; the app must show its
		// toast layout with a toastMsg TextView and post no notification.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("push_title", "t"));
		assertTrue(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 5000));
		assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.toastMsg));
		assertTrue(notifications().isEmpty());
		assertTrue(ShadowToast.getLatestToast().getView().findViewById(R.id.toastMsg) instanceof TextView);
	}
}
