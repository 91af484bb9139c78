/*
 * Does the same MQTT connect work as MQTTIntentService, but as a JobIntentService. RestartReceiver
 * uses this path on Android O and later. enqueueWork queues an intent under a fixed job id.
 * onHandleWork ignores the intent's contents and reads the server URL and user id from storage. It
 * starts the MQTTBinder connection, which is asked to close
 * RestartReceiver.DEFAULT_CONNECTING_TIME after it connects. When the system stops the work or
 * destroys the service, the binder's listener is cancelled.
 */
package com.drataro.sdk.push.mqtt;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;

import java.net.URI;

public class MQTTJobIntentService extends JobIntentService {
    /**
     * JobIntentService needs the same job id for every enqueue of this class, so the id is a
     * constant.
     */
    static final int JOB_ID = 12423;

    static void enqueueWork(Context context, Intent intent) {
        CLog.i("MQTTJobIntentService enqueueWork()");
        // The application context is passed, so the caller's component context is not held by the
        // queued work.
        enqueueWork(context.getApplicationContext(), MQTTJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        CLog.i("MQTTJobIntentService onHandleWork()");

        String url = PMSUtil.getMQTTServerUrl(getApplicationContext());
        if(TextUtils.isEmpty(url)){
            CLog.w("url is empty");
            return;
        }

        try {
            URI uri = new URI(url);

            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            String userId = PMSUtil.getAppUserId(getApplicationContext());
            // Without a user id, no binder is created and the work ends silently.
            if(!TextUtils.isEmpty(userId)){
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
    public boolean onStopCurrentWork() {
        CLog.i("MQTTJobIntentService onStopCurrentWork()");

        // Called when the system stops the job early; the connection listener is cancelled first.
        if(MQTTBinder.getInstance() != null && MQTTBinder.getInstance().getChild() != null)
            MQTTBinder.getInstance().getChild().cancelListener();

        // Returning true asks JobIntentService to reschedule the work. That happens on Android P
        // and later; older versions return false, so stopped work is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CLog.i("MQTTJobIntentService onDestroy()");

        // The same null-guarded cancel as in onStopCurrentWork, for a normal end of the service.
        if(MQTTBinder.getInstance() != null && MQTTBinder.getInstance().getChild() != null)
            MQTTBinder.getInstance().getChild().cancelListener();
    }
}
