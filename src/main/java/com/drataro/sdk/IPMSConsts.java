/*
 * Collects the shared constants of the SDK: the name of a properties file and the keys read from
 * it, preference and database keys, server API endpoint names, JSON field names, result codes,
 * broadcast action strings, and layout keys and view type numbers for popup screens. Every field
 * of an interface is implicitly public, static and final, so the entries written without those
 * modifiers are constants too. All of them are compile-time constants, which the compiler copies
 * into each class that uses them, so changing a value means recompiling those classes as well. A
 * class that implements the interface can use the names without qualifying them.
 */
package com.drataro.sdk;

/**
 * SDK 기본 설정/기능 관련 Constant 클래스
 */
public interface IPMSConsts {
	public static final String PMS_PROPERY_NAME				= "pms.properties";
	public static final String RECEIVER_CHANGE_POPUP 		= "receiver_popup_change";
	/**
	 * The value 1800000 equals 30 × 60 × 1000, so it is thirty minutes if it is read as
	 * milliseconds; it is a long literal, so arithmetic with other long times does not overflow
	 * int.
	 */
	public static final long EXPIRE_RETAINED_TIME			= 1800000L;
	
	public static final String PRE_DOWNLOAD_SERVER_URL 		= "download_server_url";

	/**
	 * License states are single letters. "P" is also the value of TYPE_PREV, so a check that sees
	 * only the string cannot tell which of the two constants it came from.
	 */
	public static final String LICENSE_ACTIVITY				= "A";
	public static final String LICENSE_PENDING 				= "P";
	public static final String LICENSE_EXPIRED 				= "E";
	public static final String RECEIVER_PUSH	 			= "com.drataro.sdk.push";

	/**
	 * These five values are the platform's standard broadcast action strings, including the
	 * "ACTION_" text inside the two power action values, so they compare equal to the action of a
	 * system intent.
	 */
	public static final String ACTION_PACKAGE_RESTARTED 	= "android.intent.action.PACKAGE_RESTARTED";
	public static final String ACTION_BOOT_COMPLETED 		= "android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_USER_PRESENT 			= "android.intent.action.USER_PRESENT";
	public static final String ACTION_POWER_CONNECTED 		= "android.intent.action.ACTION_POWER_CONNECTED";
	public static final String ACTION_POWER_DISCONNECTED 	= "android.intent.action.ACTION_POWER_DISCONNECTED";

	/**
	 * These actions use a plain "MQTT." prefix outside the android namespace. Each value is
	 * distinct, so a receiver can switch on the action string.
	 */
	public static final String ACTION_FORCE_START 			= "MQTT.FORCE_START";
	public static final String ACTION_START 				= "MQTT.START";
	public static final String ACTION_RESTART 				= "MQTT.RESTART";
	public static final String ACTION_RECONNECT 			= "MQTT.RECONNECT";
	public static final String ACTION_CHANGERECONNECT 		= "MQTT.CHANGERECONNECT";
	public static final String ACTION_STOP 					= "MQTT.STOP";

	/**
	 * These hold only endpoint names ending in ".m", not full addresses.
	 */
	public String API_DEVICE_CERT 							= "deviceCert.m";
	public String API_CLICK_MSG 							= "clickMsg.m";
	public String API_READ_MSG 								= "readMsg.m";
	public String API_NEW_MSG 								= "newMsg.m";
	public String API_COLLECT_LOG 							= "collectLog.m";
	public static final String API_LOGIN_PMS 				= "loginPms.m";
	public static final String API_LOGOUT_PMS 				= "logoutPms.m";
	public static final String API_SET_CONFIG 				= "setConfig.m";
	
	public String KEY_API_DEFAULT 							= "d";
	public String KEY_API_CODE 								= "code";
	public String KEY_API_MSG 								= "msg";

	public static final String KEY_DATA 					= "d";

	/**
	 * Message id and type use the one-letter field names "i" and "t". They must match the payload
	 * exactly, because JSON keys are case-sensitive.
	 */
	public String KEY_MSG_ID 								= "i";
	public String KEY_MSG_TYPE 								= "t";
	public String KEY_NOTI_TITLE 							= "notiTitle";
	public String KEY_NOTI_MSG 								= "notiMsg";
	public String KEY_NOTI_IMG 								= "notiImg";
	public String KEY_SOUND 								= "sound";

	public String PRO_USE_LOCATION 							= "use_location";
	public String PRO_API_SERVER_URL 						= "api_server_url";
	public String PRO_MQTT_SERVER_URL_TCP 					= "mqtt_server_url_tcp";
	public String PRO_MQTT_SERVER_URL_SSL 					= "mqtt_server_url_ssl";
	public String PRO_APP_KEY 								= "app_key";
	public String PRO_DEBUG_FLAG 							= "debug_flag";
	public String PRO_DEBUG_LOG_FLAG 						= "debug_log_falg";
	public String PRO_DEBUG_TAG 							= "debug_tag";
	public String PRO_MQTT_FLAG 							= "mqtt_flag";
	public String PRO_MQTT_POLLING_FLAG 					= "mqtt_polling_flag";
	public String PRO_MQTT_POLLING_INTERVAL 				= "mqtt_polling_interval";
	public String PRO_MQTT_SERVER_KEEPALIVE 				= "mqtt_server_keepalive";
	public String PRO_PUSH_POPUP_ACTIVITY 					= "push_popup_activity";
	public String PRO_PUSH_POPUP_SHOWINT_FLAG 				= "push_popup_showing_flag";
	public String PRO_PUSH_POPUP_SHOWING_TIME 				= "push_popup_showing_time";
	public String PRO_BIG_TEXT_MODE 						= "big_text_mode";
	public String PRO_SCREEN_WAKEUP_FLAG 					= "screen_wakeup_flag";

	public String PRO_NOTI_GROUP_FLAG 						= "noti_group_flag";
	public String PRO_NOTI_RECEIVER_ACTION 					= "noti_receiver";
	public String PRO_NOTI_RECEIVER_CLASS 					= "noti_receiver_class";

	public String PRO_NOTI_O_BADGE 							= "noti_o_badge";
	public String PRO_PUSH_RECEIVER_ACTION 					= "push_receiver_action";
	public String PRO_PUSH_RECEIVER_CLASS 					= "push_receiver_class";

	/**
	 * PREF_FILE_NAME names the preference file, and the PREF_ constants after it are the key names
	 * inside that file.
	 */
	public String PREF_FILE_NAME 							= "pref_pms";
	public String PREF_BADGE_COUNT 							= "pref_badge_count";
	public String PREF_APP_USER_ID 							= "pref_app_user_id";
	public String PREF_WEB_LINK_URL 						= "pref_web_link_url";
	public String PREF_CLICK_LIST 							= "click_list";
	public String PREF_READ_LIST 							= "read_list";
	public String PREF_DEVICECERT_STATUS 					= "pref_devicecert_status";
	public String PREF_LAST_API_TIME 						= "pref_last_api_time";
	public String PREF_ENC_KEY 								= "pref_enc_key";

	/**
	 * Result codes are three-digit strings. Compare them with equals, because a code parsed from a
	 * response is a different String object from the constant. The leading zeros of "000" survive
	 * only because it is a string, and parsing it to an int would give 0.
	 */
	public String CODE_SUCCESS 								= "000";
	public String CODE_INNER_ERROR 							= "200";
	public String CODE_EXTRA_ERROR 							= "201";

	public String CODE_WRONG_SIZE_PARAM 					= "101";

	public String CODE_NULL_PARAM 							= "100";
	public String CODE_WRONG_PARAM 							= "102";
	public String CODE_WRONG_SESSION 						= "105";
	public String CODE_API_INVALID 							= "109";

	public String CODE_DECRPYT_FAIL 						= "103";
	public String CODE_PARSING_JSON_ERROR 					= "104";
	public String CODE_ENCRYPT_ERROR 						= "106";

	/**
	 * The 9xx codes run consecutively from 901 to 907, with no gaps.
	 */
	public String CODE_SESSION_EXPIRED 						= "901";
	public String CODE_CONNECTION_ERROR 					= "902";
	public String CODE_NOT_RESPONSE 						= "903";
	public String CODE_URL_IS_NULL 							= "904";
	public String CODE_PARAMS_IS_NULL 						= "905";
	public String CODE_LICENSE_PENDING 						= "906";
	public String CODE_LICENSE_EXPIRED 						= "907";

	/**
	 * These one-letter protocol values are distinct from each other. "S" and "T" do not collide
	 * with FLAG_Y or FLAG_N, but "T" is the same string as KEY_MSG_TYPE.
	 */
	public String PROTOCOL_TCP 								= "T";
	public String PROTOCOL_SSL 								= "S";

	public String POPUP_ACTIVITY 							= "popup_activity";

	/**
	 * DB_ constants are key names for stored settings. Stored values such as DB_RING_FLAG are
	 * compared against other constants, so a flag written as FLAG_Y must be read back as FLAG_Y.
	 */
	public String DB_SERVER_URL 							= "server_url";
	public String DB_CUST_ID 								= "cust_id";
	public String DB_UUID 									= "unique_id";
	public String DB_LOGINED_CUST_ID 						= "logined_cust_id";

	public String DB_RING_FLAG 								= "ring_flag";
	public String DB_VIBE_FLAG 								= "vibe_flag";
	public String DB_NOTI_FLAG 								= "noti_flag";
	public String DB_MSG_FLAG 								= "msg_flag";
	public String DB_ALERT_FLAG 							= "alert_flag";
	public String DB_SDK_LOCK_FLAG 							= "sdk_lock_flag";
	public String DB_YESTERDAY 								= "yesterday";
	public String DB_ONEDAY_LOG 							= "oneday_log";

	public String DB_LICENSE_FLAG 							= "license_flag";
	public String DB_LICENSE_YESTERDAY 						= "license_yesterday";
	public String DB_ISPOPUP_ACTIVITY 						= "ispopup_activity";

	public String DB_NOTIORPOPUP_SETTING 					= "notiorpopup_setting";
	public String DB_PRIVATE_FLAG 							= "private_flag";
	public String DB_PRIVATE_LOG_FLAG 						= "private_log_flag";

	public String DB_API_LOG_FLAG 							= "api_log_flag";
	public String DB_NOTI_CHANNEL_ID 						= "noti_channel_id";
	public String DB_MAX_USER_MSG_ID 						= "max_user_msg_id";

	public String DB_PRIVATE_PROTOCOL 						= "private_protocol";

	public String DB_MQTT_SERVER_TCP_URL 					= "mqtt_server_tcp_url";
	public String DB_MQTT_SERVER_SSL_URL 					= "mqtt_server_ssl_url";
	public String DB_MQTT_SERVER_CHECK 						= "mqtt_server_check";
	public String DB_API_SERVER_CHECK 						= "api_server_check";
	public String DB_APP_USER_ID 							= "app_user_id";
	public String DB_APP_KEY 								= "app_key";
	public String DB_APP_KEY_CHECK 							= "app_key_check";

	public String DB_BAIDU_API_KEY 							= "baidu_api_key";
	public String DB_BAIDU_CHANNEL_ID 						= "baidu_channel_id";

	public String DB_ENC_KEY 								= "enc_key";

	/**
	 * The keys for network timeout, retry count and backoff multiplier are camelCase, unlike the
	 * snake_case DB_ keys around them. Lookups must use exactly these strings.
	 */
	public String DB_NETWORK_TIMEOUT 						= "networkTimeout";
	public String DB_NETWORK_RETRY_COUNT 					= "networkRetryCount";
	public String DB_NETWORK_BACKOFF_MULTIPLIER 			= "networkBackoffMultiplier";

	public String DB_NOTIFICATION_PRIORITY 					= "notification_priority";
	public String DB_NOTIFICATION_IMPORTANCE 				= "notification_importance";
	public String DB_NOTIFICATION_STACKABLE 				= "notification_stackable";
	public String DB_NOTIFICATION_CHANNEL_DESCRIPTION 		= "notification_channel_description";
	public String DB_NOTIFICATION_CHANNEL_NAME 				= "notification_channel_name";

	public String DB_LAUNCHER_BADGE_ENABLED 				= "launcher_badge_enabled";
	public String DB_LAUNCHER_BADGE_AUTO_CLEAR_ENABLED 		= "launcher_badge_auto_clear_enabled";
	public String DB_LAUNCHER_BADGE_AUTO_UPDATE_ENABLED 	= "launcher_badge_auto_update_enabled";
	public String DB_CAN_MODIFY_NOTIFICATION_CHANNEL_BY_USER = "can_modify_notification_channel_by_user";
	
	// Default Dialog Option
	public String DB_DEFAULT_DIALOG_LEFT_BUTTON_TEXT 		= "leftButtonText";
	public String DB_DEFAULT_DIALOG_LEFT_BUTTON_TEXT_SIZE 	= "leftButtonTextSize";
	public String DB_DEFAULT_DIALOG_LEFT_BUTTON_TEXT_COLOR 	= "leftButtonTextColor";
	public String DB_DEFAULT_DIALOG_LEFT_BUTTON_BACKGROUND_COLOR = "leftButtonBackgroundColor";
	public String DB_DEFAULT_DIALOG_LEFT_BUTTON_CLICK_LISTENER_ACTION = "leftButtonClickListenerAction";
	public String DB_DEFAULT_DIALOG_LEFT_BUTTON_CLICK_LISTENER_RECEIVER = "leftButtonClickListenerReceiver";
	
	public String DB_DEFAULT_DIALOG_RIGHT_BUTTON_TEXT 		= "rightButtonText";
	public String DB_DEFAULT_DIALOG_RIGHT_BUTTON_TEXT_SIZE 	= "rightButtonTextSize";
	public String DB_DEFAULT_DIALOG_RIGHT_BUTTON_TEXT_COLOR = "rightButtonTextColor";
	public String DB_DEFAULT_DIALOG_RIGHT_BUTTON_BACKGROUND_COLOR = "rightButtonBackgroundColor";
	public String DB_DEFAULT_DIALOG_RIGHT_BUTTON_CLICK_LISTENER_ACTION = "rightButtonClickListenerAction";
	public String DB_DEFAULT_DIALOG_RIGHT_BUTTON_CLICK_LISTENER_RECEIVER = "rightButtonClickListenerReceiver";
	
	public String DB_DEFAULT_DIALOG_TITLE_TEXT_COLOR 		= "titleTextColor";
	public String DB_DEFAULT_DIALOG_TITLE_TEXT_SIZE 		= "titleTextSize";
	public String DB_DEFAULT_DIALOG_SHOW_ON_LOCK_SCREEN 	= "showOnLockScreen";
	public String DB_DEFAULT_DIALOG_IS_CANCELLABLE 			= "isCancellable";
	public String DB_DEFAULT_DIALOG_IS_DIM_ON_OUTSIDE 		= "isDimOnOutside";
	public String DB_DEFAULT_DIALOG_BACKGROUND_COLOR 		= "backgroundColor";
	public String DB_DEFAULT_DIALOG_CONTENT_TEXT_COLOR 		= "contentTextColor";
	public String DB_DEFAULT_DIALOG_CONTENT_TEXT_SIZE 		= "contentTextSize";
	public String DB_DEFAULT_DIALOG_HAS_SHADOW 				= "hasShadow";
	public String DB_DEFAULT_DIALOG_CORNER_STYLE 			= "cornerStyle";
	public String DB_DEFAULT_DIALOG_HAS_TRANSITION 			= "hasTransition";


	public String DEVICECERT_PENDING 						= "devicecert_pending";
	public String DEVICECERT_PROGRESS 						= "devicecert_progress";
	public String DEVICECERT_COMPLETE 						= "devicecert_complete";
	public String DEVICECERT_FAIL 							= "devicecert_fail";

	public String KEY_ENC_PARAM 							= "data";

	public String FLAG_Y 									= "Y";
	public String FLAG_N 									= "N";

	public static final String KEY_APP_USER_ID 				= "id";

	public String TYPE_PREV 								= "P";
	public String TYPE_NEXT 								= "N";
	public static final String KEY_MSG 						= "message";
	public String NO_TOKEN									= "noToken";
	/**
	 * The SDK version is a compile-time string constant, so a class compiled against it keeps its
	 * own copy of the value until that class is rebuilt.
	 */
	public static final String PMS_VERSION					= "3.2.3"; // PMS Android SDK Version

	public String POPUP_BACKGROUND_COLOR 					= "popup_background_color";
	public String POPUP_BACKGROUND_RES_ID 					= "popup_background_res_id";

	public String TOP_TITLE_TYEP 							= "top_title_type";
	public String TOP_TITLE_TEXT_DATA 						= "top_title_text_data";
	public String TOP_TITLE_TEXT_COLOR 						= "top_text_color";
	public String TOP_TITLE_SIZE 							= "top_text_size";
	public String TOP_BACKGROUND_COLOR 						= "top_background_color";
	public String TOP_BACKGROUND_RES_ID 					= "top_background_res_id";
	public String TOP_TITLE_RES_ID 							= "top_title_res_id";

	public String CONTENT_TEXT_SIZE 						= "content_text_size";
	public String CONTENT_BACKGROUND_COLOR 					= "content_background_color";
	public String CONTENT_BACKGROUND_RES_ID 				= "content_background_res_id";
	public String CONTENT_TEXT_COLOR 						= "content_text_color";

	public String BOTTOM_BACKGROUND_COLOR 					= "bottom_Background_color";
	public String BOTTOM_BACKGROUND_RES_ID 					= "bottom_Background_res_id";
	public String TOP_LAYOUT_FLAG 							= "top_layout_flag";
	/**
	 * The default title and text sizes are plain ints, 25 and 15. The unit they are applied in is
	 * not fixed here.
	 */
	public int TITLE_TEXT_DEFAULT_SIZE 						= 25;
	public int TEXT_DEFAULT_SIZE 							= 15;

	public String BOTTOM_BTN_TEXT_COLOR 					= "bottom_btn_text_color";
	public String BOTTOM_BTN_TEXT_SIZE 						= "bottom_btn_text_size";
	public String BOTTOM_BTN_TEXT_STATE 					= "bottom_btn_text_state";

	public String WEB_LINK_RICH_TOUCHLISTENER 				= "web_link_rich_touchListener";
	public String BOTTOM_BTN_RICH_CLICKLISTENER 			= "bottom_btn_rich_clickListener";
	public String BOTTOM_BTN_TEXT_CLICKLISTENER 			= "bottom_btn_text_clickListener";
	public String BOTTOM_BTN_TEXT_NAME 						= "bottom_btn_text_name";
	public String BOTTOM_BTN_RES_ID 						= "bottom_btn_res_id";
	public String BOTTOM_RICH_BTN_COUNT 					= "bottom_rich_btn_count";
	public String BOTTOM_TEXT_BTN_COUNT 					= "bottom_text_btn_count";

	/**
	 * The view type numbers run from 1 to 8 with no repeats, though they are not declared in
	 * order: TEXTVIEW, the lowest at 1, comes after IMAGEVIEW at 5. A switch on these values may
	 * keep one case per constant.
	 */
	public int LINEARLAYOUT 								= 2;
	public int WEBVIEW 										= 3;
	public int PROGRESSBAR 									= 4;
	public int IMAGEVIEW 									= 5;
	public int TEXTVIEW 									= 1;
	public int BUTTON_VIEW 									= 6;
	public int IMAGE_BUTTON 								= 7;
	public int RELATIVELAYOUT 								= 8;

	/**
	 * "text" and "image" are the two title types that TOP_TITLE_TYEP is paired with; code
	 * comparing a stored type must use these exact lowercase strings.
	 */
	public String TOP_TITLE_TEXT 							= "text";
	public String TOP_TITLE_IMAGE 							= "image";
	public String DEFAULT_ENC_KEY 							= "YOUR_16BYTE_KEY_";

	/**
	 * The XML_ keys come after the plain layout keys and name entries for layouts given as
	 * resource ids and for button types and tag names. Like every other key here, they must be
	 * written and read with the same string.
	 */
	public String XML_AND_DEFAULT_FLAG 						= "xml_and_default_flag";
	public String XML_LAYOUT_TEXT_RES_ID 					= "layout_text_res_id";
	public String XML_LAYOUT_RICH_RES_ID 					= "layout_rich_res_id";
	public String XML_RICH_BUTTON_TYPE						= "xml_rich_button_type";
	public String XML_RICH_BUTTON_TAG_NAME					= "xml_rich_button_tag_name";
	public String XML_TEXT_BUTTON_TYPE						= "xml_text_button_type";
	public String XML_TEXT_BUTTON_TAG_NAME					= "xml_text_button_tag_name";
}
