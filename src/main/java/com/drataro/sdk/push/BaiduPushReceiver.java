/*
 * Receives Baidu push callbacks and hands their payloads to the SDK's own PushReceiver. A
 * successful bind stores the channel id, and a failed bind stores "noToken" under the same key. A
 * pass-through message is parsed as JSON and its "custom_content" string is broadcast. An arrived
 * notification's custom content is broadcast as is. Both broadcasts use the same action, extra key
 * and package category, so PushReceiver gets them in the same form. The tag and click callbacks do
 * nothing.
 */
package com.drataro.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushReceiver extends PushMessageReceiver implements IPMSConsts {
	/**
	 * Action set on every broadcast sent to PushReceiver, for both pass-through messages and
	 * arrived notifications.
	 */
	public static final String INTENT_RECEIVED_MSG = "com.baidu.push.intent.RECEIVE";

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		CLog.i("onBind errorCode=" + errorCode + " appid=" + appid + " userId="
				+ userId + " channelId=" + channelId + " requestId=" + requestId);
		// Any nonzero error code stores "noToken" instead of the channel id, so the key always
		// gets a value after a bind attempt.
		if ((errorCode != 0)) {
			DataKeyUtil.setDBKey(context, "baidu_channel_id", "noToken");
		} else { 
			DataKeyUtil.setDBKey(context, "baidu_channel_id", channelId);
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		CLog.i("onUnbind errorCode=" + errorCode + " requestId = " + requestId);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		CLog.i("PushMessageReceiver","투명푸시 message=\"" + message + "\" customContentString="+ customContentString);
		// The intent names PushReceiver explicitly and adds the app's package name as a category.
		Intent intent = new Intent(context,PushReceiver.class)
		.setAction(INTENT_RECEIVED_MSG);
		intent.addCategory(context.getPackageName());

		try {
			// If the message is not JSON or has no "custom_content" string, a JSONException is
			// thrown, nothing is broadcast and only the error is logged.
			JSONObject jo = new JSONObject(message);
			String customContent = jo.getString("custom_content");
			intent.putExtra("org.mosquitto.android.mqtt.MSG", customContent);
			context.sendBroadcast(intent);
		} catch (JSONException e) {
			CLog.e(e.toString());
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContent) {
		
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContent) {
		CLog.i("알람클릭 title=\"" + title + "\" description=\"" + description
				+ "\" customContent=" + customContent);
		Intent intent = new Intent(context,PushReceiver.class)
		.setAction(INTENT_RECEIVED_MSG);
		intent.addCategory(context.getPackageName());

		// Unlike onMessage, the custom content is forwarded without parsing, so a null or non-JSON
		// value is still broadcast.
		intent.putExtra("org.mosquitto.android.mqtt.MSG", customContent);
		context.sendBroadcast(intent);
	}
}
