/*
 * Copies the push payload out of an intent's extras into string fields once, so screens such as
 * PushPopupActivity read fields instead of Bundle keys; toString prints every field for logging.
 */
package com.drataro.sdk.bean;

import android.os.Bundle;

import com.drataro.sdk.IPMSConsts;

/**
 * A push message read from the push extras; a missing key reads as "".
 */
public class PushMsg implements IPMSConsts {
	public String msgId;
	public String notiTitle;
	public String notiMsg;
	public String msgType;
	public String message;
	public String sound;
	public String notiImg;
	public String data;

	/**
	 * The extras Bundle must not be null; Bundle.getString with a default returns "" when a key is
	 * absent or mapped to null, so every field is non-null afterwards.
	 */
	public PushMsg(Bundle extras) {
		msgId = extras.getString(KEY_MSG_ID, "");
		notiTitle = extras.getString(KEY_NOTI_TITLE, "");
		notiMsg = extras.getString(KEY_NOTI_MSG, "");
		msgType = extras.getString(KEY_MSG_TYPE, "");
		message = extras.getString(KEY_MSG, "");
		sound = extras.getString(KEY_SOUND, "");
		notiImg = extras.getString(KEY_NOTI_IMG, "");
		data = extras.getString(KEY_DATA, "");
	}

	@Override
	public String toString() {
		return "PushMsg{msgId=" + msgId + ", notiTitle=" + notiTitle + ", notiMsg=" + notiMsg + ", msgType=" + msgType
				+ ", message=" + message + ", sound=" + sound + ", notiImg=" + notiImg + ", data=" + data + "}";
	}
}
