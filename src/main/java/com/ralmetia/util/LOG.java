package com.ralmetia.util;

/**
 * 로깅 메소드. 현재 모든 메소드는 아무것도 출력하지 않는다.
 */
public class LOG {

	private static final String TAG = "DOOTA";

	/**
	 * Callers still build their message strings even though nothing is written.
	 */
	public static void info(Class pCls, String pMsg) {

	}
	public static void info(String pMethodNames,String pMsg) {

	}
	public static void error(Class pCls, String pMsg, Throwable pEx) {

	}

	public static void error(String pMethodNames, String pMsg, Throwable pEx) {


	}
}
