package com.ralmetia.wxapi;

/**
 * WeChat sign-in settings and the results WeChatLoginActivity hands back.
 */
public class WeChatConstant {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String SCOPE = "snsapi_userinfo";

	/** Sent as the ordinal of the "ErrorCode" extra. */
	public enum ErrorCase {
		/**
		 * Callers receive ordinals, so reordering changes the codes; Success is 0, Parsing 1,
		 * Known 2.
		 */
		Success, Parsing, Known
	}
}
