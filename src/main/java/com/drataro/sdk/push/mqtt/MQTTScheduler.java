/*
 * Schedules and cancels the wake-up alarm that restarts the MQTT connection cycle. It is a lazily
 * created singleton that caches the AlarmManager on first use. setSchedule sets one RTC_WAKEUP
 * alarm DEFAULT_SCHEDULE_TIME from now, which broadcasts "MQTT.RESTART" to RestartReceiver.
 * cancelSchedule builds an intent with the same component, action and request code, so it finds
 * and cancels that same PendingIntent. Because FLAG_UPDATE_CURRENT reuses one PendingIntent, a new
 * schedule replaces the pending alarm rather than adding a second one.
 */
package com.drataro.sdk.push.mqtt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;

import java.util.Calendar;

public class MQTTScheduler {
    /**
     * 15 * 60 * 1000 = 900000 ms, the gap between restart alarms.
     */
    public static final long DEFAULT_SCHEDULE_TIME = 15 * 60 * 1000;
    /**
     * Request code shared by makePendingIntent and cancelSchedule; if the two differed, cancel
     * would not match the scheduled alarm.
     */
    private static final int SCHEDULE_ALARM_UNIQUE_ID = 901232;

    private static MQTTScheduler instance;
    public AlarmManager privateAlarm;

    private MQTTScheduler(){}

    public static MQTTScheduler getInstance(){
        if(instance == null){
            instance = new MQTTScheduler();
        }
        return instance;
    }

    public void setSchedule(Context context){
        if(privateAlarm == null){
            privateAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        // Example: if now is 1000000 ms, the alarm is set for 1900000 ms, which is 15 minutes
        // later.
        long timeInMillis = Calendar.getInstance().getTimeInMillis() + MQTTScheduler.DEFAULT_SCHEDULE_TIME;
        CLog.d("AlarmManager Schedule next alarm at " + DateUtil.getMillisecondsToDate(timeInMillis));

        int OS_Version = Build.VERSION.SDK_INT;
        CLog.i("Device os version: " + OS_Version + ", Release version: " + Build.VERSION.RELEASE);
        try {
            // Android M and later use setExactAndAllowWhileIdle so the alarm can fire during Doze.
            // KitKat to L use setExact, because plain set may be delayed from KitKat on. Older
            // versions use set, which is exact there.
            if (OS_Version >= Build.VERSION_CODES.M) {
                if (OS_Version >= Build.VERSION_CODES.M) {
                    CLog.d("Alarm schedule using setExactAndAllowWhileIdle.");
                    privateAlarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, makePendingIntent(context));
                }
            } else if (OS_Version >= Build.VERSION_CODES.KITKAT) {
                if (OS_Version >= Build.VERSION_CODES.KITKAT) {
                    CLog.d("Alarm schedule using setExact.");
                    privateAlarm.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, makePendingIntent(context));
                }
            } else {
                CLog.d("Alarm schedule using set.");
                privateAlarm.set(AlarmManager.RTC_WAKEUP, timeInMillis, makePendingIntent(context));
            }
        } catch (Exception e){
            CLog.e(e.getMessage());
        }
    }

    public void cancelSchedule(Context context){
        CLog.d("cancelSchedule init..");

        if(privateAlarm == null){
            privateAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        try{
            Intent intent = new Intent(context, RestartReceiver.class);
            intent.setAction("MQTT.RESTART");

            // Cancelling the alarm removes it from AlarmManager, and cancelling the PendingIntent
            // itself invalidates it for any other holder.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SCHEDULE_ALARM_UNIQUE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            privateAlarm.cancel(pendingIntent);
            pendingIntent.cancel();
        }catch(Exception e){
            CLog.e("[ cancelSchedule ] exception: " + e.getMessage());
        }
    }

    /**
     * Each call returns the same PendingIntent (same component, action and request code), updated
     * in place by FLAG_UPDATE_CURRENT.
     */
    private PendingIntent makePendingIntent(Context context){
        Intent intent = new Intent(context, RestartReceiver.class);
        intent.setAction("MQTT.RESTART");

        return PendingIntent.getBroadcast(context, SCHEDULE_ALARM_UNIQUE_ID, intent ,PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
