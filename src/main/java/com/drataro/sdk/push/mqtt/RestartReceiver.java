/*
 * Drives the periodic MQTT cycle. On "MQTT.RESTART", "MQTT.START", "MQTT.FORCE_START" or boot
 * completed, with both the MQTT flag and the private flag set to "Y", it schedules the next alarm
 * 15 minutes ahead. It then starts the connect work, through MQTTJobIntentService on Android O and
 * later or MQTTIntentService before that. Each alarm fires "MQTT.RESTART" back here, so the cycle
 * repeats while both flags stay "Y". Any other case cancels the alarm and so ends the cycle.
 */
package com.drataro.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;

public class RestartReceiver extends BroadcastReceiver implements IPMSConsts{

    /**
     * 1 * 60 * 1000 = 60000 ms. The connect services use it to close a connection one minute after
     * it opens.
     */
    public static final long DEFAULT_CONNECTING_TIME = 1 * 60 * 1000;

    synchronized public void onReceive(Context context, Intent intent) {
        MQTTScheduler scheduler = MQTTScheduler.getInstance();
        if(intent != null){
            String action = intent.getAction();

            if(!TextUtils.isEmpty(action)) {
                // The boot action lets the cycle start again after a reboot.
                if ("MQTT.RESTART".equals(action) || "MQTT.START".equals(action) || "MQTT.FORCE_START".equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    // mqtt private / public check
                    if("Y".equals(PMSUtil.getMQTTFlag(context)) && "Y".equals(PMSUtil.getPrivateFlag(context))) {
                        // set scheduler (for connection check)
                        scheduler.setSchedule(context);

                        // From Android O, starting a background service from a receiver is
                        // restricted, so the work is enqueued as a job. The intent's target is not
                        // read by onHandleWork.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            MQTTJobIntentService.enqueueWork(context, new Intent(context, RestartReceiver.class));
                        } else {
                            context.startService(new Intent(context, MQTTIntentService.class));
                        }
                    } else{
                        // If either flag is not "Y", the pending alarm is removed, so no further
                        // restarts happen until a start action arrives with both flags on.
                        scheduler.cancelSchedule(context);
                        CLog.w("[ RestartReceiver ] private is not enabled");
                    }
                } else {
                    // An action not named above, or an empty or null intent, cancels the alarm and
                    // so ends the chain.
                    scheduler.cancelSchedule(context);
                    CLog.w("[ RestartReceiver ] not support action: " + action);
                }
            } else{
                scheduler.cancelSchedule(context);
                CLog.w("[ RestartReceiver ] intent action is empty");
            }
        } else {
            scheduler.cancelSchedule(context);
            CLog.w("[ RestartReceiver ] intent is null");
        }
    }
}
