/*
 * Keeps one process-wide MQTT push connection and turns incoming messages into broadcasts to
 * PushReceiver. newInstance must run first to keep the context, and withInfo must run before a
 * ConnectInfo is started, because it sets the static client id and topic that addOption,
 * prepareClient, connect and subscribe read. withInfo builds the server URL, then creates, reuses
 * or replaces the single static ConnectInfo, which owns the Paho client, its options and a
 * main-thread handler that closes the connection after a delay. On a successful connect the topic
 * is subscribed and the caller's onConnect runs. Each close path that clears the client, and every
 * failed connect, ends in onFinish.
 */
package com.drataro.sdk.push.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drataro.sdk.common.security.SelfSignedSocketFactory;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.push.PushReceiver;

import java.io.ByteArrayInputStream;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import org.eclipse.paho.client.mqttv3.logging.MLog;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQTTBinder {

    private static final String MQTT_PROTOCOL_SSL = "ssl";

    private static final int MQTT_RETRY_CNT = 1;
    /**
     * Set once by newInstance and shared by every caller.
     */
    private static MQTTBinder instance;
    /**
     * The one live connection. withInfo replaces it only when the settings change.
     */
    private static ConnectInfo child;

    /**
     * Static so the nested ConnectInfo can read them. withInfo sets both, and addOption and
     * actionCallback use them, so neither may run before withInfo.
     */
    private static String clientId;
    private static String topic;
    private String url;

    public Context ctx;

    public static final String ACTION_RECEIVED_MSG = "org.mosquitto.android.mqtt.MSGRECVD";
    public static final String KEY_MSG = "org.mosquitto.android.mqtt.MSG";

    /**
     * Preference key under which the last close-message id is kept, so the id keeps advancing
     * across process restarts.
     */
    private static String KEY_HANDLER_CLOSE_ID = "KEY_HANDLER_CLOSE_ID";

    /**
     * The what-value used for delayed close messages. It is static, so every ConnectInfo handler
     * posts, removes and matches against whichever value withInfo set last.
     */
    private static int HANDLER_CLOSE_ID = 0;

    private Prefs pref;

    private static final String DB_SSL_SIGN_KEY = "ssl_sign_key";
    private static final String DB_SSL_SIGN_PASS = "ssl_sign_pass";

    private MQTTBinder(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Only the first call creates the binder, so the context from that call is kept and the
     * contexts of later calls are ignored.
     */
    public static MQTTBinder newInstance(Context ctx) {
        if (instance == null)
            instance = new MQTTBinder(ctx);
        return instance;
    }

    /**
     * Logs and returns null if newInstance has not yet run, so callers must handle null.
     */
    public static MQTTBinder getInstance() {
        if (instance == null) {
            CLog.e("MQTTBinder is null");
        }
        return instance;
    }

    public ConnectInfo getChild() {
        return child;
    }

    /**
     * The same with a 60-second keep-alive, returning the connection to start.
     */
    public ConnectInfo withInfo(String clientID, String protocol, String host, int port) {
        withInfo(clientID, protocol, host, port, 60);
        return child;
    }

    public void withInfo(String clientID, String protocol, String host, int port, int alive) {
        MQTTBinder.clientId = clientID;
        this.url = protocol + "://" + host + ":" + port;
        topic = PMSUtil.getApplicationKey(ctx);
        pref = new Prefs(ctx);

        if (child == null) {
            child = new ConnectInfo(ctx, protocol, url, alive);
            child.addOption();
            child.prepareClient(url);
        } else {
            // A child with no protocol is closed and dropped, and the method returns without
            // creating a replacement or advancing the close id. The next call will create a new
            // child.
            if (child.protocol == null) {
                CLog.w("The protocol already created is empty.");
                child.close();
                child = null;
                return;
            }

            // With the same protocol, server, keep-alive and client id the existing client is
            // reused: it is disconnected and then started again. Any other setting needs new
            // options and a new client, so the old client is closed and replaced.
            if (child.protocol.equals(protocol) && child.url.equals(url) && child.keepAlive == alive
                    && clientID.equals(child.option.getUserName())) {
                //기존에 연결된 정보를 stop -> 재연결
                child.beforeStopAfterRun();
            } else {
                //기존에 생성된 mqtt 설정과 다른 새로운 설정이 필요.
                child.forceClose();

                // The old client's disconnect is asynchronous, so it may still be finishing while
                // this new client is built. forceClose does not call onFinish.
                child = new ConnectInfo(ctx, protocol, url, alive);
                child.addOption();
                child.prepareClient(url);
            }
        }

        // The id advances on every completed withInfo call and starts at 1001 when nothing is
        // stored. After a stored 1,000,000 the next value is 1,000,001, which is above the limit,
        // so it wraps back to 1000.
        HANDLER_CLOSE_ID = pref.getInt(KEY_HANDLER_CLOSE_ID, 1000) + 1;

        if (HANDLER_CLOSE_ID > 1_000_000) {
            HANDLER_CLOSE_ID = 1_000;
        }

        pref.putInt(KEY_HANDLER_CLOSE_ID, HANDLER_CLOSE_ID);
    }

    /******************************
     * Static Interfaces -Callback
     * ****************************
     **/
    public interface IMQTTServiceCallback {
        public void onFinish();

        public void onConnect(ConnectInfo info);
    }

    /*****************************************************************************
     * Class
     * **************************************************************************
     **/
    public static class ConnectInfo {

        private Context context;
        public String protocol;// protocol
        private String url;// url
        private int keepAlive;
        private MqttConnectOptions option;
        private MqttAsyncClient client;
        private IMQTTServiceCallback callback;
        public int currentCnt;

        /**
         * Holds only the settings. addOption and prepareClient must then be called to build the
         * options and the client.
         */
        private ConnectInfo(Context ctx, String protocol, String url, int keepAlive) {
            this.context = ctx;
            this.protocol = protocol;
            this.url = url;
            this.keepAlive = keepAlive;
        }

        private void prepareClient(final String url) {
            try {
                // MemoryPersistence keeps in-flight message state only in memory. If construction
                // throws, client stays null and start will try to build it again.
                this.client = new MqttAsyncClient(url, clientId, new MemoryPersistence());
            } catch (MqttException e) {
                CLog.e(MLog.getMessageByResponseCode(e.toString()));
            }
        }

        /**
         * If building the SSL socket factory throws, the method logs the error and returns. The
         * clean-session, keep-alive, credential and version settings below are then left unset on
         * the new options.
         */
        private void addOption() {
            this.option = new MqttConnectOptions();

            // SSL 사용 시 keystore 설정 해줌
            if (MQTT_PROTOCOL_SSL.equals(protocol)) {
                try {
                    String ssl_sign_key = DataKeyUtil.getDBKey(context, DB_SSL_SIGN_KEY);
                    String ssl_sign_pass = DataKeyUtil.getDBKey(context, DB_SSL_SIGN_PASS);

                    this.option.setSocketFactory(SelfSignedSocketFactory.getSSLSocketFactory(
                            new ByteArrayInputStream(ssl_sign_key.getBytes()),
                            ssl_sign_pass));

                } catch (Exception e) {
                    CLog.e("[[ ConnectInfo ]] " + e.getMessage());
                    return;
                }
            }

            // With a clean session the broker keeps no earlier subscriptions, which is why
            // actionCallback subscribes again after every successful connect.
            this.option.setCleanSession(true);
            this.option.setKeepAliveInterval(keepAlive);

            this.option.setUserName(clientId);
            // The password sent is the topic, which withInfo took from the application key.
            this.option.setPassword(topic.toCharArray());

            this.option.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
        }

        /**
         * Core
         **/
        private final synchronized void start() {
            try {
                if (client == null) {
                    addOption();
                    prepareClient(url);
                }

                this.client.setCallback(this.mqttCallback);

                // The client id is passed as the user context. The result arrives asynchronously
                // in actionCallback.
                this.client.connect(this.option, clientId, this.actionCallback);

            } catch (MqttSecurityException e) {
                CLog.e("[[ start ]] " + e.getMessage());
            } catch (MqttException e) {
                CLog.e("[[ start ]] " + MLog.getMessageByResponseCode(e.toString()));
            }
        }

        /**
         * A null callback keeps the one set earlier, so restarts from beforeStopAfterRun still
         * reach the original listener.
         */
        public final synchronized void start(IMQTTServiceCallback callback) {
            if (callback != null) {
                this.callback = callback;
            }
            start();
        }

        /**
         * Adds a five-second margin. For example, 10,000 ms schedules the close 15,000 ms from
         * now, on the main looper.
         */
        public void closeToAfterMillisecond(long milisecond) {
            if (closeMQTTHandler != null) {
                closeMQTTHandler.sendEmptyMessageDelayed(HANDLER_CLOSE_ID, (milisecond + 5_000L));
            }
        }

        /**
         * Removes only messages whose what equals the current static id.
         */
        public void cancelListener() {
            if (closeMQTTHandler != null) {
                closeMQTTHandler.removeMessages(HANDLER_CLOSE_ID);
            }
        }

        /**
         * Core
         **/
        private void close() {
            if (this.client != null) {
                boolean isConnect = this.client.isConnected();
                CLog.i("[[ close ]] isConnect: " + isConnect);
                // A client that is not connected, such as one whose connect failed, is closed at
                // once and cleared, and onFinish is called.
                if (isConnect) {
                    try {
                        // A quiesce timeout of 0 disconnects without waiting for outstanding work.
                        // The client is closed and cleared only in onSuccess.
                        this.client.disconnect(0, clientId, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken mqttToken) {
                                CLog.d("[[ close, onSuccess ]] ");
                                try {
                                    client.close();

                                    CLog.i("[[ close, isConnect ]] " + client.isConnected());
                                } catch (MqttException e) {
                                    CLog.w("Client is not close: " + e.getMessage());
                                } finally {
                                    // Clearing the client even when close throws makes the next
                                    // start build a fresh client and fresh options.
                                    client = null;
                                    if (callback != null)
                                        callback.onFinish();
                                }
                            }

                            @Override
                            public void onFailure(IMqttToken mqttToken, Throwable exception) {
                                CLog.d("[[ close, onFailure ]] ");
                            }
                        });
                    } catch (MqttException e) {
                        CLog.w("[[ close ]] " + MLog.getMessageByResponseCode(e.toString()));
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        this.client.close();
                    } catch (MqttException e) {
                        CLog.w("Client is not close: " + e.getMessage());
                    } finally {
                        client = null;
                        if (callback != null)
                            callback.onFinish();
                    }
                }
            } else {
                CLog.w("[[ disconnect ]] client is null");
            }
        }

        /**
         * Unlike close, this never calls onFinish, and it does nothing to a client that is not
         * connected.
         */
        private void forceClose() {
            if (this.client != null) {
                boolean isConnect = this.client.isConnected();
                CLog.i("[[ close ]] isConnect: " + isConnect);
                if (isConnect) {
                    try {
                        this.client.disconnect(0, clientId, new IMqttActionListener() {

                            @Override
                            public void onSuccess(IMqttToken mqttToken) {
                                CLog.d("[[ close, onSuccess ]] ");
                                try {
                                    client.close();
                                    client = null;
                                } catch (MqttException e) {
                                } finally {
                                    client = null;
                                }
                            }

                            @Override
                            public void onFailure(IMqttToken mqttToken, Throwable exception) {
                                CLog.d("[[ close, onFailure ]] ");
                            }
                        });
                    } catch (MqttException e) {
                        CLog.w("[[ forceClose ]] " + MLog.getMessageByResponseCode(e.toString()));
                    } catch (Exception e) {
                    }
                }
            } else {
                CLog.w("[[ forceClose ]] client is null");
            }
        }

        /**
         * Reuses the same client and options. A connected client is restarted only after its
         * disconnect succeeds, and a disconnected one is started at once.
         */
        private void beforeStopAfterRun() {
            if (this.client != null) {
                boolean isConnect = this.client.isConnected();
                CLog.i("[[ beforeStopAfterRun ]] isConnect: " + isConnect);
                if (isConnect) {
                    try {
                        this.client.disconnect(0, clientId, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                CLog.d("[[ beforeStopAfterRun, onSuccess ]] ");
                                // start is called from Paho's callback thread, which works because
                                // it is synchronized on this ConnectInfo.
                                start();
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                CLog.d("[[ beforeStopAfterRun, onFailure ]] " + exception);
                                // Something went wrong e.g. connection timeout or firewall problems
                            }
                        });
                    } catch (MqttException e) {
                        CLog.w("[[ beforeStopAfterRun ]] " + MLog.getMessageByResponseCode(e.toString()));
                    } catch (Exception e) {
                    }
                } else {
                    start();
                }
            }
        }

        /**
         * The below are callbacks
         **/
        private IMqttActionListener actionCallback = new IMqttActionListener() {

            @Override
            public void onSuccess(IMqttToken mqttToken) {
                try {
                    // Resetting the count means a later failure gets a fresh retry budget.
                    currentCnt = 0;
                    // QoS 1 asks for at-least-once delivery, so the same message can arrive more
                    // than once.
                    client.subscribe(topic, 1);

                    if (callback != null)
                        callback.onConnect(child);
                } catch (MqttException e) {
                    CLog.e("[[ onSuccess ]] " + MLog.getMessageByResponseCode(e.toString()));
                }
            }

            @Override
            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                if (throwable != null) {
                    CLog.w("[[ onFailure ]] currentUri:" + client.getCurrentServerURI() + " " + MLog.getMessageByResponseCode(throwable.toString()));
                } else {
                    CLog.w("[[ onFailure ]] currentUri:" + client.getCurrentServerURI());
                }

                try {
                    // Blocks the thread running the listener for two seconds before the client is
                    // closed.
                    Thread.sleep(2000);
                } catch (Exception e) {
                }

                CLog.d("[[ onFailure ]] currentCnt(" + currentCnt + ")");

                // With a retry count of 1, the first failure raises currentCnt to 1 and the second
                // resets it to 0. Both branches close the client and call onFinish; the next start
                // builds a new client and connects again.
                if (MQTT_RETRY_CNT > currentCnt) {
                    currentCnt++;
                    try {
                        close();
                    } catch (Exception e) {
                        CLog.w("[[ onFailure ]] retryConnect: " + e.getMessage());
                    }
                } else {
                    try {
                        currentCnt = 0;
                        close();
                    } catch (Exception e) {
                        CLog.w(e.getMessage());
                    }
                }
            }
        };

        /**
         * connectionLost only logs. Reconnecting is left to whoever calls withInfo or start again.
         */
        private MqttCallback mqttCallback = new MqttCallback() {
            @Override
            public void connectionLost(Throwable e) {
                if (e != null) {
                    CLog.w("[[ connectionLost ]]" + MLog.getMessageByResponseCode(e.toString()));
                } else {
                    CLog.w("[[ connectionLost ]]");
                }
            }

            @Override
            public void messageArrived(String tp, MqttMessage msg) {
            /*
             * if send message from publisher is empty, occur exception null point
             * */

                if (msg == null) {
                    CLog.w("[[ messageArrived ]] message is empty");
                    return;
                }

                if (msg.getPayload() == null) {
                    CLog.w("[[ messageArrived ]] message payload is empty");
                    return;
                }

                // Uses the platform default charset, which is UTF-8 on Android.
                String message = new String(msg.getPayload());
                // The intent names PushReceiver directly, so it goes to that component in this
                // app.
                Intent intent = new Intent(context, PushReceiver.class);
                intent.setAction(ACTION_RECEIVED_MSG);
                intent.putExtra(KEY_MSG, message);
                context.sendBroadcast(intent);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                // If client send message, there is no action.
            }
        };

        private Handler closeMQTTHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // A close message posted before withInfo changed the id no longer matches and is
                // ignored.
                if (message.what == HANDLER_CLOSE_ID) {
                    // Drops any other close messages still queued with the same id, so one close
                    // runs per burst of requests.
                    removeMessages(HANDLER_CLOSE_ID);
                    close();
                }
            }
        };
    }
}
