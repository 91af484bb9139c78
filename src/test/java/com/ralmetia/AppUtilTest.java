/*
 * Tests independent helpers from the app's util package under Robolectric: user-parameter checks,
 * string encryption, package lookup, the back-press close dialog, and date intervals and
 * message-age tags.
 */
package com.ralmetia;

import android.app.Activity;
import android.webkit.WebView;

import com.ralmetia.util.BackPressCloseHandler;
import com.ralmetia.util.DataUtil;
import com.ralmetia.util.DateUtil;
import com.ralmetia.util.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

	@Test
	public void checkParameterNeedsOneFilledFieldAndEveryKey() throws Exception {
		JSONObject user = new JSONObject();
		for (String key : new String[]{"custName", "phoneNumber", "birthday", "location1", "location2", "gender", "data1", "data2", "data3"}) {
			user.put(key, "");
		}
		// With all nine keys present but every value empty, the check fails. One filled value
		// makes it pass, and removing any key makes it fail again.
		assertFalse(DataUtil.checkParameter(user));
		user.put("gender", "F");
		assertTrue(DataUtil.checkParameter(user));
		user.remove("custName");
		assertFalse(DataUtil.checkParameter(user));
	}

	@Test
	public void utilityHashesAndFindsInstalledApps() {
		// Compared with a fixed expected string, including its trailing newline. Only the app's
		// own package counts as installed.
		assertEquals("OTAwMTUwOTgzY2QyNGZiMGQ2OTYzZjdkMjhlMTdmNzI=\n", Utility.encrypt("abc"));
		assertTrue(Utility.isPackageInstalled(Host.app(), Host.app().getPackageName()));
		assertFalse(Utility.isPackageInstalled(Host.app(), "com.example.absent"));
	}

	@Test
	public void backPressHandlerAsksOnlyOnASecondPressWithinTwoSeconds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BackPressCloseHandler handler = new BackPressCloseHandler(activity);
		// The first press shows no dialog, and a second press straight after it shows one.
		handler.onBackPressed(new WebView(activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		handler.onBackPressed(new WebView(activity));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void appDateUtilCountsDaysAndTagsMessageAge() {
		// Days between two yyMMdd dates: 240304 is 3 days after 240301.
		assertEquals(3, DateUtil.getDateInterval("240304", "240301"));
		// One minute ago gives "Just now", thirty minutes ago gives "1 hrs " with its trailing
		// space, and three days ago gives a tag that starts with MSG_OLD.
		assertEquals("Just now", DateUtil.getMessageTag(System.currentTimeMillis() - 60_000));
		assertEquals("1 hrs ", DateUtil.getMessageTag(System.currentTimeMillis() - 30 * 60_000));
		assertTrue(DateUtil.getMessageTag(System.currentTimeMillis() - 3 * 86_400_000L).startsWith(DateUtil.MSG_OLD));
	}
}
