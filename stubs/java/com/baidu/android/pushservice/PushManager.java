package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for Baidu's push service (its SDK and push cloud can't be had here). startWork binds at
 * once: it broadcasts the bind result to the app's PushMessageReceiver, with a channel id derived
 * from the API key, or error code 30600 when the key is empty. stopWork broadcasts the unbind.
 */
public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", "method_bind");
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra("error_msg", 30600);
		} else {
			intent.putExtra("app_id", apiKey)
					.putExtra("user_id", Integer.toHexString((apiKey + context.getPackageName()).hashCode()))
					.putExtra("channel_id", Long.toString(Math.abs((long) apiKey.hashCode() * 31 + context.getPackageName().hashCode())));
		}
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
		context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
				.putExtra("method", "method_unbind"));
	}
}
