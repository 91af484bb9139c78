/*
 * Runs the SDK's API requests under Robolectric against a local PmsApiServer and checks the result
 * code each request hands its callback. Each test starts with Host.newProcess and a freshly
 * started server, and tearDown stops the server. The helper code() sends a request and waits for
 * its callback, so each test is a chain of request and expected code, with settings and stored
 * rows prepared through DataKeyUtil, PMSUtil and PMSDB in between.
 */
package com.drataro.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.ClickMsg;
import com.drataro.sdk.api.request.CollectLog;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.api.request.LoginPms;
import com.drataro.sdk.api.request.LogoutPms;
import com.drataro.sdk.api.request.NewMsg;
import com.drataro.sdk.api.request.ReadMsg;
import com.drataro.sdk.api.request.SetConfig;
import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.common.security.SA2Dec;
import com.drataro.sdk.common.security.SA2Enc;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.mqtt.RestartReceiver;
import com.ralmetia.Host;
import com.ralmetia.TestWeb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import standin.PmsApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiTest implements IPMSConsts {
	private Context context;
	private PmsApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		context = Host.app();
		server = PmsApiServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs a request and returns the code its callback got. */
	private String code(Consumer<APIManager.APICallback> request) {
		// A one-slot array lets the lambda store the code, since captured locals must be
		// effectively final.
		final String[] code = new String[1];
		request.accept((c, json) -> code[0] = c);
		// Fails the test when no code arrives before Host.runUntil's 20000 limit.
		assertTrue(Host.runUntil(() -> code[0] != null, 20000));
		return code[0];
	}

	@Test
	public void sa2RoundTripsUnderThe16ByteDefaultKey() {
		// Korean text checks that multibyte characters survive the round trip.
		String json = "{\"uuid\":\"한글-1\"}";
		String encoded = SA2Enc.encode(json, DEFAULT_ENC_KEY);
		assertNotEquals(json, encoded);
		assertEquals(json, SA2Dec.decrypt(encoded, DEFAULT_ENC_KEY));
		// Decrypting with any other 16-byte key must yield null rather than text.
		assertNull(SA2Dec.decrypt(encoded, "another16bytekey"));
	}

	@Test
	public void deviceCertStoresTheAnswerAndEveryLaterCallIsRefusedWith907() throws Exception {
		assertEquals("000", code(cb -> new DeviceCert(context).request(null, cb)));
		String uuid = PMSUtil.getUUID(context);
		assertTrue(PMSUtil.getAppUserId(context).startsWith("U"));
		assertEquals(16, PMSUtil.getEncKey(context).length());
		assertEquals("E", PMSUtil.getLicenseFlag(context));
		assertEquals("Y", DataKeyUtil.getDBKey(context, "noti_flag"));
		assertEquals("T", DataKeyUtil.getDBKey(context, "private_protocol"));
		assertEquals("devicecert_complete", PMSUtil.getDeviceCertStatus(context));
		// Finds the MQTT.START broadcast that device certification sent and checks that it is
		// aimed at RestartReceiver.
		Intent start = shadowOf(Host.app()).getBroadcastIntents().stream().filter(i -> "MQTT.START".equals(i.getAction())).findFirst().get();
		assertEquals(RestartReceiver.class.getName(), start.getComponent().getClassName());

		// A second certification is refused and leaves the stored UUID unchanged.
		assertEquals("907", code(cb -> new DeviceCert(context).request(null, cb)));
		assertEquals(uuid, PMSUtil.getUUID(context));

		assertEquals("907", code(cb -> new NewMsg(context).request("P", "-1", "-1", "1", "100", cb)));
		assertEquals("907", code(cb -> new LoginPms(context).request("cust", null, cb)));
		assertEquals("907", code(cb -> new LogoutPms(context).request(cb)));
		assertEquals("907", code(cb -> new SetConfig(context).request("Y", "N", cb)));
		assertEquals("907", code(cb -> new ReadMsg(context).request("m1", cb)));
		assertEquals("907", code(cb -> new ClickMsg(context).request(new JSONArray(), cb)));
		// A yesterday log and api_log_flag Y give CollectLog something to send, so its 907 comes
		// from the refusal.
		Logs log = new Logs();
		log.date = DateUtil.getYesterdayDate();
		log.logFlag = "A";
		PMSDB.getInstance(context).insertLog(log);
		DataKeyUtil.setDBKey(context, "api_log_flag", "Y");
		assertEquals("907", code(cb -> new CollectLog(context).request(DateUtil.getYesterdayDate(), cb)));
	}

	@Test
	public void pendingLicenceLetsOnlyDeviceCertThrough() {
		PMSUtil.setLicenseFlag(context, "P");
		// With licence flag P, a message request is refused with 906.
		assertEquals("906", code(cb -> new NewMsg(context).request("P", "-1", "-1", "1", "100", cb)));
		DataKeyUtil.setDBKey(context, "license_yesterday", "20000101");
		// Device certification still succeeds and moves license_yesterday from the old 20000101 to
		// today's month-day date.
		assertEquals("000", code(cb -> new DeviceCert(context).request(null, cb)));
		assertEquals(DateUtil.getNowDateMo(), DataKeyUtil.getDBKey(context, "license_yesterday"));
	}

	@Test
	public void noNetworkEndsIn902AndMissingParamsIn905() throws Exception {
		// Consumer cannot throw checked exceptions, so call's exception is wrapped; null
		// parameters end in 905.
		assertEquals("905", code(cb -> {
			try {
				new APIManager(context).call("collectLog.m", null, cb);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile or Wi-Fi network info, no network counts as connected, and the request
		// ends in 902 before any send.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals("902", code(cb -> new SetConfig(context).request("Y", "Y", cb)));
	}

	@Test
	public void stoppedServerEndsIn902AndAnEmptyAnswerIn903() throws Exception {
		server.stop();
		assertEquals("902", code(cb -> new DeviceCert(context).request(null, cb)));
		// An empty body for /deviceCert.m, with the server URL pointed at that host, must end in
		// 903; finally stops the web host even when the assertion fails.
		TestWeb web = new TestWeb().answer("/deviceCert.m", new byte[0]);
		try {
			PMSUtil.setServerUrl(context, "http://" + web.host() + "/");
			assertEquals("903", code(cb -> new DeviceCert(context).request(null, cb)));
		} finally {
			web.stop();
		}
	}

	@Test
	public void collectLogSendsEachDaysPrivateHoursAndSummary() throws Exception {
		DataKeyUtil.setDBKey(context, "private_log_flag", "Y");
		String yesterday = DateUtil.getYesterdayDate();
		// Two days back: the current time minus 2 × 86,400,000 ms, formatted as yyyyMMdd.
		String dayBefore = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - 2 * 86_400_000L));
		for (String date : new String[]{dayBefore, yesterday}) {
			for (String time : new String[]{"100000", "110000"}) {
				Logs log = new Logs();
				log.date = date;
				log.time = time;
				log.logFlag = "P";
				log.privateLog = "1";
				PMSDB.getInstance(context).insertLog(log);
			}
		}
		// Asking from dayBefore must give privateLogs an entry for each day up to yesterday, each
		// holding an "S" summary of that day's 10:00 and 11:00 private logs.
		JSONObject days = new CollectLog(context).getParam(dayBefore).getJSONObject("privateLogs");
		assertTrue(days.getJSONObject(dayBefore).has("S"));
		assertTrue(days.getJSONObject(yesterday).has("S"));
	}
}
