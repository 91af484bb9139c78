/*
 * Tests the SDK's settings storage, the PMS message-box queries, and the CLog, DateUtil, CZip and
 * FileUtil helpers. Each test begins in a fresh Host process and holds a PMSDB handle for direct
 * inserts. Settings are written through PMS.Builder, PMSUtil and DataKeyUtil. When nothing has
 * been stored, they fall back to values the test expects from packaged configuration and manifest
 * meta-data.
 */
package com.drataro.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.common.compress.CZip;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.FileUtil;
import com.drataro.sdk.common.util.NotificationConfig;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.db.PMSDB;
import com.ralmetia.Host;
import com.ralmetia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMessageBoxTest {
	private Context context;
	private PMSDB db;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		context = Host.app();
		db = PMSDB.getInstance(context);
	}

	@Test
	public void builderPersistsOnlyTheSettingsItIsGiven() {
		// Of the two private server URLs, getMQTTServerUrl must return the first.
		// setVibrate(false) must store vibe_flag "N" and leave ring_flag at "Y".
		PMS pms = new PMS.Builder().setServerUrl("http://127.0.0.1:9/").setServerAppKey("key-1")
				.setPrivateEnabled(false).setPrivateServerUrl("tcp://127.0.0.1:1884", "ssl://127.0.0.1:8883")
				.setNotificationConfig(new NotificationConfig.Builder().setVibrate(false).setExpandable(true).create())
				.build(context);
		assertEquals("http://127.0.0.1:9/", PMSUtil.getServerUrl(context));
		assertEquals("key-1", PMSUtil.getApplicationKey(context));
		assertEquals("N", PMSUtil.getMQTTFlag(context));
		assertEquals("tcp://127.0.0.1:1884", PMSUtil.getMQTTServerUrl(context));
		assertEquals("N", DataKeyUtil.getDBKey(context, "vibe_flag"));
		assertEquals("Y", DataKeyUtil.getDBKey(context, "ring_flag"));
		assertTrue(PMSUtil.isNotificationToExpandable(context));

		// A builder given only an app key must replace that key and keep the server URL stored
		// earlier.
		new PMS.Builder().setServerAppKey("key-2").build(context);
		assertEquals("key-2", PMSUtil.getApplicationKey(context));
		assertEquals("http://127.0.0.1:9/", PMSUtil.getServerUrl(context));
		pms.setRingMode(false);
		assertEquals("N", DataKeyUtil.getDBKey(context, "ring_flag"));
	}

	@Test
	public void unsetSettingsFallBackToPmsPropertiesAndManifestMetaData() {
		// With nothing stored, each getter must return its fallback value, and an unset DB key
		// must read as "".
		assertEquals("http://127.0.0.1:18080/", PMSUtil.getServerUrl(context));
		assertEquals("local-app-key", PMSUtil.getApplicationKey(context));
		assertEquals("Y", PMSUtil.getMQTTFlag(context));
		assertEquals("com.drataro.sdk.push.PushPopupActivity", PMSUtil.getPopupActivity(context));
		assertEquals(R.drawable.icon, PMSUtil.getIconId(context));
		assertEquals("local-baidu-key", PMSUtil.getBaiduAPIKey(context));
		assertEquals("", DataKeyUtil.getDBKey(context, "never_set"));
	}

	@Test
	public void clearResetsCertificationOnlyWhenThereIsAnInstance() {
		PMS.getInstance(context);
		PMSUtil.setDeviceCertStatus(context, "devicecert_complete");
		// clear must return true and reset certification to pending while an instance exists. The
		// second call, made after that, must return false.
		assertTrue(PMS.clear());
		assertEquals("devicecert_pending", PMSUtil.getDeviceCertStatus(context));
		assertFalse(PMS.clear());
	}

	/**
	 * Inserts a row that is not deleted, with type "T" and a fixed regDate. Dates use the
	 * yyyyMMddHHmmss form.
	 */
	private void insert(String msgId, String userMsgId, String grp, String readYn, String expireDate) {
		Msg msg = new Msg();
		msg.msgId = msgId;
		msg.userMsgId = userMsgId;
		msg.msgGrpCd = grp;
		msg.readYn = readYn;
		msg.delYn = "N";
		msg.msgType = "T";
		msg.expireDate = expireDate;
		msg.regDate = "20240101000000";
		db.insertMsg(msg);
	}

	@Test
	public void messageBoxCountsUpdatesAndExpires() {
		PMS pms = PMS.getInstance(context);
		// Message user ids run 11 to 14. Messages 1, 2 and 4 are in group 7 and message 3 is in
		// group 999999. Message 4 expired in 2000, and the group row is built from message 2.
		insert("1", "11", "7", "N", "29991231000000");
		insert("2", "12", "7", "N", "29991231000000");
		insert("3", "13", "999999", "N", "29991231000000");
		insert("4", "14", "7", "N", "20000101000000");
		db.insertMsgGrp(pms.selectMsgWhereMsgId("2"));

		// The new-message count is 4, while the total unread count and group 7's unread count are
		// both 3. The maximum user id is "14" while the expired message is still present.
		assertEquals(4, pms.selectNewMsgCnt());
		assertEquals(3, pms.getAllOfUnreadCount());
		assertEquals(3, pms.getUnreadCountByMsgGrpCode("7"));
		assertEquals("14", pms.getMaxUserMsgId());

		pms.updateReadMsgWhereMsgId("1");
		assertEquals(2, pms.getUnreadCountByMsgGrpCode("7"));
		// updateNewMsgCnt must write group 7's unread count, now 2 after message 1 is read, into
		// its newMsgCnt.
		db.updateNewMsgCnt();
		assertEquals("2", pms.selectMsGrp("7").newMsgCnt);

		// Only message 4 has expired. After it is deleted, the maximum user id must be "12" and
		// page 1 must list 3 messages.
		assertEquals(1, pms.deleteExpireMsg());
		assertEquals("12", pms.getMaxUserMsgId());
		assertEquals(3, pms.selectMsgList(1, 10).getCount());
		pms.deleteAll();
		pms.deleteEmptyMsgGrp();
		assertEquals(0, pms.selectMsgGrpList().getCount());
		// With every message and every empty group deleted, no group rows remain and the maximum
		// user id reads "-1".
		assertEquals("-1", pms.getMaxUserMsgId());
	}

	@Test
	public void debugFlagAndTagControlTheSdkLog() {
		ShadowLog.clear();
		// The debug name becomes the log tag, and i() logs at INFO.
		CLog.setDebugName(context, "SHOP");
		CLog.i("visible");
		assertEquals("SHOP", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).tag);
		assertEquals(Log.INFO, ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).type);
		// With debug mode off, a new PMS instance must suppress even error logs. The flag is
		// stored as "N" and the debug name is kept.
		CLog.setDebugMode(context, false);
		PMS.getInstance(context);
		ShadowLog.clear();
		CLog.e("hidden");
		assertTrue(ShadowLog.getLogs().isEmpty());
		assertEquals("N", DataKeyUtil.getDBKey(context, "debug_flag"));
		assertEquals("SHOP", CLog.getDebugName(context));
		CLog.setDebugMode(context, true);
	}

	@Test
	public void sdkDateUtilWalksDaysAndComparesDates() throws Exception {
		// 2024 is a leap year: the day after Feb 29 is Mar 1, Feb 28 to Mar 2 is 3 days, and one
		// month after Jan 29 is Feb 29. isDateAfter(a, b) is true when b is later than a, and
		// false when the two dates are equal.
		assertEquals("20240301", DateUtil.getTomorrowDate("20240229"));
		assertEquals(3, DateUtil.diffOfDate("20240228", "20240302"));
		assertTrue(DateUtil.isDateAfter("20240228", "20240302"));
		assertFalse(DateUtil.isDateAfter("20240302", "20240302"));
		assertEquals("20240229", DateUtil.getAfterOnMonth("20240129"));
		java.util.Calendar evening = java.util.Calendar.getInstance();
		// Calendar months start at 0, so this is Jan 5 at 18:30:00 in the default time zone. It
		// must format back as "yyyy-MM-dd HH:mm:ss".
		evening.set(2024, 0, 5, 18, 30, 0);
		assertEquals("2024-01-05 18:30:00", DateUtil.getMillisecondsToDate(evening.getTimeInMillis()));
	}

	@Test
	public void manifestWithoutMetaDataGivesTheDefaults() throws Exception {
		// When the manifest has no meta-data at all, the notification background color must fall
		// back to "#3e3e3e".
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
		assertEquals("#3e3e3e", PMSUtil.getNotiBackColor(context));
	}

	@Test
	public void unzipExtractsEveryEntryWithItsFolders() throws Exception {
		File zip = new File(context.getCacheDir(), "a.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The archive holds one directory entry with no bytes and three files whose content is
		// their own name, so "sub/two.txt" must read back as "sub/two.txt".
		for (String name : new String[]{"one.txt", "sub/", "sub/two.txt", "three.txt"}) {
			out.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/")) out.write(name.getBytes("UTF-8"));
		}
		out.close();
		File dir = new File(context.getCacheDir(), "out");
		assertTrue(CZip.unzip(zip.getPath(), dir.getPath()));
		assertEquals("sub/two.txt", new String(Files.readAllBytes(new File(dir, "sub/two.txt").toPath()), "UTF-8"));
		assertTrue(new File(dir, "three.txt").exists());
	}

	@Test
	public void connectionLostLogOnAWifiOnlyDevice() throws Exception {
		// Removing the mobile network info mimics a device without mobile data. The test passes as
		// long as logging a lost connection throws nothing.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		new FileUtil().getConnectLogUtil(context, 2, "lost");
	}
}
