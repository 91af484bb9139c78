package com.drataro.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.UUID;

/**
 * Network, app, OS and device facts the SDK sends and checks.
 */
public class PhoneState {

	public static boolean getWifiState(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean get3GState(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null where the device lacks that network type; that reads as not
		// connected.
		NetworkInfo info = manager.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure yields "", never null.
			CLog.e(e.toString());
			return "";
		}
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * Makes and stores the device's UUID once.
	 *
	 * @return true when a new one was made, false when one already existed
	 */
	public static boolean createDeviceToken(Context context) {
		// An existing UUID is never replaced, so the device keeps one identity across calls.
		if (!StringUtil.isEmpty(PMSUtil.getUUID(context))) {
			return false;
		}
		PMSUtil.setUUID(context, UUID.randomUUID().toString());
		return true;
	}

	/**
	 * @return true where notifications support the expanded (big picture) styles
	 */
	public static boolean isNotificationNewStyle() {
		// JELLY_BEAN is API 16, the level where Notification.BigPictureStyle first exists.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
