/*
 * Sends sessionErrorTest.m with an empty JSON body and forwards every response to the caller,
 * whatever its code, after running a result step that does nothing.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;

import org.json.JSONObject;

/**
 * Server sessionErrorTest, called with empty parameters.
 */
public class SessionErrorTest extends BaseRequest {
	
	public SessionErrorTest(Context context) {
		super(context);
	}
	
	public void request(final APIManager.APICallback apiCallback) {
		try {
            apiManager.call("sessionErrorTest.m", new JSONObject(), new APIManager.APICallback() {

                @Override
                public void response(String code, JSONObject json) {
                    // Unlike the other requests in this package, no "000" check guards this step.
                    requiredResultProc(json);
                    if(apiCallback != null) {
                        apiCallback.response(code, json);
                    }
                }
            });
        } catch (Exception e) {
            CLog.e(e.toString());
        }
    }
	
	private boolean requiredResultProc(JSONObject json) {
		return true;
	}
}
