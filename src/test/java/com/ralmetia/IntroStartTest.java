/*
 * Checks IntroActivity's first-start flow in Robolectric: the consent dialog and how each answer
 * is stored, the rotating background and one-time shortcut, the two permission results, and the
 * back button while start-up requests are still answering. A PmsApiServer is started before each
 * test and stopped after it, and Host.newProcess clears the SDK singletons so no state carries
 * between tests. Waits use Host.runUntil, which alternates short real sleeps for the app's threads
 * with virtual time on the main looper.
 */
package com.ralmetia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.drataro.sdk.common.util.DataKeyUtil;

import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ralmetia.util.Utils;

import standin.PmsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroStartTest {
	private PmsApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		server = PmsApiServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void consentYesCertifiesTheDeviceAndOpensMain() throws Exception {
		Robolectric.buildActivity(IntroActivity.class).setup();
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button accepts consent; the test then waits up to twenty seconds of real
		// time for MainActivity to be started.
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		final Intent[] main = new Intent[1];
		// Each polled intent is kept in a one-element array so it can be read after the wait.
		// getNextStartedActivity consumes the queue, so an intent for another activity is dropped
		// and polling goes on.
		assertTrue(Host.runUntil(() -> (main[0] = shadowOf(Host.app()).getNextStartedActivity()) != null
				&& main[0].getComponent().getClassName().equals(MainActivity.class.getName()), 20000));
		// Once MainActivity has started, the licence flag must read "E" in the SDK's key store and
		// pushState must be true in shared preferences.
		assertEquals("E", DataKeyUtil.getDBKey(Host.app(), "license_flag"));
		assertTrue(Host.app().getSharedPreferences("pushState", 0).getBoolean("pushState", false));
	}

	@Test
	public void consentNoIsStoredAsPushState() {
		Robolectric.buildActivity(IntroActivity.class).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// One step lets the click's posted work run first; the default of true makes a missing key
		// fail the check as well as a true one.
		Host.step();
		assertFalse(Host.app().getSharedPreferences("pushState", 0).getBoolean("pushState", true));
		assertFalse(Utils.PUSH_STATE);
	}

	@Test
	public void introBackgroundRotatesAndTheShortcutIsSentOnce() {
		// Each new IntroActivity must show the next of three backgrounds, wrapping to intro_0 on
		// the fourth start, while the shortcut broadcast is counted once over all four.
		int[] expected = {R.drawable.intro_0, R.drawable.intro_1, R.drawable.intro_2, R.drawable.intro_0};
		for (int background : expected) {
			IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			LinearLayout layout = intro.findViewById(R.id.layout_intro);
			assertEquals(background, shadowOf(layout.getBackground()).getCreatedFromResId());
		}
		long shortcuts = shadowOf(Host.app()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
		assertEquals(1, shortcuts);
	}

	@Test
	public void permissionResultZeroContinuesAndOneCloses() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Request code 0 continues: it stores "Y" under permissionAgree and shows one more dialog,
		// counted against the number shown before the call.
		intro.onRequestPermissionsResult(0, new String[]{}, new int[]{});
		assertEquals("Y", intro.getSharedPreferences("permissionAgree", 0).getString("permissionAgree", null));
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

		// Request code 1 toasts permission_cancel_tel_msg at once but finishes only after a delay:
		// the activity is still open right after the call and finishing after one second of looper
		// time.
		intro.onRequestPermissionsResult(1, new String[]{}, new int[]{});
		assertEquals(intro.getString(R.string.permission_cancel_tel_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(intro.isFinishing());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void backCancelsThePendingOpeningOfMain() {
		// With app_first set, no consent dialog appears, which the null check confirms, so the
		// start-up requests begin at once.
		new com.drataro.sdk.common.util.Prefs(Host.app()).putBoolean("app_first", true);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		intro.onBackPressed();
		// The init requests answer after the back press; their irun must open nothing.
		assertTrue(Host.runUntil(() -> "E".equals(DataKeyUtil.getDBKey(Host.app(), "license_flag")), 20000));
		// The "E" flag shows the requests have answered; another 1.5 s of looper time lets any
		// delayed start run before checking that none was queued.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}
}
