/*
 * Dispatches only bind and unbind results, pass-through messages and arrived notifications;
 * nothing here calls onSetTags, onDelTags, onListTags or onNotificationClicked.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * STAND-IN for Baidu's PushMessageReceiver: hands the broadcasts of the PushManager stand-in to the
 * app's callbacks. RECEIVE carries bind / unbind results; MESSAGE carries a pass-through message
 * (onMessage) or, with a title, a notification (onNotificationArrived).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_RECEIVE.equals(intent.getAction())) {
			int errorCode = intent.getIntExtra("error_msg", 0);
			String requestId = Long.toString(System.currentTimeMillis());
			if ("method_bind".equals(intent.getStringExtra("method"))) {
				onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("method_unbind".equals(intent.getStringExtra("method"))) {
				onUnbind(context, errorCode, requestId);
			}
		} else if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
			String customContent = intent.getStringExtra("custom_content");
			if (intent.hasExtra("title")) {
				onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"), customContent);
			} else {
				onMessage(context, intent.getStringExtra("message"), customContent);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContent);
}
