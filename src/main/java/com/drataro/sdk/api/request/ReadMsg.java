/*
 * Tells the server which messages were read and, once it answers "000", marks the same messages
 * read in the local database. Each request overload builds a {"reads": [...]} body through the
 * matching getParam. Its callback updates PMSDB by message id and then hands the code and JSON on
 * to the caller, whatever the code. Only the JSONArray overload also refreshes the new-message
 * count, and requiredResultProc does no work and returns true.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.db.PMSDB;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server readMsg.
 */
public class ReadMsg extends BaseRequest {

    public ReadMsg(Context context) {
        super(context);
    }

    /**
     * Each id becomes one element through PMSUtil.getReadParam, in list order; an empty list gives
     * an empty reads array, and a null list throws before the try.
     */
    public JSONObject getParam(List<String> msgIds) {
        JSONArray _array = new JSONArray();
        for (int i = 0; i < msgIds.size(); i++) {
            _array.put(PMSUtil.getReadParam(msgIds.get(i)));
        }

        try {
            JSONObject _params = new JSONObject();
            _params.put("reads", _array);

            return _params;
        } catch (Exception e) {
            CLog.e(e.toString());
        }
        return null;
    }

    public JSONObject getParam(String msgId) {
        JSONArray _array = new JSONArray();
        _array.put(PMSUtil.getReadParam(msgId));

        try {
            JSONObject _params = new JSONObject();
            _params.put("reads", _array);

            return _params;
        } catch (Exception e) {
            CLog.e(e.toString());
        }
        return null;
    }

    /**
     * The array is sent as given, so each element needs a "msgId" string for the local update in
     * request(JSONArray).
     */
    public JSONObject getParam(JSONArray array) {
        try {
            JSONObject _params = new JSONObject();
            _params.put("reads", array);

            return _params;
        } catch (Exception e) {
            CLog.e(e.toString());
        }
        return null;
    }

    public void request(final JSONArray reads, final APIManager.APICallback apiCallback) {
        try {
            apiManager.call("readMsg.m", getParam(reads), new APIManager.APICallback() {
                @Override
                public void response(String code, JSONObject json) {
                    // Local rows change only after the server accepts the call; on any other code
                    // the database is left as it was.
                    if ("000".equals(code)) {
                        PMSDB mmmrDB = PMSDB.getInstance(mContext);
                        for(int i = 0; i < reads.length(); i++){
                            // An element without a "msgId" string is logged and skipped, and the
                            // remaining elements are still marked.
                            try {
                                mmmrDB.updateReadMsgWhereMsgId(reads.getJSONObject(i).getString("msgId"));
                            } catch (Exception e) {
                                CLog.e(e.toString());
                            }
                        }
                        // Recounts new messages after all read flags are set; the String and List
                        // overloads do not do this.
                        mmmrDB.updateNewMsgCnt();
                        requiredResultProc(json);
                    }
                    if (apiCallback != null) {
                        // The caller is called for every code, including failures.
                        apiCallback.response(code, json);
                    }
                }
            });
        } catch (Exception e) {
            CLog.e(e.toString());
        }
    }

    public void request(final String msgId, final APIManager.APICallback apiCallback) {
        try {
            // Building the body inside the try means a failure here is logged and the caller's
            // callback never runs.
            JSONObject _params = getParam(msgId);

            apiManager.call("readMsg.m", _params, new APIManager.APICallback() {

                @Override
                public void response(String code, JSONObject json) {
                    if ("000".equals(code)) {
                        PMSDB mmmrDB = PMSDB.getInstance(mContext);
                        mmmrDB.updateReadMsgWhereMsgId(msgId);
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

    public void request(final List<String> msgIds, final APIManager.APICallback apiCallback) {
        try {
            JSONObject _params = getParam(msgIds);

            apiManager.call("readMsg.m", _params, new APIManager.APICallback() {

                @Override
                public void response(String code, JSONObject json) {
                    if ("000".equals(code)) {
                        PMSDB mmmrDB = PMSDB.getInstance(mContext);
                        for(int i = 0; i < msgIds.size(); i++){
                            try {
                                mmmrDB.updateReadMsgWhereMsgId(msgIds.get(i));
                            } catch (Exception e) {
                                CLog.e(e.toString());
                            }
                        }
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
        return true;
    }
}
