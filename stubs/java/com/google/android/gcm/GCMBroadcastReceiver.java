package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for the receiver of Google's GCM client library (not served by Maven Central): takes
 * GCM's RECEIVE and REGISTRATION broadcasts and hands them to the app's GCMIntentService (the
 * app's package + ".GCMIntentService").
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unlike GCM's receiver, this takes no wake lock.
		context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}
}
