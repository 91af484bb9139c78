/*
 * Builds the popup for one push. onCreate reads the message from the intent extras, loads the
 * saved settings (which also registers this activity and message id with PMSPopupUtil), and then
 * either inflates the app's named layout or builds a vertical layout in code. Both paths fill the
 * content view through showContent and attach button actions through bind, using the listener list
 * for text or rich messages. Every setting is optional in the default path; a missing value leaves
 * the platform look.
 */
package com.drataro.sdk.push;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.common.util.PMSPopupUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.StringUtil;

import java.util.HashMap;

/**
 * Shows a push message (text, or rich HTML) as a popup in the look saved by PMSPopup: the
 * app's XML layouts when its XML flag is set, otherwise the default look built from the saved
 * colours, title, texts and buttons.
 */
public class PushPopupActivity extends Activity implements IPMSConsts {
	/**
	 * Settings map from PMSPopupUtil.loadMapData; empty when nothing could be loaded.
	 */
	private HashMap<String, Object> mSetting;
	private PushMsg mPushMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras, since PushMsg reads them directly.
		mPushMsg = new PushMsg(getIntent().getExtras());
		mSetting = PMSPopupUtil.loadMapData(this, mPushMsg.msgId);
		// Anything other than the text type counts as rich, including "" when the push had no
		// type.
		boolean rich = !Msg.TYPE_T.equals(mPushMsg.msgType);
		// Boolean.TRUE.equals treats an absent flag as false, giving the default look.
		if (Boolean.TRUE.equals(mSetting.get(XML_AND_DEFAULT_FLAG))) {
			showXmlPopup(rich);
		} else {
			showDefaultPopup(rich);
		}
	}

	/** The layout named for the message type: its "content" view and the buttons by class name and tag. */
	private void showXmlPopup(boolean rich) {
		String layout = (String) mSetting.get(rich ? XML_LAYOUT_RICH_RES_ID : XML_LAYOUT_TEXT_RES_ID);
		// The layout is looked up by resource name in the app's own package.
		View root = LayoutInflater.from(this).inflate(getResources().getIdentifier(layout, "layout", getPackageName()), null);
		setContentView(root);
		// The view tagged "content" is cast in showContent, so it must be a TextView for text
		// messages and a WebView for rich ones.
		showContent(root.findViewWithTag("content"), rich);

		String[] types = (String[]) mSetting.get(rich ? XML_RICH_BUTTON_TYPE : XML_TEXT_BUTTON_TYPE);
		String[] tags = (String[]) mSetting.get(rich ? XML_RICH_BUTTON_TAG_NAME : XML_TEXT_BUTTON_TAG_NAME);
		Object[] listeners = getListeners(rich);
		// Runs over the shorter of the two arrays, and tags[i] pairs with types[i].
		for (int i = 0; i < tags.length && i < types.length; i++) {
			View button = root.findViewWithTag(tags[i]);
			// The match is on the exact simple class name: type "Button" binds an
			// android.widget.Button but not a subclass with another name; a tag not found in the
			// layout is skipped.
			if (button != null && button.getClass().getSimpleName().equals(types[i])) {
				bind(button, i < listeners.length ? listeners[i] : null);
			}
		}
	}

	private void showDefaultPopup(boolean rich) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setBackground(root, POPUP_BACKGROUND_COLOR, POPUP_BACKGROUND_RES_ID);

		if (Boolean.TRUE.equals(mSetting.get(TOP_LAYOUT_FLAG))) {
			View title;
			if (TOP_TITLE_IMAGE.equals(mSetting.get(TOP_TITLE_TYEP))) {
				title = new ImageView(this);
				((ImageView) title).setImageResource(getDrawableId((String) mSetting.get(TOP_TITLE_RES_ID)));
			} else {
				title = styleText(new TextView(this), (String) mSetting.get(TOP_TITLE_TEXT_DATA), TOP_TITLE_TEXT_COLOR, TOP_TITLE_SIZE);
			}
			setBackground(title, TOP_BACKGROUND_COLOR, TOP_BACKGROUND_RES_ID);
			root.addView(title);
		}

		// Height 0 with weight 1 lets the content fill the space left between the title and the
		// button row.
		View content = rich ? new WebView(this) : styleText(new TextView(this), null, CONTENT_TEXT_COLOR, CONTENT_TEXT_SIZE);
		setBackground(content, CONTENT_BACKGROUND_COLOR, CONTENT_BACKGROUND_RES_ID);
		showContent(content, rich);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bottom = new LinearLayout(this);
		setBackground(bottom, BOTTOM_BACKGROUND_COLOR, BOTTOM_BACKGROUND_RES_ID);
		// With no count saved, one button is made.
		Integer count = (Integer) mSetting.get(rich ? BOTTOM_RICH_BTN_COUNT : BOTTOM_TEXT_BTN_COUNT);
		String[] names = (String[]) mSetting.get(BOTTOM_BTN_TEXT_NAME);
		String[] images = (String[]) mSetting.get(BOTTOM_BTN_RES_ID);
		Object[] listeners = getListeners(rich);
		for (int i = 0; i < (count == null ? 1 : count); i++) {
			// Button names are shared by text and rich popups; with names {"Close"} and a count of
			// 2, the buttons read "Close" and the platform's OK string.
			TextView button = styleText(new Button(this), names != null && i < names.length ? names[i] : getString(android.R.string.ok),
					BOTTOM_BTN_TEXT_COLOR, BOTTOM_BTN_TEXT_SIZE);
			if (images != null && i < images.length) {
				button.setBackgroundResource(getDrawableId(images[i]));
			}
			bind(button, i < listeners.length ? listeners[i] : null);
			// Equal weights split the bottom row evenly among the buttons.
			bottom.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(bottom);
		setContentView(root);
	}

	/** Text: the message (or the notification text); rich: the HTML with its links as click://N. */
	private void showContent(View content, boolean rich) {
		if (!rich) {
			((TextView) content).setText(StringUtil.isEmpty(mPushMsg.message) ? mPushMsg.notiMsg : mPushMsg.message);
			return;
		}
		WebView webView = (WebView) content;
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("click://")) {
					int index = Integer.parseInt(url.substring("click://".length()).replaceAll("\\D", ""));
					PMSPopupUtil.setWebLinkUrl(PMSUtil.getLinkFromHtml(mPushMsg.message).get(index));
					PMSPopupUtil.touchEventListener listener = (PMSPopupUtil.touchEventListener) mSetting.get(WEB_LINK_RICH_TOUCHLISTENER);
					if (listener != null) {
						listener.onTouch();
					}
				}
				// Returning true for every URL keeps the WebView from navigating away from the
				// message.
				return true;
			}
		});
		webView.loadDataWithBaseURL(null, PMSUtil.replaceLink(mPushMsg.message), "text/html", "utf-8", null);
	}

	private Object[] getListeners(boolean rich) {
		Object[] listeners = (Object[]) mSetting.get(rich ? BOTTOM_BTN_RICH_CLICKLISTENER : BOTTOM_BTN_TEXT_CLICKLISTENER);
		// A missing list becomes empty, so every button falls back to closing the popup.
		return listeners == null ? new Object[0] : listeners;
	}

	/** The button runs its listener; one without a listener closes the popup. */
	private void bind(View button, final Object listener) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// instanceof is false for null too, so a missing listener also finishes the
				// activity.
				if (listener instanceof PMSPopupUtil.btnEventListener) {
					((PMSPopupUtil.btnEventListener) listener).onClick();
				} else {
					finish();
				}
			}
		});
	}

	/** Sets the text in the saved text colour and size. */
	private TextView styleText(TextView text, String value, String colorKey, String sizeKey) {
		text.setText(value);
		if (mSetting.get(colorKey) != null) {
			text.setTextColor((Integer) mSetting.get(colorKey));
		}
		if (mSetting.get(sizeKey) != null) {
			// Saved sizes are applied as scaled pixels.
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) mSetting.get(sizeKey));
		}
		return text;
	}

	private void setBackground(View view, String colorKey, String resKey) {
		// A saved image resource takes precedence over a saved colour for the same area.
		if (mSetting.get(resKey) != null) {
			view.setBackgroundResource(getDrawableId((String) mSetting.get(resKey)));
		} else if (mSetting.get(colorKey) != null) {
			view.setBackgroundColor((Integer) mSetting.get(colorKey));
		}
	}

	private int getDrawableId(String name) {
		// getIdentifier returns 0 when no drawable has that name.
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}
}
