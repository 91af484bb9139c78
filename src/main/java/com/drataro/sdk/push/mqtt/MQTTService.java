/*
 * Runs an Android service that, on each start command, reads the MQTT server URL and app user ID
 * from PMSUtil and starts an MQTTBinder connection with them. On a start action it briefly wakes
 * the screen with a wake lock that wakeUpHandler releases later. When the binder reports it has
 * finished, or no user ID exists, the service stops itself. onDestroy cancels the binder child's
 * listener.
 */
package com.drataro.sdk.push.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class MQTTService extends Service implements IPMSConsts {

    public static final String INTENT_ACTION = "intentAction";
    private Intent serviceIntent;
    private URI serverUri;
    private PowerManager.WakeLock wakeLock;
    /**
     * Message code that marks the delayed wake-lock release for wakeUpHandler.
     */
    private final int WAKEUP_HANDLER_ID = 0x871E;
    /**
     * Delay before the wake lock is released: 30000 ms, that is 30 seconds.
     */
    private final long WAKEUP_INTERVAL = 30000;

    // Releases the wake lock once the wake-up interval has passed
    private Handler wakeUpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAKEUP_HANDLER_ID:
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            if (wakeLock != null && wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                        }
                    });
                    // Drops any further queued release messages, so one release covers several
                    // overlapping starts.
                    removeMessages(WAKEUP_HANDLER_ID);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        CLog.d("onCreate()");
        super.onCreate();

        try {
            // If the URL cannot be parsed, serverUri stays null and onStartCommand tries again.
            serverUri = new URI(PMSUtil.getMQTTServerUrl(this.getApplicationContext()));
        } catch (URISyntaxException e) {
            CLog.e(e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CLog.d("onStartCommand()");
        CLog.d("startId: " + startId);

        try {
            if (serverUri == null) {
                // A second parse failure goes to the outer catch, which logs it and starts no
                // connection.
                serverUri = new URI(PMSUtil.getMQTTServerUrl(this.getApplicationContext()));
            }

            final String serverProtocol = serverUri.getScheme();
            final String serverAddress = serverUri.getHost();
            final int serverPort = serverUri.getPort();

            if (intent != null) {
                // Kept so that the callbacks below can stop this service later.
                this.serviceIntent = intent;
                String receivedAction = intent.getStringExtra(INTENT_ACTION);
                CLog.i("receivedAction : " + receivedAction);
                // Both start actions are handled the same way here.
                if ("MQTT.START".equals(receivedAction) || "MQTT.FORCE_START".equals(receivedAction)) {
                    PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
                    // A lock still held from an earlier start is released before it is replaced.
                    if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
                    wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:mywakelocktag");
                    // The lock is acquired only while the screen is off; with the screen on, it is
                    // created but not held, and no release is scheduled.
                    if (!pm.isScreenOn()) {
                        wakeLock.acquire();
                        // The lock is acquired without a timeout, so this delayed message is what
                        // releases it.
                        wakeUpHandler.sendEmptyMessageDelayed(WAKEUP_HANDLER_ID, WAKEUP_INTERVAL);
                    }
                }
            }

            String clientId = PMSUtil.getAppUserId(this.getApplicationContext());

            // A null or empty user ID starts no connection and stops the service instead.
            if (!TextUtils.isEmpty(clientId)) {
                MQTTBinder.newInstance(this.getApplicationContext())
                        .withInfo(clientId, serverProtocol, serverAddress, serverPort)
                        .start(new MQTTBinder.IMQTTServiceCallback() {
                            @Override
                            public void onConnect(MQTTBinder.ConnectInfo connectInfo) {
                                // Asks the binder to close the connection 60 seconds after it
                                // connects.
                                connectInfo.closeToAfterMillisecond(RestartReceiver.DEFAULT_CONNECTING_TIME);
                            }

                            @Override
                            public void onFinish() {
                                try {
                                    CLog.w("[[ service stop ]]");
                                    // Any exception from stopping is swallowed so the callback
                                    // returns normally.
                                    stopService(serviceIntent);
                                } catch (Exception e) {
                                }
                            }
                        });
            } else {
                CLog.w("AppUserId is null, Please DeviceCert first");
                try {
                    stopService(serviceIntent);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            CLog.e(e.getMessage());
        }
        // Once killed, the system does not restart the service until it gets a new start command.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are ignored so that destruction finishes and the last log line is
            // written.
            if (MQTTBinder.getInstance().getChild() != null) {
                MQTTBinder.getInstance().getChild().cancelListener();
            }
        } catch (Exception e) { }
        CLog.i("onDestroy()");
    }
}
