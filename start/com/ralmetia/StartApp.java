/*
 * Drives one Robolectric run of the app. It queues the labels to press, brings up the local API
 * server and MQTT broker, opens the launcher intent, and then alternates Host.step and report
 * until the deadline passes. report drains what the app produced since the last pass, using the
 * counters and lists kept in fields so that each item prints once. open records every activity it
 * gets in screens, which the WebView check and saveLastScreen read later. Both servers are stopped
 * in finally, so they go down even when the run throws.
 */
package com.ralmetia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.drataro.sdk.common.util.DataKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import standin.Mosquitto;
import standin.PmsApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as Android would (IntroActivity from the launcher), with the PMS API
 * stand-in and mosquitto running, and plays the host for a set time, printing what a user sees.
 * Buttons named in -Dpress (comma-separated, in order) are pressed when a dialog shows them.
 * Run: mvn -q test -Dtest=StartApp -Dpress=Yes
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Only the head label is ever tried, so a label that never appears on a dialog blocks every
	 * label after it.
	 */
	private final Deque<String> press = new ArrayDeque<>();
	private final List<Activity> screens = new ArrayList<>();
	/**
	 * These are indexes into Robolectric's lists of broadcasts, dialogs and toasts; each scan
	 * starts at the stored index, so only entries added since the last pass print.
	 */
	private int dialogs, toasts, broadcasts;
	/**
	 * Holds identity hash codes, because the manager hands back every posted notification on each
	 * pass.
	 */
	private final List<Integer> notifications = new ArrayList<>();
	/**
	 * Holds the last URL printed, so a URL prints again only after it changes.
	 */
	private String url;

	@Test
	public void start() throws Exception {
		// Splitting the default "" gives one empty label, which the trim check drops; "Yes, No"
		// queues Yes, then No.
		for (String label : System.getProperty("press", "").split(",")) {
			if (!label.trim().isEmpty()) {
				press.add(label.trim());
			}
		}
		// Defaults to 20, and a non-numeric value throws here before any server starts.
		long seconds = Long.parseLong(System.getProperty("seconds", "20"));
		PmsApiServer server = PmsApiServer.start();
		Mosquitto mosquitto = Mosquitto.startIfNeeded();
		try {
			Host.newProcess();
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(Host.app(), IntroActivity.class.getName());
			open(launcher);
			// This is a wall-clock deadline: with seconds=20 the loop ends 20000 ms from here,
			// however many steps fit.
			long end = System.currentTimeMillis() + seconds * 1000;
			while (System.currentTimeMillis() < end) {
				Host.step();
				report();
			}
			Context app = Host.app();
			System.out.println("[sdk] license_flag=" + DataKeyUtil.getDBKey(app, "license_flag")
					+ " app_user_id=" + DataKeyUtil.getDBKey(app, "app_user_id")
					+ " baidu_channel_id=" + DataKeyUtil.getDBKey(app, "baidu_channel_id"));
			// Runs before finally stops the servers, while the last activity is still alive.
			saveLastScreen();
		} finally {
			server.stop();
			mosquitto.stop();
		}
	}

	private void open(Intent intent) throws Exception {
		// When Host.startActivity returns null, the intent is only logged and never enters
		// screens.
		Activity activity = Host.startActivity(intent);
		if (activity != null) {
			screens.add(activity);
			System.out.println("[screen] " + activity.getClass().getSimpleName() + " opens  " + intent);
		} else {
			System.out.println("[android] asked to open " + intent);
		}
	}

	private void report() throws Exception {
		Intent intent;
		// Activities opened here are in screens before the WebView check below, and any they start
		// in turn are drained by this same loop.
		while ((intent = shadowOf(Host.app()).getNextStartedActivity()) != null) {
			open(intent);
		}
		List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) {
			System.out.println("[broadcast] " + sent.get(broadcasts));
		}
		// Each service is also handed to Host.startService, so services it starts are picked up
		// here in the same pass.
		while ((intent = shadowOf(Host.app()).getNextStartedService()) != null) {
			System.out.println("[service] " + intent);
			Host.startService(intent);
		}
		for (JobInfo job : Host.runJobs()) {
			System.out.println("[job] " + job.getId() + " starts " + job.getService().getClassName());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Dialogs that are not AlertDialogs still advance the counter but print nothing.
		for (; dialogs < shown.size(); dialogs++) {
			if (shown.get(dialogs) instanceof AlertDialog) {
				AlertDialog dialog = (AlertDialog) shown.get(dialogs);
				System.out.println("[dialog] " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage()
						+ " | buttons " + buttons(dialog));
			}
		}
		List<Toast> shownToasts = shadowOf(Host.app()).getShownToasts();
		for (; toasts < shownToasts.size(); toasts++) {
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (!notifications.contains(System.identityHashCode(n))) {
				notifications.add(System.identityHashCode(n));
				System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		for (Activity screen : screens) {
			// The url field is shared by all screens, so only a change from the last printed URL
			// of any MainActivity is reported.
			if (screen instanceof MainActivity && !screen.isFinishing()) {
				String now = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
				if (now != null && !now.equals(url)) {
					url = now;
					System.out.println("[webview] " + url);
				}
			}
		}
		// At most one button is pressed per pass, so a second label waits for a later step.
		pressNext();
	}

	/**
	 * Returns the visible buttons in positive, negative, neutral order, e.g. "[Yes, No]", or "[]"
	 * when none are visible.
	 */
	private static String buttons(AlertDialog dialog) {
		List<String> names = new ArrayList<>();
		for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
			Button button = dialog.getButton(which);
			if (button != null && button.getVisibility() == View.VISIBLE) {
				names.add(button.getText().toString());
			}
		}
		return names.toString();
	}

	private void pressNext() {
		Dialog latest = ShadowDialog.getLatestDialog();
		if (press.isEmpty() || !(latest instanceof AlertDialog) || !latest.isShowing()) {
			return;
		}
		// Matching ignores case, so the label yes presses a button reading "Yes"; the label is
		// removed from press only when a click happens.
		for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
			Button button = ((AlertDialog) latest).getButton(which);
			if (button != null && button.getText().toString().equalsIgnoreCase(press.peek())) {
				System.out.println("[press] " + press.poll());
				button.performClick();
				return;
			}
		}
	}

	private void saveLastScreen() throws Exception {
		// Keeps the last screen in opening order that is not finishing, which is the most recently
		// opened live one.
		Activity last = null;
		for (Activity screen : screens) {
			if (!screen.isFinishing()) {
				last = screen;
			}
		}
		if (last == null) {
			return;
		}
		View decor = last.getWindow().getDecorView();
		// Both sizes are raised to at least 1, because Bitmap.createBitmap throws
		// IllegalArgumentException for a zero width or height, as in a view that was never laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative, so the run needs a target directory under the working directory,
		// or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[screen] last screen (" + last.getClass().getSimpleName() + ") saved to target/start-screen.png");
	}
}
