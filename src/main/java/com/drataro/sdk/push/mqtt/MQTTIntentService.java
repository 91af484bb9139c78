/*
 * Runs one short MQTT connection on a background thread; this is the service RestartReceiver
 * starts below Android O. It splits the stored server URL into scheme, host and port and sets up
 * the MQTTBinder singleton with the app user id. It then starts the binder's connection, whose
 * onConnect callback asks for it to close after RestartReceiver.DEFAULT_CONNECTING_TIME. If the
 * URL or user id is empty, no connection is made. onDestroy cancels the binder's listener.
 */
package com.drataro.sdk.push.mqtt;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;

import java.net.URI;

public class MQTTIntentService extends IntentService implements IPMSConsts {
    public MQTTIntentService() {
        super("MQTTIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        CLog.i("MQTTIntentService onHandleIntent()");

        String url = PMSUtil.getMQTTServerUrl(getApplicationContext());
        // With no server URL there is nothing to connect to, so the work ends here.
        if(TextUtils.isEmpty(url)) {
            CLog.w("url is empty");
            return;
        }

        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // getPort returns -1 when the URL has no explicit port, and that value is passed on
            // unchanged.
            int port = uri.getPort();
            String userId = PMSUtil.getAppUserId(getApplicationContext());

            if (!TextUtils.isEmpty(userId)) {
                // newInstance must run before getInstance below, so that getChild returns the
                // connection info set here.
                MQTTBinder.newInstance(getApplicationContext()).withInfo(userId, scheme, host, port, 60);

                MQTTBinder.ConnectInfo info = MQTTBinder.getInstance().getChild();
                if(info != null) {
                    info.start(new MQTTBinder.IMQTTServiceCallback() {
                        @Override
                        public void onConnect(MQTTBinder.ConnectInfo info) {
                            // 연결 후 1분이후 연결 해지 처리
                            info.closeToAfterMillisecond(RestartReceiver.DEFAULT_CONNECTING_TIME);
                        }

                        @Override
                        public void onFinish() {
                            CLog.d("[ Binder finish ]");
                        }
                    });
                }
            }
        }catch(Exception e){
            CLog.e("Receiver error(mqtt) " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CLog.i("MQTTIntentService onDestroy()");

        // Both null checks are needed because the service may end before any binder or child was
        // created, for example when the URL was empty.
        if(MQTTBinder.getInstance() != null && MQTTBinder.getInstance().getChild() != null)
            MQTTBinder.getInstance().getChild().cancelListener();
    }
}
