/*
 * Collects the push popup's settings in one map of keys to values and writes that map to a private
 * file with Java serialization; PushPopupActivity later calls loadMapData to read it back.
 * setParmSetting has to run before saveMapData, because it stores the Context that the save opens
 * its file with. The static fields hold the activity, message id and link URL of the popup that is
 * open now, and every instance reads them through the getters. Setters only fill the map, so
 * nothing reaches the popup until saveMapData runs.
 */
package com.drataro.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.drataro.sdk.IPMSConsts;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds the push popup's look and listeners, set through PMSPopup. saveMapData serializes them to a
 * private file, which PushPopupActivity reads back when a push opens it.
 */
public class PMSPopupUtil implements IPMSConsts, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Opened with openFileOutput / openFileInput, so it lives in the app's private files directory
	 * and each save replaces the previous one.
	 */
	private static final String POPUP_FILE_NAME = "pms_popup_setting";
	private static final String PACKAGE_NAME = "package_name";

	/** A popup button's action. */
	public interface btnEventListener extends Serializable {
		/**
		 * PushPopupActivity calls this from the button's click handler; a button without one of
		 * these listeners closes the popup instead.
		 */
		void onClick();
	}

	/** The action of a touched link in a rich popup. */
	public interface touchEventListener extends Serializable {
		void onTouch();
	}

	/**
	 * These static fields are set by loadMapData and setWebLinkUrl, not by this instance, so all
	 * instances see the values of the popup opened most recently.
	 */
	private static Activity sActivity;
	private static String sMsgId;
	private static String sWebLinkUrl;

	private transient Context mContext;
	/**
	 * Only this map is written to the file, so every value put here, listeners included, must be
	 * Serializable or writeObject fails and the save is only logged.
	 */
	private final HashMap<String, Object> mMap = new HashMap<String, Object>();

	/** Keeps the context the settings are saved with and sets the default text sizes. */
	public void setParmSetting(Context context) {
		// Calling this after other setters resets the three text sizes back to their defaults.
		mContext = context;
		mMap.put(TOP_TITLE_SIZE, TITLE_TEXT_DEFAULT_SIZE);
		mMap.put(CONTENT_TEXT_SIZE, TEXT_DEFAULT_SIZE);
		mMap.put(BOTTOM_BTN_TEXT_SIZE, TEXT_DEFAULT_SIZE);
	}

	public void setPackageName(String packageName) {mMap.put(PACKAGE_NAME, packageName);}

	/**
	 * Colours are stored packed as one int; for example, 255, 0, 0, 255 gives opaque blue,
	 * 0xFF0000FF, which the popup passes straight to setBackgroundColor.
	 */
	public void setPopUpBackColor(int a, int r, int g, int b)		{mMap.put(POPUP_BACKGROUND_COLOR, Color.argb(a, r, g, b));}
	public void setPopupBackImgResource(String strImgResource)		{mMap.put(POPUP_BACKGROUND_RES_ID, strImgResource);}
	public void setTopLayoutFlag(Boolean bFlag)						{mMap.put(TOP_LAYOUT_FLAG, bFlag);}
	public void setTopBackColor(int a, int r, int g, int b)			{mMap.put(TOP_BACKGROUND_COLOR, Color.argb(a, r, g, b));}
	public void setTopBackImgResource(String strImgResource)		{mMap.put(TOP_BACKGROUND_RES_ID, strImgResource);}
	public void setTopTitleType(String strTitleType)				{mMap.put(TOP_TITLE_TYEP, strTitleType);}
	public void setTopTitleImgResource(String strImgResource)		{mMap.put(TOP_TITLE_RES_ID, strImgResource);}
	public void setTopTitleName(String strTitleName)				{mMap.put(TOP_TITLE_TEXT_DATA, strTitleName);}
	public void setTopTitleTextColor(int r, int g, int b)			{mMap.put(TOP_TITLE_TEXT_COLOR, Color.rgb(r, g, b));}
	public void setTopTitleTextSize(int iSize)						{mMap.put(TOP_TITLE_SIZE, iSize);}
	public void setContentBackColor(int a, int r, int g, int b)		{mMap.put(CONTENT_BACKGROUND_COLOR, Color.argb(a, r, g, b));}
	public void setContentBackImgResource(String strImgResource)	{mMap.put(CONTENT_BACKGROUND_RES_ID, strImgResource);}
	public void setContentTextColor(int r, int g, int b)			{mMap.put(CONTENT_TEXT_COLOR, Color.rgb(r, g, b));}
	public void setContentTextSize(int iSize)						{mMap.put(CONTENT_TEXT_SIZE, iSize);}
	public void setBottomBackImgResource(String strImgResource)		{mMap.put(BOTTOM_BACKGROUND_RES_ID, strImgResource);}
	public void setBottomBackColor(int a, int r, int g, int b)		{mMap.put(BOTTOM_BACKGROUND_COLOR, Color.argb(a, r, g, b));}
	public void setBottomTextBtnCount(int iBtnCount)				{mMap.put(BOTTOM_TEXT_BTN_COUNT, iBtnCount);}
	public void setBottomRichBtnCount(int iBtnCount)				{mMap.put(BOTTOM_RICH_BTN_COUNT, iBtnCount);}
	/**
	 * Varargs are stored as String[], the type PushPopupActivity casts them back to; index i
	 * matches button i.
	 */
	public void setBottomBtnImageResource(String... strResName)		{mMap.put(BOTTOM_BTN_RES_ID, strResName);}
	public void setBottomTextViewFlag(Boolean bFlag)				{mMap.put(BOTTOM_BTN_TEXT_STATE, bFlag);}
	public void setBottomBtnTextName(String... strTextName)			{mMap.put(BOTTOM_BTN_TEXT_NAME, strTextName);}
	public void setBottomBtnTextColor(int r, int g, int b)			{mMap.put(BOTTOM_BTN_TEXT_COLOR, Color.rgb(r, g, b));}
	public void setBottomBtnTextSize(int iSize)						{mMap.put(BOTTOM_BTN_TEXT_SIZE, iSize);}
	/**
	 * Entries are matched to buttons by position; an entry that is not a btnEventListener makes
	 * that button close the popup.
	 */
	public void setTextBottomBtnClickListener(Object... listeners)	{mMap.put(BOTTOM_BTN_TEXT_CLICKLISTENER, listeners);}
	public void setRichBottomBtnClickListener(Object... listeners)	{mMap.put(BOTTOM_BTN_RICH_CLICKLISTENER, listeners);}
	public void setRichLinkTouchListener(touchEventListener listener)	{mMap.put(WEB_LINK_RICH_TOUCHLISTENER, listener);}

	public void setLayoutXMLTextResId(String strIdName)				{mMap.put(XML_LAYOUT_TEXT_RES_ID, strIdName);}
	public void setLayoutXMLRichResId(String strIdName)				{mMap.put(XML_LAYOUT_RICH_RES_ID, strIdName);}
	public void setXMLTextButtonType(String... strXmlType)			{mMap.put(XML_TEXT_BUTTON_TYPE, strXmlType);}
	public void setXMLTextButtonTagName(String... strTagName)		{mMap.put(XML_TEXT_BUTTON_TAG_NAME, strTagName);}
	public void setXMLRichButtonType(String... strXmlType)			{mMap.put(XML_RICH_BUTTON_TYPE, strXmlType);}
	public void setXMLRichButtonTagName(String... strTagName)		{mMap.put(XML_RICH_BUTTON_TAG_NAME, strTagName);}
	public void setXmlAndDefaultFlag(Boolean bFlag)					{mMap.put(XML_AND_DEFAULT_FLAG, bFlag);}

	/** Saves the settings, listeners included, for the popup screen. */
	public void saveMapData() {
		try {
			// With no prior setParmSetting, mContext is null here and the resulting exception
			// lands in the catch below.
			ObjectOutputStream out = new ObjectOutputStream(mContext.openFileOutput(POPUP_FILE_NAME, Context.MODE_PRIVATE));
			try {
				out.writeObject(mMap);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Failures are only logged; a later loadMapData then returns an empty map or a map
			// from an older save.
			CLog.e("saveMapData:" + e);
		}
	}

	/**
	 * Called by the popup screen as it opens: it becomes the activity and message the listeners act
	 * on, and gets the saved settings (empty when none were saved).
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> loadMapData(Activity activity, String msgId) {
		// Set before the read, so the getters report this popup even when loading fails.
		sActivity = activity;
		sMsgId = msgId;
		try {
			ObjectInputStream in = new ObjectInputStream(activity.openFileInput(POPUP_FILE_NAME));
			try {
				// The cast is unchecked; a file holding anything other than the map surfaces as an
				// exception inside the caller's reads.
				return (HashMap<String, Object>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			CLog.e("loadMapData:" + e);
			// An empty map makes the popup fall back to the default layout, with one button that
			// closes it.
			return new HashMap<String, Object>();
		}
	}

	/** Called by the popup screen when a link is touched, before the touch listener runs. */
	public static void setWebLinkUrl(String url) {
		// PushPopupActivity sets this before it calls the touch listener, so the listener can read
		// the link through getWebLinkUrl.
		sWebLinkUrl = url;
	}

	public Activity getActivity() {
		return sActivity;
	}

	public String getMsgId() {
		return sMsgId;
	}

	public String getWebLinkUrl() {
		return sWebLinkUrl;
	}
}
