package com.ralmetia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import wechat.WeChatSignIn;

/**
 * Asks WeChat to authorize the app and returns RESULT_OK with the outcome: ErrorCode Success and
 * the authorization code as "OpenId", Parsing when the answer can't be read, Known otherwise.
 */
public class WeChatLoginActivity extends Activity {

	public static void start(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, WeChatLoginActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh random state for each attempt; the answer is accepted only if it echoes this
		// value back.
		String state = UUID.randomUUID().toString();
		String answer = WeChatSignIn.authorize(WeChatConstant.APP_ID, WeChatConstant.SCOPE, state);

		Intent result = new Intent();
		try {
			JSONObject json = new JSONObject(answer);
			// Missing keys make getInt or getString throw JSONException, so a partial answer
			// reports Parsing.
			if (json.getInt("errCode") == 0 && state.equals(json.getString("state"))) {
				result.putExtra("ErrorCode", WeChatConstant.ErrorCase.Success.ordinal());
				result.putExtra("OpenId", json.getString("code"));
			} else {
				result.putExtra("ErrorCode", WeChatConstant.ErrorCase.Known.ordinal());
			}
		} catch (JSONException e) {
			result.putExtra("ErrorCode", WeChatConstant.ErrorCase.Parsing.ordinal());
		}
		// The result is RESULT_OK even on failure; callers must read ErrorCode.
		setResult(RESULT_OK, result);
		finish();
	}
}
