/*
 * Keeps the SDK's settings as string values under named keys through DataKeyUtil, and reads them
 * back. Booleans are stored as "Y"/"N" and numbers as decimal strings. Most getters first check
 * the stored key. When it is empty, many fall back to a properties-file entry through
 * ProPertiesFileUtil or to the app manifest's meta-data, then to a fixed default, so a value
 * written by a setter takes precedence over both. A few values go to Prefs instead. The rest of
 * the class holds helpers that number and rewrite HTML anchor links, read the top running task and
 * the screen state, build a read-request JSON body, keep JSON arrays in Prefs, and read the app's
 * label and target SDK.
 */
package com.drataro.sdk.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.PMS;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK Setting value 저장 및 SDK에서 사용하는 Method 모음
 *
 */
public class PMSUtil implements IPMSConsts {
	
	/**
	 * Stores the channel id as given, with no empty check, so an empty or null argument is passed
	 * straight to the store.
	 */
	public static void setBaiduChannelId(Context context, String channelId) {
		DataKeyUtil.setDBKey(context, "baidu_channel_id", channelId);		
	}
	
	public static String getBaiduChannelId(Context context) {
		return DataKeyUtil.getDBKey(context, "baidu_channel_id");
	}
	
	public static void setUUID(Context context, String uuid) {
		DataKeyUtil.setDBKey(context, "unique_id", uuid);		
	}
	
	public static String getUUID(Context context) {
		return DataKeyUtil.getDBKey(context, "unique_id");
	}

	/**
	 * Expects at least two values: index 0 is the SSL URL and index 1 the TCP URL, and fewer
	 * arguments throw ArrayIndexOutOfBoundsException. An empty entry is skipped, so the URL stored
	 * earlier for that protocol stays.
	 */
	public static void setMQTTServerUrl(Context context, String... serverUrl) {
		if (!TextUtils.isEmpty(serverUrl[0])) DataKeyUtil.setDBKey(context, "mqtt_server_ssl_url", serverUrl[0]);
		if (!TextUtils.isEmpty(serverUrl[1])) DataKeyUtil.setDBKey(context, "mqtt_server_tcp_url", serverUrl[1]);
	}
	
	/**
	 * Picks the SSL URL only when the stored protocol is exactly "S"; any other value, including
	 * an empty one, selects TCP. Each branch reads the stored URL and, if that is empty, reads the
	 * properties file under a differently spelled key ("mqtt_server_url_ssl" rather than
	 * "mqtt_server_ssl_url"). Any exception is printed and "" is returned.
	 */
	public static String getMQTTServerUrl(Context context) {
		String url = "";
		try {
			if ("S".equals(getPrivateProtocol(context))) {
				url = DataKeyUtil.getDBKey(context, "mqtt_server_ssl_url");
				if(TextUtils.isEmpty(url)){
					url = ProPertiesFileUtil.getString(context, "mqtt_server_url_ssl");
				}
			} else {
				url = DataKeyUtil.getDBKey(context, "mqtt_server_tcp_url");
				if(TextUtils.isEmpty(url)){
					url = ProPertiesFileUtil.getString(context, "mqtt_server_url_tcp");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return url;
	}
	
	/**
	 * An empty key is ignored, so this setter cannot clear a stored key; the getter then keeps
	 * falling back to the properties file.
	 */
	public static void setApplicationKey(Context context, String appKey) {
		if (!TextUtils.isEmpty(appKey)) DataKeyUtil.setDBKey(context, "app_key", appKey);		
	}
	
	/**
	 * The stored key wins. Otherwise the "app_key" properties entry is used. If either lookup
	 * throws, the error is logged and "" is returned.
	 */
	public static String getApplicationKey(Context context) {
		try {
            
            String sApplicationKey = DataKeyUtil.getDBKey(context, "app_key");
            if(!TextUtils.isEmpty(sApplicationKey)){
                return sApplicationKey;
            } else {
                return ProPertiesFileUtil.getString(context, "app_key");
            }            
        } catch (Exception e) {
            CLog.e(e.toString());
        }
		return "";
	}
	
	/**
	 * An empty URL is ignored, so the previous stored URL, or the properties fallback, stays in
	 * effect.
	 */
	public static void setServerUrl(Context context, String serverUrl) {
		if (!TextUtils.isEmpty(serverUrl)) DataKeyUtil.setDBKey(context, "server_url", serverUrl);;		
	}
	
	/**
	 * The stored URL wins. Otherwise the properties entry "api_server_url" is used, which has a
	 * different key name from the stored one. On an exception "" is returned.
	 */
	public static String getServerUrl(Context context) {
		try {
            String sServerUrl = DataKeyUtil.getDBKey(context, "server_url");
            if(!TextUtils.isEmpty(sServerUrl)){
                return sServerUrl;
            } else {
                return ProPertiesFileUtil.getString(context, "api_server_url");
            }
        } catch (Exception e) {
            CLog.e(e.toString());
        }
		return "";
	}
	
	public static void setEncKey(Context context, String encKey) {
		DataKeyUtil.setDBKey(context, "enc_key", encKey);
	}
	
	public static String getEncKey(Context context) {
		return DataKeyUtil.getDBKey(context, "enc_key");
	}
	
	/**
	 * Writes the id to two places: the DataKeyUtil store and the Prefs entry "pref_app_user_id".
	 * getAppUserId reads only the DataKeyUtil copy.
	 */
	public static void setAppUserId(Context context, String appUserId) {
		DataKeyUtil.setDBKey(context, "app_user_id", appUserId);
		Prefs prefs = new Prefs(context);
		prefs.putString("pref_app_user_id", appUserId);
	}
	
	public static String getAppUserId(Context context) {
		return DataKeyUtil.getDBKey(context, "app_user_id");
	}
	
	public static void setCustId(Context context, String custId) {
		DataKeyUtil.setDBKey(context, "cust_id", custId);
	}
	
	public static String getCustId(Context context) {
		return DataKeyUtil.getDBKey(context, "cust_id");
	}
	
	/**
	 * The comparison unboxes the Boolean, so passing null throws NullPointerException before
	 * anything is stored.
	 */
	public static void setShowPopupActivityWhenForeground(Context context, Boolean isPopup) {
		DataKeyUtil.setDBKey(context, "ispopup_activity", (isPopup == true ? "Y" : "N"));
	}
	
	/**
	 * Only a stored "Y" yields true; a missing, empty or any other value yields false. There is no
	 * properties-file fallback.
	 */
	public static boolean isShowPopupActivityWhenForeground(Context context) {
		String isPopup = DataKeyUtil.getDBKey(context, "ispopup_activity");
		if(!TextUtils.isEmpty(isPopup)) {
			if("Y".equals(isPopup)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Same "Y"/"N" encoding as the popup flag; a null argument throws on unboxing.
	 */
	public static void setNotiOrPopup(Context context, Boolean isPopup) {
		DataKeyUtil.setDBKey(context, "notiorpopup_setting", (isPopup == true ? "Y" : "N"));
	}
	
	/**
	 * Returns a boxed Boolean that is never null: true only for a stored "Y".
	 */
	public static Boolean getNotiOrPopup(Context context) {
		if ("Y".equals(DataKeyUtil.getDBKey(context, "notiorpopup_setting"))) {
				return true;
		} else {
				return false;
		}		
	}
	
	/**
	 * Device-cert status is kept in Prefs, not in the DataKeyUtil store, so it must be read with
	 * getDeviceCertStatus rather than by a DB key.
	 */
	public static void setDeviceCertStatus(Context context, String deviceCertResult) {
		Prefs prefs = new Prefs(context);
		prefs.putString("pref_devicecert_status", deviceCertResult);
	}
	
	public static String getDeviceCertStatus(Context context) {
		Prefs prefs = new Prefs(context);
		return prefs.getString("pref_devicecert_status");
	}
	
	public static void setLicenseFlag(Context context, String flag) {
		DataKeyUtil.setDBKey(context, "license_flag", flag);
	}
	
	public static String getLicenseFlag(Context context) {
		return DataKeyUtil.getDBKey(context, "license_flag");
	}
	
	public static void setSDKLockFlag(Context context, String flag) {
		DataKeyUtil.setDBKey(context, "sdk_lock_flag", flag);
	}
	
	public static String getSDKLockFlag(Context context) {
		return DataKeyUtil.getDBKey(context, "sdk_lock_flag");
	}
	
	/**
	 * Three tiers: the stored flag, then the "mqtt_flag" properties entry, then "N". An exception
	 * also yields "N", so callers always get a non-null string.
	 */
	public static String getMQTTFlag(Context context) {
		try {
			String mqttFlag = DataKeyUtil.getDBKey(context, "mqtt_flag");	
			if(!TextUtils.isEmpty(mqttFlag)) {
				return mqttFlag;
			} else {
				mqttFlag = ProPertiesFileUtil.getString(context, "mqtt_flag");
				if(!TextUtils.isEmpty(mqttFlag)) {
					return mqttFlag;
				} else {
					return "N";
				}
			}
		} catch(Exception e) {
			CLog.e(e.toString());
		}		
		return "N";
	}
	
	/**
	 * A stored "Y"/"N" overrides whatever the properties file says, because getMQTTFlag checks the
	 * store first.
	 */
	public static void setMQTTFlag(Context context, boolean flag){
		DataKeyUtil.setDBKey(context, "mqtt_flag", ((flag == true) ? "Y" : "N"));
	}
	
	public static String getPrivateFlag(Context context) {
		return DataKeyUtil.getDBKey(context, "private_flag");
	}
	
	/**
	 * Log 상세 출력 여부
	 * @param context
	 * @return
	 */
	public static String getPrivateLogFlag(Context context) {
		return DataKeyUtil.getDBKey(context, "private_log_flag");
	}
	
	/**
	 * SSL 사용 여부 ("S"이면 SSL)
	 * @param context
	 * @return
	 */
	public static String getPrivateProtocol(Context context) {
		return DataKeyUtil.getDBKey(context, "private_protocol");
	}
	
	/**
	 * Read only from the properties file; there is no stored override. A null or empty entry, or
	 * an exception, gives the string "400", which the caller has to parse.
	 */
	public static String getMQTTServerKeepAlive(Context context) {
		try {
			String sKeepAlive = ProPertiesFileUtil.getString(context, "mqtt_server_keepalive");
			if (sKeepAlive == null || sKeepAlive.equals("")) {
				return "400";
			} else {
				return sKeepAlive;
			}
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return "400";
	}
	
	public static void setNotificationToExpandable(Context context, boolean enabled) {		
   		DataKeyUtil.setDBKey(context, "big_text_mode", (enabled == true ? "Y" : "N")); 		
   	}
	
	/**
	 * The stored "Y"/"N" decides when present. Otherwise the properties entry is checked, and with
	 * neither present the result is false.
	 */
	public static boolean isNotificationToExpandable(Context context) {
		String sBigTextMode = DataKeyUtil.getDBKey(context, "big_text_mode");		
		
		if(!TextUtils.isEmpty(sBigTextMode)) {
			if("Y".equals(sBigTextMode)){
				return true;
			} else {
				return false;
			}
		} else {
			sBigTextMode = ProPertiesFileUtil.getString(context, "big_text_mode");
			if(!TextUtils.isEmpty(sBigTextMode)) {
				return "Y".equals(sBigTextMode);
			}
			return false;
		}
	}
	
	public static void setNotificationToGroupable(Context context, boolean enabled) {		
   		DataKeyUtil.setDBKey(context, "noti_group_flag", (enabled == true ? "Y" : "N")); 		
   	}
	
	/**
	 * Same lookup order as the expandable flag, but the default when neither source has a value is
	 * true.
	 */
	public static boolean isNotificationToGroupable(Context context) {
		String sNotiGrpMode = DataKeyUtil.getDBKey(context, "noti_group_flag");		
		
		if(!TextUtils.isEmpty(sNotiGrpMode)) {
			if("Y".equals(sNotiGrpMode)){
				return true;
			} else {
				return false;
			}
		} else {
			sNotiGrpMode = ProPertiesFileUtil.getString(context, "noti_group_flag");
			if(!TextUtils.isEmpty(sNotiGrpMode)) {
				return "Y".equals(sNotiGrpMode);
			}
			return true;
		}
	}

	public static void setNotificationToStackable(Context context, boolean enabled) {
		DataKeyUtil.setDBKey(context, "notification_stackable", (enabled == true ? "Y" : "N"));
	}

	/**
	 * The stored flag decides when present. Otherwise a properties entry is consulted, and with
	 * none set the result is true.
	 */
	public static boolean isNotificationToStackable(Context context) {
		String sNotificationStackableMode = DataKeyUtil.getDBKey(context, "notification_stackable");

		if(!TextUtils.isEmpty(sNotificationStackableMode)) {
			if("Y".equals(sNotificationStackableMode)){
				return true;
			} else {
				return false;
			}
		} else {
			sNotificationStackableMode = ProPertiesFileUtil.getString(context, "noti_group_flag");
			if(!TextUtils.isEmpty(sNotificationStackableMode)) {
				return "Y".equals(sNotificationStackableMode);
			}
			return true;
		}
	}
	
	public static void setNotificationBadgeEnabled(Context context, boolean enabled) {
		DataKeyUtil.setDBKey(context, "noti_o_badge", (enabled == true ? "Y" : "N"));
	}
	
	/**
	 * Stored value first, then the properties entry under the same key, then false.
	 */
	public static boolean isNotificationBadgeEnabled(Context context) {
		String sBadgeMode = DataKeyUtil.getDBKey(context, "noti_o_badge");
		
		if(!TextUtils.isEmpty(sBadgeMode)) {
			if("Y".equals(sBadgeMode)){
				return true;
			} else {
				return false;
			}
		} else {
			sBadgeMode = ProPertiesFileUtil.getString(context, "noti_o_badge");
			if(!TextUtils.isEmpty(sBadgeMode)) {
				return "Y".equals(sBadgeMode);
			}
			return false; 
		}
	}
	
	public static void setLauncherBadgeEnabled(Context context, boolean isBadgeEnabled) {
		DataKeyUtil.setDBKey(context, "launcher_badge_enabled", (isBadgeEnabled == true ? "Y" : "N"));
	}
	
	/**
	 * No properties fallback: only a stored "Y" enables it, and an unset value means false.
	 */
	public static boolean isLauncherBadgeEnabled(Context context) {
		String sBadgeMode = DataKeyUtil.getDBKey(context, "launcher_badge_enabled");
		
		if(!TextUtils.isEmpty(sBadgeMode)) {
			if("Y".equals(sBadgeMode)){
				return true;
			} else {
				return false;
			}
		}
		return false; 
	}
	
	public static void setLauncherBadgeAutoUpdateEnabled(Context context, boolean isAutoEnabled) {
		DataKeyUtil.setDBKey(context, "launcher_badge_auto_update_enabled", (isAutoEnabled == true ? "Y" : "N"));
	}
	
	/**
	 * Same as the launcher badge flag: only a stored "Y" means true, and the default is false.
	 */
	public static boolean isLauncherBadgeAutoUpdateEnabled(Context context) {
		String sAutoMode = DataKeyUtil.getDBKey(context, "launcher_badge_auto_update_enabled");
		
		if(!TextUtils.isEmpty(sAutoMode)) {
			if("Y".equals(sAutoMode)){
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	public static void setLauncherBadgeAutoClearEnabled(Context context, boolean isAutoEnabled) {
		DataKeyUtil.setDBKey(context, "launcher_badge_auto_clear_enabled", (isAutoEnabled == true ? "Y" : "N"));
	}
	
	/**
	 * Unlike the other launcher badge flags, an unset value means true. Only a stored non-empty
	 * value other than "Y" turns it off.
	 */
	public static boolean isLauncherBadgeAutoClearEnabled(Context context) {
		String sAutoMode = DataKeyUtil.getDBKey(context, "launcher_badge_auto_clear_enabled");
		
		if(!TextUtils.isEmpty(sAutoMode)) {
			if("Y".equals(sAutoMode)){
				return true;
			} else {
				return false;
			}
		}
		return true;
	}
	
	
	
	/**
	 * A null class is ignored. The canonical name is stored, so the reader gets a fully qualified
	 * name string. For a class with no canonical name, such as an anonymous class,
	 * getCanonicalName returns null.
	 */
	public static void setPopupActivity(Context context, Class cls) {
		if (cls != null) 
			DataKeyUtil.setDBKey(context, "push_popup_activity", cls.getCanonicalName());
	}
	
	/**
	 * Stored name first; if empty, the properties entry "push_popup_activity" is returned as is,
	 * with no further default.
	 */
	public static String getPopupActivity(Context context) {
		String ppuAct = DataKeyUtil.getDBKey(context, "push_popup_activity");
		
		if(!TextUtils.isEmpty(ppuAct)) {
			return ppuAct;
		} else {
			return ProPertiesFileUtil.getString(context, "push_popup_activity");	
		}
	}
	
	/**
	 * An empty message is ignored, so the stored text cannot be cleared through this setter.
	 */
	public static void setBigNotiContextMsg(Context context, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			DataKeyUtil.setDBKey(context, "PMS_NOTI_CONTENT", msg);
		}
	}
	
	/**
	 * Has three distinct outcomes: the stored text, the manifest meta-data text, or null when
	 * neither has one.
	 */
	public static String getBigNotiContextMsg(Context context) {
		String bigNotiContextMsg = "";        
		
		try {
			bigNotiContextMsg = DataKeyUtil.getDBKey(context, "PMS_NOTI_CONTENT");
			// The test is for null, not emptiness, so a stored empty string is returned as is and
			// the manifest is not consulted.
			if (bigNotiContextMsg != null) {
				return bigNotiContextMsg;
			}
			
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			bigNotiContextMsg = appInfo.metaData == null ? null : (String) appInfo.metaData.get("PMS_NOTI_CONTENT");
			if (!TextUtils.isEmpty(bigNotiContextMsg)) {
				return bigNotiContextMsg;
			}
		} catch (NameNotFoundException e) {
			CLog.e(e.toString());
			return "";
		}
		return null;
	}
	
	public static void setIconId(Context context, int iconId) {
		DataKeyUtil.setDBKey(context, "PMS_SET_ICON", String.valueOf(iconId)); 		
	}
	
	/**
	 * A stored decimal id is parsed. Otherwise the manifest meta-data value is cast to Integer. A
	 * missing bundle or entry makes that cast or its unboxing throw, which is logged and turns
	 * into 0, as does an unparsable stored id.
	 */
	public static int getIconId(Context context) {
		try{
			String iconId = DataKeyUtil.getDBKey(context, "PMS_SET_ICON");
			if(!TextUtils.isEmpty(iconId)) {
				return Integer.parseInt(iconId);
			} else {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				return (Integer) appInfo.metaData.get("PMS_SET_ICON");
			}
		} catch (Exception e) {
			CLog.e(e.toString());           
		}		
		return 0;
	}
	
	/**
	 * The id is stored as a decimal string so that getLargeIconId can parse it back with
	 * Integer.parseInt.
	 */
	public static void setLargeIconId(Context context, int iconId) {
		DataKeyUtil.setDBKey(context, "PMS_SET_LARGE_ICON", String.valueOf(iconId));
	}
	
	/**
	 * Same lookup as getIconId, stored value first and then manifest meta-data, but any failure
	 * returns 0 without logging.
	 */
	public static int getLargeIconId(Context context) {
		try{
			String iconId = DataKeyUtil.getDBKey(context, "PMS_SET_LARGE_ICON");
			if(!TextUtils.isEmpty(iconId)) {
				return Integer.parseInt(iconId);
			} else {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				return (Integer) appInfo.metaData.get("PMS_SET_LARGE_ICON");
			}
		} catch (Exception e) {
			return 0;
		}		
	}
	
	public static void setWakeLockScreen(Context context, boolean enabled) {
		DataKeyUtil.setDBKey(context, "screen_wakeup_flag", (enabled == true ? "Y" : "N"));
	}
	
	/**
	 * Stored "Y"/"N" first, then the properties entry, and true when neither is set.
	 */
	public static boolean isWakeLockScreen(Context context) {
		String sWakeLockMode = DataKeyUtil.getDBKey(context, "screen_wakeup_flag");
		
		if(!TextUtils.isEmpty(sWakeLockMode)) {
			if("Y".equals(sWakeLockMode)){
				return true;
			} else {
				return false;
			}
		} else {
			sWakeLockMode = ProPertiesFileUtil.getString(context, "screen_wakeup_flag");
			if(!TextUtils.isEmpty(sWakeLockMode)) {
				return "Y".equals(sWakeLockMode);
			}
			return true; 
		}
	}
	
	public static void setNotiSound(Context context, int iconId) {
		DataKeyUtil.setDBKey(context, "PMS_SET_NOTI_SOUND", String.valueOf(iconId));
	}
	
	/**
	 * Stored decimal value first, then the manifest integer under the same key. Any failure,
	 * including a missing meta-data bundle, returns 0.
	 */
	public static int getNotiSound(Context context) {
		try{
			String iconId = DataKeyUtil.getDBKey(context, "PMS_SET_NOTI_SOUND");
			if(!TextUtils.isEmpty(iconId)) {
				return Integer.parseInt(iconId);
			} else {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				return (Integer) appInfo.metaData.get("PMS_SET_NOTI_SOUND");
			}
		} catch (Exception e) {
			return 0;
		}		
	}
	
	public static void setNotiBackColor(Context context, int colorId) {
		DataKeyUtil.setDBKey(context, "PMS_NOTI_BACK", String.valueOf(colorId));
	}
	
	/**
	 * Returns a "#RRGGBB" string: the stored color int, the manifest string as is, or "#3e3e3e"
	 * when neither is present or the package lookup fails.
	 */
	public static String getNotiBackColor(Context context) {
		try{
			String sNotiBackColor = DataKeyUtil.getDBKey(context, "PMS_NOTI_BACK");
			if(!TextUtils.isEmpty(sNotiBackColor)) {
				
				// The mask drops the alpha byte so that exactly six hex digits are printed. For
				// example, a stored "-16711936" (0xFF00FF00) becomes 0x00FF00 and is formatted as
				// "#00FF00".
				int integerColor = (Integer.parseInt(sNotiBackColor) & 0x00FFFFFF);
		        return String.format("#%06X", integerColor);
			} else {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				String manifestColor = appInfo.metaData == null ? null : (String) appInfo.metaData.get("PMS_NOTI_BACK");
				if(!TextUtils.isEmpty(manifestColor)) {
					return manifestColor;
				}
			}
		} catch (NameNotFoundException e) {
			CLog.e(e.toString());
		}
		
		return "#3e3e3e";
	}
	
	/**
	 * Set Notification Channel Importance
	 *
	 * @param context
	 * @param importance
	 */
	public static void setNotificationChannelImportance(Context context, int importance) {
		DataKeyUtil.setDBKey(context, "notification_importance", String.valueOf(importance));
	}
	
	/**
	 * Get Notification Channel Importance
	 *
	 * @param context
	 * @return
	 */
	public static int getNotificationChannelImportance(Context context) {
		// Defaults to 4 when nothing is stored or the stored text does not parse. A stored value
		// is returned without any range check.
		int importance = 4;
		String sImportance = DataKeyUtil.getDBKey(context, "notification_importance");
		try {
		    if (!TextUtils.isEmpty(sImportance)) {
		    	importance = Integer.parseInt(sImportance);
			}
        } catch (Exception e) {
            importance = 4;
        }
        return importance;
	}

	/**
	 * Set Notification Channel Priority
	 *
	 * @param context
	 * @param priority
	 */
	public static void setNotificationPriority(Context context, int priority) {
		DataKeyUtil.setDBKey(context, "notification_priority", String.valueOf(priority));
	}

	/**
	 * Get Notification Channel Priority
	 *
	 * @param context
	 * @return
	 */
	public static int getNotificationPriority(Context context) {
		// Defaults to 2 when unset or unparsable. The setter does no range check either, so any
		// int written comes back unchanged.
		int priority = 2;
		String sPriority = DataKeyUtil.getDBKey(context, "notification_priority");
		try {
			if (!TextUtils.isEmpty(sPriority)) {
				priority = Integer.parseInt(sPriority);
			}
		} catch (Exception e) {
			priority = 2;
		}
		return priority;
	}
	
	/**
	 * Set Notification Channel Name
	 * @param context
	 * @param name
	 */
	public static void setNotificationChannelName(Context context, String name) {
		// Null is ignored, but an empty name is stored; the getter treats that empty value as
		// unset.
		if (name != null) DataKeyUtil.setDBKey(context, "notification_channel_name", name);
	}
	
	/**
	 * Get Notification Channel Name
	 * @param context
	 * @return
	 */
	public static String getNotificationChannelName(Context context) {
		// A missing or empty stored name falls back to the app's label from getApplicationName.
		String sName = DataKeyUtil.getDBKey(context, "notification_channel_name");
		if (!TextUtils.isEmpty(sName)) {
			return sName;
		}
		return PMSUtil.getApplicationName(context);
	}
	
	/**
	 * Set Notification Channel Description
	 * @param context
	 * @param description
	 */
	public static void setNotificationChannelDescription(Context context, String description) {
		if (description != null) DataKeyUtil.setDBKey(context, "notification_channel_description", description);
	}
	
	/**
	 * Get Notification Channel Description
	 * @param context
	 * @return
	 */
	public static String getNotificationChannelDescription(Context context) {
		// No fallback: whatever the store returns for an unset key is passed through.
		return DataKeyUtil.getDBKey(context, "notification_channel_description");
	}
	
	/**
	 * Set Can Modify Notification Channel By User
	 * @param context
	 * @param b
	 */
	public static void setCanModifyNotificationChannelByUser(Context context, boolean b) {
		DataKeyUtil.setDBKey(context, "can_modify_notification_channel_by_user", (b == true ? "Y" : "N"));
	}
	
	/**
	 * is Can Modify Notification Channel By User
	 * @param context
	 * @return
	 */
	public static boolean isCanModifyNotificationChannelByUser(Context context) {
		// Only a stored "Y" grants it; unset means false.
		String sCanModify = DataKeyUtil.getDBKey(context, "can_modify_notification_channel_by_user");
		if (!TextUtils.isEmpty(sCanModify)) {
			return sCanModify.equals("Y");
		}
		return false;
	}

	/**
	 * An empty action is ignored, so the three-step fallback in the getter stays reachable.
	 */
	public static void setNotificationClickListenerAction(Context context, String receiverAction) {
		if (!TextUtils.isEmpty(receiverAction)) 
			DataKeyUtil.setDBKey(context, "noti_receiver", receiverAction);
	}
	
	/**
	 * Stored action, then the properties entry, then a default built from the package name. For a
	 * package "com.example.app" that default is "com.tms.sdk.click.com.example.app", so it is
	 * never empty.
	 */
	public static String getNotificationClickListenerAction(Context context) {
		String receiverAction = DataKeyUtil.getDBKey(context, "noti_receiver");
		if (!TextUtils.isEmpty(receiverAction)) {
			return receiverAction;
		}
		
		receiverAction = ProPertiesFileUtil.getString(context, "noti_receiver");
		if (!TextUtils.isEmpty(receiverAction)) {
			return receiverAction;
		}
		else {
			receiverAction = "com.tms.sdk.click."+context.getPackageName();
			return receiverAction;
		}
		
	}
	
	/**
	 * Noti Click Listener를 설정한다.
	 * 만약 동일한 값으로 두번 이상 셋팅하면 맨 마지막 값이 적용된다.
	 * @param context
	 * @param clazz
	 */
	public static void setNotificationClickListenerClass(Context context, Class clazz) {
		if (clazz != null) DataKeyUtil.setDBKey(context, "noti_receiver_class", clazz.getCanonicalName());
	}
	
	/**
	 * Stored class name first, then the properties entry, with no built-in default, so the result
	 * can be empty.
	 */
	public static String getNotificationClickListenerClass(Context context) {
		String receiverClass = DataKeyUtil.getDBKey(context, "noti_receiver_class");
		if (!TextUtils.isEmpty(receiverClass)) {
			return receiverClass;
		} 
		else	{
			return ProPertiesFileUtil.getString(context, "noti_receiver_class");
		}
	}
	
	public static void setNotificationEventListenerAction(Context context, String receiverAction) {
		if (!TextUtils.isEmpty(receiverAction)) 
			DataKeyUtil.setDBKey(context, "push_receiver_action", receiverAction);
	}
	
	/**
	 * Same three-step lookup as the click action, ending in "com.tms.sdk.push." followed by the
	 * package name.
	 */
	public static String getNotificationEventListenerAction(Context context) {
		String receiverAction = DataKeyUtil.getDBKey(context, "push_receiver_action");
		if (!TextUtils.isEmpty(receiverAction)) {
			return receiverAction;	
		}
		
		receiverAction = ProPertiesFileUtil.getString(context, "push_receiver_action");
		if (!TextUtils.isEmpty(receiverAction)) {
			return receiverAction;	
		}
		else	{
			receiverAction = "com.tms.sdk.push."+context.getPackageName();
			return receiverAction;
		}
	}
		
	/**
	 * Stores the listener class's canonical name; a null class leaves the previous value.
	 */
	public static void setNotificationEventListenerClass(Context context, Class clazz) {
		if (clazz != null) DataKeyUtil.setDBKey(context, "push_receiver_class", clazz.getCanonicalName());		
	}
	
	public static String getNotificationEventListenerClass(Context context) {
		String receiverClass = DataKeyUtil.getDBKey(context, "push_receiver_class");
		if (!TextUtils.isEmpty(receiverClass)) {
			return receiverClass;
		} 
		else {
			return ProPertiesFileUtil.getString(context, "push_receiver_class");
		}		
	}
	
	public static void setBaiduAPIKey(Context context, String apiKey) {
		DataKeyUtil.setDBKey(context, "baidu_api_key", apiKey);
	}
	
	/**
	 * Stored key first. Otherwise the manifest meta-data "api_key" is used, giving null when the
	 * app has no meta-data bundle and "" when the package lookup fails.
	 */
	public static String getBaiduAPIKey(Context context) {
		String api_key = DataKeyUtil.getDBKey(context, "baidu_api_key");
        if (!TextUtils.isEmpty(api_key)) {
                return api_key;
        }

		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
			        context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;			
			return metaData == null ? null : (String) metaData.get("api_key");
		} catch (NameNotFoundException e) {
			CLog.e(e.toString());
		}
		return "";
	}
	
	/**
	 * The lint suppression covers using a HashMap with Integer keys.
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> getLinkFromHtml(String html) {
		Map<Integer, String> links = new HashMap<Integer, String>();
		// Group 1 captures any opening quote characters and \1 requires the same sequence after
		// the URL. Group 2 is the URL, a run without quotes, '>' or whitespace. Groups 3 and 4
		// lazily take the remaining attributes and the link text. Matching is case-sensitive, and
		// '.' does not cross line breaks, so an anchor that spans lines is not matched.
		Pattern p = Pattern.compile("<a\\s*href\\s*=\\s*([\"']*)([^\"'>\\s]+)\\1(.*?)>(.*?)</a>");
		Matcher matcher = p.matcher(html);
		int idx = 1;
		while (matcher.find()) {
			links.put(idx, matcher.group(2));
			idx++;
		}
		return links;
	}
	
	public static String replaceLink(String html) {
		StringBuffer sb = new StringBuffer();
		Pattern p = Pattern.compile("<a\\s*href\\s*=\\s*([\"']*)([^\"'>\\s]+)\\1(.*?)>(.*?)</a>");
		Matcher matcher = p.matcher(html);
		int idx = 1;
		while (matcher.find()) {
			String all = matcher.group(0);
			String link = matcher.group(2);
			// String.replace changes every occurrence of the URL text inside the matched anchor,
			// including any in the link text, not only the href value.
			matcher.appendReplacement(sb, all.replace(link, "click://" + idx));
			idx++;
		}
		// Copies the text after the last match; without it everything after the final anchor would
		// be lost.
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	/**
	 * 현재 최상위에 있는 Activity의 패키지명과 Activity명을 구한다.
	 * @param context
	 * @return 패키지명과 전체 Activity명
	 */
	public static String[] findTopActivity(Context context) {
	    // Index 0 gets the package name and index 1 the class name. With at most one task
	    // requested, the loop runs once or not at all, and in the latter case both entries stay
	    // null.
	    String[] topActivity = new String[2];
	    
	    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (RunningTaskInfo rt : am.getRunningTasks(1)) {
	    	topActivity[0] = rt.topActivity.getPackageName();
	    	topActivity[1] = rt.topActivity.getClassName();
	    }
	    
	    return topActivity;
	}	
	
	/**
	 * 최상위 Activity가 이 앱의 것인지 확인한다.
	 * @param context
	 * @return Runned Application 여부
	 */
	public static boolean isRunnedApp(Context context) {
		// Compares only the package of the top task with this app's package; the activity class
		// name is not used.
		String[] topActivity = findTopActivity(context);
	    if(topActivity[0].equals(context.getPackageName())) {
	    	return true;
	    }
	    
	    return false;
	}
	
	/**
	 * Device의 Screen 상태를 확인한다.
	 * @param context
	 * @return Screen 켜짐 여부
	 */
	public static boolean isScreenOn(Context context) {
		// Any exception while querying the power service is reported as "screen off".
		try {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		    return powerManager.isScreenOn();
		}catch(Exception e) {
			return false;
		}finally {
			// PMS.clear() runs in the finally block, so it happens on every call whether the query
			// succeeds or throws.
			PMS.clear();
		}
	}
	
	/**
	 * 수신된 PushMessage의 읽음 처리 요청 파라미터를 만든다.
	 * @param msgId
	 * @return param Object 
	 */
	public static JSONObject getReadParam(String msgId) {
		// Builds {"msgId": ..., "workday": today from DateUtil.getNowDate()}; if building fails,
		// the error is logged and null is returned.
		JSONObject param = new JSONObject();

		try {		
			param.put("msgId", msgId);
			param.put("workday", DateUtil.getNowDate());
			return param;
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return null;
	}
	
	/**
	 * Private SharedPreferences에 배열을 값을 추가한다.
	 * @param context
	 * @param arrayName
	 * @param value
	 */
	public static void arrayToPrefs(Context context, String arrayName, Object value) {
		// Read-modify-write of a JSON array kept as one Prefs string: read, parse, append one
		// value, write back.
		Prefs prefs = new Prefs(context);
    	
    	String mJSONArray = prefs.getString(arrayName);
    	JSONArray array = null;
    	try {
    		// Only an exactly empty stored string starts a fresh array; anything else must parse
    		// as a JSON array.
    		if ("".equals(mJSONArray))
    			array = new JSONArray();
    		else
    			array = new JSONArray(mJSONArray);
    		
    		array.put(value);
    		
    		prefs.putString(arrayName, array.toString());
    		
    	} catch(Exception e) {}
	}
	
	/**
	 * Private SharedPreferences에서 배열을 받아온다.
	 * @param context
	 * @param arrayName
	 * @return
	 */
	public static JSONArray arrayFromPrefs(Context context, String arrayName) {
		Prefs prefs = new Prefs(context);
    	
    	String mJSONArray = prefs.getString(arrayName);
    	// Starts with an empty array, so a missing or unparsable stored string yields [] rather
    	// than null.
    	JSONArray array = new JSONArray();
    	try {
        	array = new JSONArray(mJSONArray);
    	} catch(Exception e) {}
    	
    	return array;
	}
	
	/**
	 * Target SDK 버전을 리턴한다.
	 * @param context
	 * @return
	 */
	public static int getTargetVersion(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			// Flags 0 are enough here because only targetSdkVersion is read.
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),0);
			return appInfo.targetSdkVersion;
		} 
		catch (Exception e) {
			CLog.e(e.toString());
			return 0;
		}
	}

	/**
	 * Get Application Name
	 * @param context
	 * @return name
	 */
	public static String getApplicationName(Context context) {
		// Returns the app's label, or the package name when the lookup fails for any reason,
		// including any Throwable.
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		  try {
		   applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
		  } catch (final NameNotFoundException e) {
			  return context.getPackageName();
		  } catch (final Throwable e) {
			  return context.getPackageName();
		  }

		  // getApplicationLabel returns a CharSequence, which is cast to String here.
		  final String applicationName = (String) (applicationInfo != null ? packageManager
				.getApplicationLabel(applicationInfo) : context.getPackageName());

		return applicationName;
	}
	
	/**
	 * Only a stored "Y" makes the dialog cancellable; unset means false.
	 */
	public static boolean isCancellable(Context context){
		String isCancellable = DataKeyUtil.getDBKey(context, "isCancellable");				
		if("Y".equals(isCancellable)) return true;
		else return false;
	}
    
	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text, and the catch
	 * turns that into the default style 1.
	 */
	public static int getCornerStyle(Context context){
		String cornerStyle = DataKeyUtil.getDBKey(context, "cornerStyle");
		
		try{
			return Integer.parseInt(cornerStyle);
		}
		catch(Exception e){
			return 1;
		}
	}
	
	/**
	 * The shadow, outside-dim, transition and lock-screen flags below all read the same way: true
	 * only for a stored "Y".
	 */
	public static boolean isHasShadow(Context context){
		String hasShadow = DataKeyUtil.getDBKey(context, "hasShadow");				
		if("Y".equals(hasShadow)) return true;
		else return false;
	}
	
	public static boolean isDimOnOutside(Context context){
		String isDimOnOutside = DataKeyUtil.getDBKey(context, "isDimOnOutside");				
		if("Y".equals(isDimOnOutside)) return true;
		else return false;
	}
	
	public static boolean isHasTransition(Context context){
		String hasTransition = DataKeyUtil.getDBKey(context, "hasTransition");				
		if("Y".equals(hasTransition)) return true;
		else return false;
	}
	
	public static boolean isShowOnLockScreen(Context context){
		String showOnLockScreen = DataKeyUtil.getDBKey(context, "showOnLockScreen");				
		if("Y".equals(showOnLockScreen)) return true;
		else return false;
	}
	
	/**
	 * The default -1 is the ARGB int 0xFFFFFFFF, which is opaque white, the same value as
	 * Color.WHITE.
	 */
	public static int getBackgroundColor(Context context){
		String backgroundColor = DataKeyUtil.getDBKey(context, "backgroundColor");
		
		try{
			return Integer.parseInt(backgroundColor);
		}
		catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * An unset or unparsable color falls back to Color.BLACK.
	 */
	public static int getTitleTextColor(Context context){
		String titleTextColor = DataKeyUtil.getDBKey(context, "titleTextColor");
		
		try{
			return Integer.parseInt(titleTextColor);
		}
		catch(Exception e){
			return Color.BLACK;
		}
	}
	
	/**
	 * Defaults to 20 when unset or unparsable; the value is returned without a unit conversion.
	 */
	public static int getTitleTextSize(Context context){
		String titleTextSize = DataKeyUtil.getDBKey(context, "titleTextSize");
		
		try{
			return Integer.parseInt(titleTextSize);
		}
		catch(Exception e){
			return 20;
		}
	}
	
	public static int getContentTextColor(Context context){
		String contentTextColor = DataKeyUtil.getDBKey(context, "contentTextColor");
		
		try{
			return Integer.parseInt(contentTextColor);
		}
		catch(Exception e){
			return Color.BLACK;
		}
	}
	
	/**
	 * Content text size defaults to 16, the same default the button text sizes use.
	 */
	public static int getContentTextSize(Context context){
		String contentTextSize = DataKeyUtil.getDBKey(context, "contentTextSize");
		
		try{
			return Integer.parseInt(contentTextSize);
		}
		catch(Exception e){
			return 16;
		}
	}
	
	public static int getLeftButtonTextColor(Context context){
		String leftButtonTextColor = DataKeyUtil.getDBKey(context, "leftButtonTextColor");
		
		try{
			return Integer.parseInt(leftButtonTextColor);
		}
		catch(Exception e){
			return Color.BLACK;
		}
	}
	
	public static int getLeftButtonTextSize(Context context){
		String leftButtonTextSize = DataKeyUtil.getDBKey(context, "leftButtonTextSize");
		
		try{
			return Integer.parseInt(leftButtonTextSize);
		}
		catch(Exception e){
			return 16;
		}
	}
	
	/**
	 * The fallback is the default dialog's light grey.
	 */
	public static int getLeftButtonBackgroundColor(Context context){
		// Unset or unparsable values fall back to the gray constant defined in
		// DefaultDialogConfig.Builder.
		String leftButtonBackgroundColor = DataKeyUtil.getDBKey(context, "leftButtonBackgroundColor");
		
		try{
			return Integer.parseInt(leftButtonBackgroundColor);
		}
		catch(Exception e){
			return DefaultDialogConfig.Builder.COLOR_GRAY;
		}
	}
	
	public static int getRightButtonTextColor(Context context){
		String rightButtonTextColor = DataKeyUtil.getDBKey(context, "rightButtonTextColor");
		
		try{
			return Integer.parseInt(rightButtonTextColor);
		}
		catch(Exception e){
			return Color.BLACK;
		}
	}
	
	public static int getRightButtonTextSize(Context context){
		String rightButtonTextSize = DataKeyUtil.getDBKey(context, "rightButtonTextSize");
		
		try{
			return Integer.parseInt(rightButtonTextSize);
		}
		catch(Exception e){
			return 16;
		}
	}
	
	public static int getRightButtonBackgroundColor(Context context){
		String rightButtonBackgroundColor = DataKeyUtil.getDBKey(context, "rightButtonBackgroundColor");
		
		try{
			return Integer.parseInt(rightButtonBackgroundColor);
		}
		catch(Exception e){
			return DefaultDialogConfig.Builder.COLOR_GRAY;
		}
	}
	
	/**
	 * Button labels have no default here, so an unset label comes back exactly as the store
	 * returns it.
	 */
	public static String getLeftButtonText(Context context){
		return DataKeyUtil.getDBKey(context, "leftButtonText");
	}
	
	public static String getRightButtonText(Context context){
		return DataKeyUtil.getDBKey(context, "rightButtonText");
	}
	
	/**
	 * Stored action if non-empty; otherwise the fixed action "sdk.defaultdialog.click.left".
	 */
	public static String getLeftButtonClickListenerAction(Context context){
		String action = DataKeyUtil.getDBKey(context, "leftButtonClickListenerAction");
		if (!TextUtils.isEmpty(action)) {
			return action;
		}
		return "sdk.defaultdialog.click.left";
	}
	
	/**
	 * Returns the stored canonical class name of the receiver, with no fallback.
	 */
	public static String getLeftButtonClickListenerReceiver(Context context){
		return DataKeyUtil.getDBKey(context, "leftButtonClickListenerReceiver");
	}
	
	/**
	 * Stored action if non-empty; otherwise the fixed action "sdk.defaultdialog.click.right".
	 */
	public static String getRightButtonClickListenerAction(Context context){
		String action = DataKeyUtil.getDBKey(context, "rightButtonClickListenerAction");
		if (!TextUtils.isEmpty(action)) {
			return action;
		}
		return "sdk.defaultdialog.click.right";
	}
	
	public static String getRightButtonClickListenerReceiver(Context context){
		return DataKeyUtil.getDBKey(context, "rightButtonClickListenerReceiver");
	}
	
	/**
	 * The dialog setters from here down write the keys read by the getters above: booleans as
	 * "Y"/"N" and ints as decimal strings, which Integer.parseInt reads back exactly.
	 */
	public static void setCancellable(Context context, boolean isCancellable){
		DataKeyUtil.setDBKey(context, "isCancellable", (isCancellable == true ? "Y" : "N"));
	}
	
	/**
	 * No range check; any int is stored and returned unchanged by getCornerStyle.
	 */
	public static void setCornerStyle(Context context, int cornerStyle){
		DataKeyUtil.setDBKey(context, "cornerStyle", String.valueOf(cornerStyle));
	}
	
	public static void setHasShadow(Context context, boolean hasShadow){
		DataKeyUtil.setDBKey(context, "hasShadow", (hasShadow == true ? "Y" : "N"));
	}
	
	public static void setDimOnOutside(Context context, boolean dimOnOutside){
		DataKeyUtil.setDBKey(context, "isDimOnOutside", (dimOnOutside == true ? "Y" : "N"));
	}
	
	public static void setHasTransition(Context context, boolean hasTransition){
		DataKeyUtil.setDBKey(context, "hasTransition", (hasTransition == true ? "Y" : "N"));
	}
	
	public static void setShowOnLockScreen(Context context, boolean showOnLockScreen){
		DataKeyUtil.setDBKey(context, "showOnLockScreen", (showOnLockScreen == true ? "Y" : "N"));
	}
	
	/**
	 * A color int keeps its sign when stored, so -16777216 (opaque black) is written as
	 * "-16777216" and parses back to the same int.
	 */
	public static void setBackgroundColor(Context context, int backgroundColor){
		DataKeyUtil.setDBKey(context, "backgroundColor", String.valueOf(backgroundColor));
	}
	
	public static void setTitleTextColor(Context context, int titleTextColor){
		DataKeyUtil.setDBKey(context, "titleTextColor", String.valueOf(titleTextColor));
	}
	
	public static void setTitleTextSize(Context context, int titleTextSize){
		DataKeyUtil.setDBKey(context, "titleTextSize", String.valueOf(titleTextSize));
	}
	
	public static void setContentTextColor(Context context, int contentTextColor){
		DataKeyUtil.setDBKey(context, "contentTextColor", String.valueOf(contentTextColor));
	}
	
	public static void setContentTextSize(Context context, int contentTextSize){
		DataKeyUtil.setDBKey(context, "contentTextSize", String.valueOf(contentTextSize));
	}
	
	public static void setLeftButtonTextColor(Context context, int leftButtonTextColor){
		DataKeyUtil.setDBKey(context, "leftButtonTextColor", String.valueOf(leftButtonTextColor));
	}
	
	public static void setLeftButtonTextSize(Context context, int leftButtonTextSize){
		DataKeyUtil.setDBKey(context, "leftButtonTextSize", String.valueOf(leftButtonTextSize));
	}
	
	public static void setLeftButtonBackgroundColor(Context context, int leftButtonBackgroundColor){
		DataKeyUtil.setDBKey(context, "leftButtonBackgroundColor", String.valueOf(leftButtonBackgroundColor));
	}
	
	public static void setRightButtonTextColor(Context context, int rightButtonTextColor){
		DataKeyUtil.setDBKey(context, "rightButtonTextColor", String.valueOf(rightButtonTextColor));
	}
	
	public static void setRightButtonTextSize(Context context, int rightButtonTextSize){
		DataKeyUtil.setDBKey(context, "rightButtonTextSize", String.valueOf(rightButtonTextSize));
	}
	
	public static void setRightButtonBackgroundColor(Context context, int rightButtonBackgroundColor){
		DataKeyUtil.setDBKey(context, "rightButtonBackgroundColor", String.valueOf(rightButtonBackgroundColor));
	}
	
	/**
	 * Null is ignored, but an empty string is stored and will be returned by getLeftButtonText.
	 */
	public static void setLeftButtonText(Context context, String text) {
		if (text != null) DataKeyUtil.setDBKey(context, "leftButtonText", text);
	}
	
	public static void setRightButtonText(Context context, String text) {
		if (text != null) DataKeyUtil.setDBKey(context, "rightButtonText", text);
	}
	
	/**
	 * An empty action is ignored, so the getter's fixed default stays in effect.
	 */
	public static void setLeftButtonClickListenerAction(Context context, String action) {
		if (!TextUtils.isEmpty(action)) 
			DataKeyUtil.setDBKey(context, "leftButtonClickListenerAction", action);
	}
	
	/**
	 * Stores the receiver class's canonical name; null leaves the previous value.
	 */
	public static void setLeftButtonClickListenerReceiver(Context context, Class cls) {
		if (cls != null) 
			DataKeyUtil.setDBKey(context, "leftButtonClickListenerReceiver", cls.getCanonicalName());
	}
	
	public static void setRightButtonClickListenerAction(Context context, String action) {
		if (!TextUtils.isEmpty(action)) 
			DataKeyUtil.setDBKey(context, "rightButtonClickListenerAction", action);
	}
	
	public static void setRightButtonClickListenerReceiver(Context context, Class cls) {
		if (cls != null) 
			DataKeyUtil.setDBKey(context, "rightButtonClickListenerReceiver", cls.getCanonicalName());
	}
	
	/**
	 * HTTP INTERFACE 요청 재시도 횟수 리턴
	 * @param context
	 * @return
	 */
	public static int getNetworkRetryCount(Context context){
		// Defaults to 1 when unset. setNetworkRetryCount only stores positive decimal strings, so
		// a value written through it always parses.
		String value = DataKeyUtil.getDBKey(context, "networkRetryCount");
		if(!TextUtils.isEmpty(value)) {
			return Integer.parseInt(value);
		}
		return 1;		
	}
	
	/**
	 * HTTP INTERFACE 요청 재시도 횟수 설정
	 * @param context
	 * @param count
	 */
	public static void setNetworkRetryCount(Context context, int count) {
		// Zero or negative counts are rejected with a log line and the previous value stays
		// stored.
		if (count > 0)
			DataKeyUtil.setDBKey(context, "networkRetryCount", String.valueOf(count));
		else 
			CLog.i("networkRetryCount must be > 0");
	}
	
	/**
	 * HTTP INTERFACE 요청 Timeout 시간 리턴
	 * @param context
	 * @return
	 */
	public static int getNetworkTimeout(Context context){
		// Defaults to 2500 when unset; the stored number is returned as is, without unit
		// conversion.
		String value = DataKeyUtil.getDBKey(context, "networkTimeout");
		if(!TextUtils.isEmpty(value)) {
			return Integer.parseInt(value);
		}
		return 2500;		
	}
	
	/**
	 * HTTP INTERFACE 요청 Timeout 시간 설정
	 * @param context
	 * @param timeout
	 */
	public static void setNetworkTimeout(Context context, int timeout) {
		// Non-positive timeouts are rejected and only logged, so the prior timeout or the 2500
		// default remains.
		if (timeout > 0)
			DataKeyUtil.setDBKey(context, "networkTimeout", String.valueOf(timeout));
		else 
			CLog.i("networkTimeout must be > 0");
	}
	
	/**
	 * HTTP INTERFACE 요청 지연 시간 증가 multiplier 리턴
	 * @param context
	 * @return
	 */
	public static float getNetworkBackoffMultiplier(Context context){
		// Defaults to 1.0f when unset. A value stored by the setter, such as 1.5f written as
		// "1.5", parses back with Float.parseFloat.
		String value = DataKeyUtil.getDBKey(context, "networkBackoffMultiplier");
		if(!TextUtils.isEmpty(value)) {
			return Float.parseFloat(value);
		}
		return 1.0f;		
	}
	
	/**
	 * HTTP INTERFACE 요청 지연 시간 증가 multiplier 설정
	 * @param context
	 * @param multiplier
	 */
	public static void setNetworkBackoffMultiplier(Context context, float multiplier) {
		// Only values greater than zero are stored. NaN also fails the comparison, so it is
		// rejected and logged like zero or negatives.
		if (multiplier > 0)
			DataKeyUtil.setDBKey(context, "networkBackoffMultiplier", String.valueOf(multiplier));
		else 
			CLog.i("networkBackoffMultiplier must be > 0");
	}
	



}
