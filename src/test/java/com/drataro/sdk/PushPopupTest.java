/*
 * Tests the popup activity that a push opens while the app is in front. A push is sent, the
 * popup's intent is taken from the started activities and started through Host, and then its views
 * and buttons are checked. Pushes are built and sent with PushReceiverTest's message and push
 * helpers, so they go through the same PushReceiver broadcast path. A click is detected by the
 * broadcast whose action is "com.tms.sdk.click." plus the package name.
 */
package com.drataro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.ralmetia.Host;
import com.ralmetia.IntroActivity;
import com.ralmetia.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushPopupTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		context = Host.app();
		DataKeyUtil.setDBKey(context, "noti_flag", "Y");
	}

	/** The popup PushReceiver opens for a push, as Android would start it with the app in front. */
	private Activity popup(String json) throws Exception {
		PushReceiverTest.push(json);
		Intent intent;
		// Started activities are consumed in order, so any intents queued ahead of the popup are
		// dropped while searching. Throws an AssertionError if none of them is the popup.
		while ((intent = shadowOf(Host.app()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith("PushPopupActivity")) {
				return Host.startActivity(intent);
			}
		}
		throw new AssertionError("no popup opened");
	}

	/**
	 * Counts every click broadcast since the test began, not just since the last call. A count
	 * that stays at 1 after a later click therefore means that click sent none.
	 */
	private long clickBroadcasts() {
		return shadowOf(Host.app()).getBroadcastIntents().stream()
				.filter(i -> ("com.tms.sdk.click." + context.getPackageName()).equals(i.getAction())).count();
	}

	@Test
	public void textPopupUsesTheAppLayoutAndItsButtonsRunTheListeners() throws Exception {
		// With IntroActivity set up first, the popup is expected to use the app's layout, whose
		// views are found by tag. The default-look test, which skips this step, gets different
		// views.
		Robolectric.buildActivity(IntroActivity.class).setup();
		Activity popup = popup(PushReceiverTest.message("x1", "T", ",\"message\":\"Spring sale\""));
		View root = popup.findViewById(android.R.id.content);
		assertEquals("Spring sale", ((TextView) root.findViewWithTag("content")).getText().toString());
		// button2 must close the popup, add x1 to read_list and send exactly one click broadcast.
		root.findViewWithTag("button2").performClick();
		assertTrue(popup.isFinishing());
		assertTrue(PMSUtil.arrayFromPrefs(context, "read_list").toString().contains("\"msgId\":\"x1\""));
		assertEquals(1, clickBroadcasts());

		popup = popup(PushReceiverTest.message("x2", "T", ""));
		// button1 must also close the popup, but it sends no click broadcast, so the total stays
		// at 1.
		popup.findViewById(android.R.id.content).findViewWithTag("button1").performClick();
		assertTrue(popup.isFinishing());
		assertEquals(1, clickBroadcasts());
	}

	@Test
	public void richPopupShowsTheHtmlAndATouchedLinkOpensIt() throws Exception {
		Robolectric.buildActivity(IntroActivity.class).setup();
		String link = "http://" + Utils.DOMAIN_NAME + "/event/1";
		Activity popup = popup(PushReceiverTest.message("r1", "H", ",\"message\":\"<p>Event <a href='" + link + "'>open</a></p>\""));
		WebView web = (WebView) popup.findViewById(android.R.id.content).findViewWithTag("content");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href='click://1'"));

		// Handling that rewritten URL must start an activity that carries the original link in its
		// data after "l=", and also as the "l" extra.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "click://1");
		Intent opened = shadowOf(popup).getNextStartedActivity();
		assertEquals("idfs2016appcn://dootadutyfreecn?l=" + link, opened.getDataString());
		assertEquals(link, opened.getStringExtra("l"));
	}

	/**
	 * Walks the tree depth-first in child order and gathers every TextView, including Buttons
	 * since they are TextViews. It does not look inside a TextView.
	 */
	private static void collect(View view, List<TextView> texts) {
		if (view instanceof TextView) {
			texts.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void defaultLookShowsTheTitleTextAndNamedButtons() throws Exception {
		// A popup setting of true with a title gives the default look. Its TextViews come in the
		// order title, message text, then two Buttons, and the second Button closes the popup and
		// sends one click.
		PMS.getInstance(context).setPopupSetting(true, "Shop news");
		Activity popup = popup(PushReceiverTest.message("d1", "T", ""));
		List<TextView> texts = new ArrayList<>();
		collect(popup.findViewById(android.R.id.content), texts);
		assertEquals("Shop news", texts.get(0).getText().toString());
		assertEquals("Text d1", texts.get(1).getText().toString());
		assertTrue(texts.get(2) instanceof Button);
		assertEquals("닫기", texts.get(2).getText().toString());
		assertEquals("자세히 보기", texts.get(3).getText().toString());
		assertFalse(popup.isFinishing());
		texts.get(3).performClick();
		assertTrue(popup.isFinishing());
		assertEquals(1, clickBroadcasts());
	}
}
