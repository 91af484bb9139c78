/*
 * Sends the message and notification flags to setConfig.m. On a "000" response it saves the flags
 * the server sends back under msg_flag and noti_flag, and the caller gets every response
 * regardless of code.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;

import org.json.JSONObject;

/**
 * Server setConfig.
 */
public class SetConfig extends BaseRequest {

    public SetConfig(Context context) {
        super(context);
    }

    public JSONObject getParam(String msgFlag, String notiFlag) {
        try {
            JSONObject _params = new JSONObject();
            _params.put("msgFlag", msgFlag);
            _params.put("notiFlag", notiFlag);

            return _params;
        } catch (Exception e) {
            CLog.e(e.toString());
        }
        return null;
    }

    /**
     * The boolean from requiredResultProc is ignored, so a failed save still reaches the caller as
     * the server's code and JSON.
     */
    public void request(String msgFlag, String notiFlag, final APIManager.APICallback apiCallback) {
        try {
            apiManager.call("setConfig.m", getParam(msgFlag, notiFlag), new APIManager.APICallback() {

                @Override
                public void response(String code, JSONObject json) {
                    if ("000".equals(code)) {
                        requiredResultProc(json);
                    }
                    if (apiCallback != null) {
                        apiCallback.response(code, json);
                    }
                }
            });
        } catch (Exception e) {
            CLog.e(e.toString());
        }
    }

    private boolean requiredResultProc(JSONObject json) {

        try {
            // Values come from the response, not from the arguments; if notiFlag is missing,
            // msg_flag is already saved while noti_flag keeps its old value and false is returned.
            DataKeyUtil.setDBKey(mContext, "msg_flag", json.getString("msgFlag"));
            DataKeyUtil.setDBKey(mContext, "noti_flag", json.getString("notiFlag"));

            return true;
        } catch (Exception e) {
            CLog.e(e.toString());
            return false;
        }
    }
}
