package com.drataro.sdk.api;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.drataro.sdk.common.util.PMSUtil;

/**
 * Starts and stops Baidu push, logging in with the API key from PMSUtil.
 */
public class BaiduAPICall {

	/**
	* Baidu startWork
	*/
	public static void baiduStartWork(Context context) {
		// 0: log in with the API key
		PushManager.startWork(context, 
			0, 
			PMSUtil.getBaiduAPIKey(context));
	}

	/**
	* Baidu stopWork
	*/
	public static void baiduStopWork(Context context) {
		PushManager.stopWork(context);
	}
}
