package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for Google's GCM client library (not served by Maven Central): an IntentService that
 * hands GCM's intents to the app, REGISTRATION to onRegistered / onUnregistered / onError and
 * RECEIVE to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {
	public static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		if (INTENT_REGISTRATION.equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context, intent.getStringExtra("unregistered"));
			} else {
				// Every other registration reply goes straight to onError, with none of the retry
				// and onRecoverableError handling that Google's library applies to
				// SERVICE_NOT_AVAILABLE.
				onError(context, error);
			}
		} else if (INTENT_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
