/*
 * Tests the private MQTT push path and the Baidu push path under Robolectric, against a local
 * broker that is started once for the class and stopped after it. Each test begins in a fresh Host
 * process with a nanoTime-based app user id and with private_flag and noti_flag set to "Y". Tests
 * start the SDK either with broadcasts to RestartReceiver or by building MQTTService directly.
 * They then poll with Host.runUntil until the binder's client connects or a published message
 * appears in PMSDB. The helpers read singleton state in MQTTBinder, so they only see the binder
 * instance created most recently.
 */
package com.drataro.sdk;

import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.baidu.android.pushservice.PushManager;
import com.drataro.sdk.api.BaiduAPICall;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.mqtt.MQTTBinder;
import com.drataro.sdk.push.mqtt.MQTTJobIntentService;
import com.drataro.sdk.push.mqtt.MQTTService;
import com.drataro.sdk.push.mqtt.RestartReceiver;
import com.ralmetia.Host;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.Mosquitto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivatePushTest {
	/**
	 * Shared by every test in the class: it is started before the first test and stopped after the
	 * last one.
	 */
	private static Mosquitto mosquitto;
	private Context context;

	@BeforeClass
	public static void startBroker() throws Exception {
		mosquitto = Mosquitto.startIfNeeded();
	}

	@AfterClass
	public static void stopBroker() {
		mosquitto.stop();
	}

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		context = Host.app();
		// As the licence server's deviceCert answer leaves them.
		PMSUtil.setAppUserId(context, "Utest" + System.nanoTime());
		DataKeyUtil.setDBKey(context, "private_flag", "Y");
		DataKeyUtil.setDBKey(context, "noti_flag", "Y");
	}

	/**
	 * Reads the private "client" field of the current binder's child ConnectInfo by reflection.
	 * Returns null when there is no binder instance or it has no child, so a test can tell "no
	 * client at all" apart from "client not connected".
	 */
	private static MqttAsyncClient client() throws Exception {
		MQTTBinder.ConnectInfo info = MQTTBinder.getInstance() == null ? null : MQTTBinder.getInstance().getChild();
		if (info == null) {
			return null;
		}
		Field field = MQTTBinder.ConnectInfo.class.getDeclaredField("client");
		field.setAccessible(true);
		return (MqttAsyncClient) field.get(info);
	}

	private static boolean connected() {
		try {
			// Any exception, from reflection or from isConnected, counts as "not connected", so
			// runUntil keeps polling instead of failing.
			return client() != null && client().isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	private static void publish(String payload) throws Exception {
		// Uses a separate in-memory client with its own nanoTime-suffixed id, so it does not clash
		// with the SDK's connection on the broker. It publishes to the topic named by the
		// application key, at QoS 1 and not retained.
		MqttClient publisher = new MqttClient("tcp://127.0.0.1:1883", "publisher" + System.nanoTime(), new MemoryPersistence());
		publisher.connect();
		publisher.publish(PMSUtil.getApplicationKey(Host.app()), payload.getBytes("UTF-8"), 1, false);
		publisher.disconnect();
		publisher.close();
	}

	/**
	 * A message counts as delivered once PMSDB finds a row for its id.
	 */
	private boolean stored(String msgId) {
		return PMSDB.getInstance(context).selectMsgWhereMsgId(msgId) != null;
	}

	@Test
	public void mqttStartConnectsSubscribesDeliversAndClosesOnTime() throws Exception {
		// An MQTT.START broadcast must set the next alarm and enqueue a job for
		// MQTTJobIntentService, and running that job must lead to a connection within 10 s.
		context.sendBroadcast(new Intent(context, RestartReceiver.class).setAction("MQTT.START"));
		Host.step();
		assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertEquals(MQTTJobIntentService.class.getName(), Host.runJobs().get(0).getService().getClassName());
		assertTrue(Host.runUntil(PrivatePushTest::connected, 10000));
		// Gives the subscription time to settle before publishing, because a message that is not
		// retained is not kept for a subscriber that arrives later.
		Thread.sleep(300);

		// The value under "i" is the id that stored() later looks up.
		publish("{\"i\":\"mq-1\",\"notiTitle\":\"Hello\",\"notiMsg\":\"From the broker\",\"t\":\"T\",\"message\":\"Body\"}");
		assertTrue(Host.runUntil(() -> stored("mq-1"), 10000));

		// Advances simulated main-looper time by 66 s after delivery, and the client must then
		// drop its connection on its own.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
		assertTrue(Host.runUntil(() -> !connected(), 10000));
	}

	@Test
	public void mqttServiceConnectsThroughTheFourArgumentBinder() throws Exception {
		// Screen off: each start holds a wake lock, and a second start releases the first one's.
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		// Starts the service twice with start ids 1 and 2. The second start must release the wake
		// lock taken by the first, and the service must still connect.
		ServiceController<MQTTService> service = Robolectric.buildService(MQTTService.class,
				new Intent().putExtra(MQTTService.INTENT_ACTION, "MQTT.START")).create().startCommand(0, 1);
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		assertTrue(first.isHeld());
		service.startCommand(0, 2);
		assertFalse(first.isHeld());
		assertTrue(Host.runUntil(PrivatePushTest::connected, 10000));
	}

	@Test
	public void aFailedConnectClosesTheClientAndStopsTheService() throws Exception {
		// A loopback connection on port 1 is refused, so the connect fails. The service must then
		// stop itself within 15 s and leave no client on the binder.
		PMSUtil.setMQTTServerUrl(context, "", "tcp://127.0.0.1:1");
		Robolectric.buildService(MQTTService.class, new Intent(context, MQTTService.class)
				.putExtra(MQTTService.INTENT_ACTION, "MQTT.START")).create().startCommand(0, 1);
		assertTrue(Host.runUntil(() -> shadowOf(Host.app()).getNextStoppedService() != null, 15000));
		assertNull(client());
	}

	@Test
	public void otherServerSettingsGetANewClient() throws Exception {
		MQTTBinder.newInstance(context).withInfo("Uone", "tcp", "127.0.0.1", 1883);
		MQTTBinder.getInstance().withInfo("Uone", "tcp", "localhost", 1883);
		assertEquals("tcp://localhost:1883", client().getServerURI());
	}

	@Test
	public void otherActionsOrPrivateOffCancelTheAlarm() throws Exception {
		context.sendBroadcast(new Intent(context, RestartReceiver.class).setAction("MQTT.START"));
		Host.step();
		// After a first start, private_flag is turned off and the queued job is cleared. A later
		// MQTT.RESTART must then cancel the alarm and schedule no job. Because of cancelAll, the
		// final empty check only sees jobs added by the restart.
		DataKeyUtil.setDBKey(context, "private_flag", "N");
		((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
		context.sendBroadcast(new Intent(context, RestartReceiver.class).setAction("MQTT.RESTART"));
		Host.step();
		assertEquals(null, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertTrue(Host.runJobs().isEmpty());
	}

	@Test
	public void baiduBindStoresTheChannelIdThatDeviceCertSendsAndItsMessagesArrive() throws Exception {
		// Binding must store a numeric channel id, and DeviceCert must send that same id as
		// pushToken.
		BaiduAPICall.baiduStartWork(context);
		Host.step();
		String channelId = DataKeyUtil.getDBKey(context, "baidu_channel_id");
		assertTrue(channelId.matches("\\d+"));
		assertEquals(channelId, new DeviceCert(context).getParam(null).getString("pushToken"));

		// "custom_content" is itself a JSON string that holds the push fields, which is why the
		// escaping is doubled.
		context.sendBroadcast(new Intent(PushManager.ACTION_MESSAGE).setPackage(context.getPackageName())
				.putExtra("message", "{\"custom_content\":\"{\\\"i\\\":\\\"bd-1\\\",\\\"notiTitle\\\":\\\"T\\\",\\\"notiMsg\\\":\\\"M\\\",\\\"t\\\":\\\"T\\\"}\"}"));
		assertTrue(Host.runUntil(() -> stored("bd-1"), 5000));

		// A later startWork call with 0 and "" must overwrite the stored channel id with
		// "noToken".
		PushManager.startWork(context, 0, "");
		Host.step();
		assertEquals("noToken", DataKeyUtil.getDBKey(context, "baidu_channel_id"));
	}
}
