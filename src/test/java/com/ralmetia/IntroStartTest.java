package com.ralmetia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.drataro.sdk.common.util.DataKeyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PmsApiServer;

import static org.junit.Assert.assertEquals;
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
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		final Intent[] main = new Intent[1];
		assertTrue(Host.runUntil(() -> (main[0] = shadowOf(Host.app()).getNextStartedActivity()) != null
				&& main[0].getComponent().getClassName().equals(MainActivity.class.getName()), 20000));
		assertEquals("E", DataKeyUtil.getDBKey(Host.app(), "license_flag"));
		assertTrue(Host.app().getSharedPreferences("pushState", 0).getBoolean("pushState", false));
	}
}
