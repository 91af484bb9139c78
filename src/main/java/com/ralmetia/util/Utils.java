/*
 * Holds app-wide settings and mutable flags as public static fields, plus helpers that write and
 * read strings in the private preferences file `IDFS2016`. Each URL is built once, when the class
 * initializes, by joining `DOMAIN_NAME` with a path. Reassigning `DOMAIN_NAME` later does not
 * change those URLs. `HttpUtils` reads `REG_ID` for every push request, so it must be set before
 * those requests run.
 */
package com.ralmetia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
	public static String DOMAIN_NAME = "shop-cn.example";
	 public static String PROJECT_ID = "YOUR_PROJECT_ID";

	/**
	 * `HttpUtils` sends this as the `deviceKey` form field.
	 */
	public static String REG_ID = "";

	public static String MAIN_URL_KR = "http://" + DOMAIN_NAME + "/m/main/main/main.do";
	public static String MAIN_URL_CN = "http://" + DOMAIN_NAME + "/m/main/main/main.do";
	public static String MAIN_URL_EN = "http://" + DOMAIN_NAME + "/m/main/main/main.do";

	/**
	 * Target of the push-received POST in `HttpUtils`.
	 */
	public static String HTTP_POST_MSG_URL = "http://" + DOMAIN_NAME + "/m/push/receivePush";
	/**
	 * Target of the push-read POST in `HttpUtils`.
	 */
	public static String HTTP_POST_READ_URL = "http://" + DOMAIN_NAME + "/m/push/readPush";

	//앱 버전 체크 URL
	public static String HTTP_POST_APP_VER_URL = "http://" + DOMAIN_NAME +  "/m/";

	//// 로그아웃 url
	public static String LOGOUT_URL = "http://" +DOMAIN_NAME +  "/m/login/appLogout";
		
	public static boolean IS_PUSH_RECEIVE = false;	//푸쉬수신 여부
	
	public static boolean PUSH_MSG_READ = false;	//푸쉬메시지를 눌렀을때 상세이동 여부
	
	public static boolean NET_STATE = false;
	
	public static int PUSH_NUM = 0;
	
	public static boolean PUSH_STATE = true;
	
	public static boolean FIRST_DONE = true;
	
	//마켓선언 
	 public static String MARKET_APP = "https://android.myapp.com/myapp/detail.htm?apkName=com.ralmetia";
	 public static String MARKET_APP_TSTORE = "http://tsto.re/0000674249";
	 public static String APP_PAKAGE_NAME = "com.ralmetia";
	 
	 public static String MARKET_EMAIL_ID = "market@example.com";
	 public static String MARKET_PW = "YOUR_MARKET_PASSWORD";

	 public static boolean CACHE_DELETE = true;
	 
	 public static boolean IS_INIT = true;
	 
	 public static boolean IS_UPDATE = false;
		
	 public static int MARKET_VERSION = 0;	 
	 
	 public static SimpleDateFormat sfmt = new SimpleDateFormat("yyyyMMddHHmmss");
	 /**
	  * Formatted once, when the class loads, so it keeps that moment's time for the whole process.
	  */
	 public static String nowdate = sfmt.format(new Date());
	 
	 /**
	  * Because `nowdate` is fixed, this query string stays the same until the process restarts.
	  */
	 public static String AGREEMENT_URL = "http://" + DOMAIN_NAME + "/iddf/agree_pop.html?" + nowdate; 
	 
	    
   //wechat package name.
	public static String WECHAT_PACKAGE_NAME = "com.tencent.mm";
	
	/**
	 * 설정 값을 저장한다.
	 * @param pKey	  저장하고자 하는 설정 값의 KEY 값
	 * @param pValue  저장하고자 하는 설정 값
	 */
	public static void setPerfString(Activity pActivity,String pKey,String pValue) {
		// A null key or value makes the call a no-op, so no null is ever stored.
		if(pValue == null || pKey == null) return;

		SharedPreferences sp = pActivity.getSharedPreferences("IDFS2016", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(pKey, pValue);
		// `commit` writes to disk synchronously, so the value is saved before the method returns.
		editor.commit();
	}

	/**
	 * 설정 값을 불러온다.
	 * @param pActivity
	 * @param pKey
	 * @param pDefault
	 * @return
	 */
	public static String getPerfString(Activity pActivity, String pKey, String pDefault) {
		// A null default returns "" without reading the stored value at all.
		if(pDefault == null) return "";

		SharedPreferences sp = pActivity.getSharedPreferences("IDFS2016", Context.MODE_PRIVATE);
		
		// The default is returned only when `pKey` has no saved string.
		String result = sp.getString(pKey, pDefault);

		return result;
	}
}
