/*
 * Fetches one page of messages from the server, stores them in the local database and keeps a
 * per-group summary row up to date. request() saves its arguments in fields and sends the call. On
 * a success code, its callback runs requiredResultProc, which upserts each unexpired message,
 * picks the newest H or L message per group and writes it to the group table. A full page makes
 * requiredResultProc call request() again with the next page number, and the shared isComplete
 * flag decides whether the caller's callback fires for a given response. Expired messages and
 * empty groups are purged after every processing pass.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.DateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server newMsg.
 */
public class NewMsg extends BaseRequest {

    public NewMsg(Context context) {
        super(context);
    }

    /**
     * Builds {type, reqUserMsgId, msgGrpCd, pageInfo:{page, row}}, with page and row sent as the
     * given strings; on a JSONException it logs and returns null.
     */
    public JSONObject getParam(String type, String reqUserMsgId, String msgGrpCd, String pageNum, String pageSize) {
        try {
            JSONObject _params = new JSONObject();
            _params.put("type", type);

            _params.put("reqUserMsgId", reqUserMsgId);
            _params.put("msgGrpCd", msgGrpCd);

            JSONObject _p = new JSONObject();
            _p.put("page", pageNum);
            _p.put("row", pageSize);
            _params.put("pageInfo", _p);

            return _params;
        } catch (JSONException e) {
            CLog.e(e.toString());
        }
        return null;
    }

    /**
     * Copies of the last request's arguments, read back by requiredResultProc to ask for the
     * following page with the same type, ids, size and callback; a new request() call overwrites
     * them.
     */
    private APIManager.APICallback pApiCallback;
    private String pType;
    private String pReqUserMsgId;
    private String pMsgGrpCode;
    private String pPageNum;
    private String pPageSize;

    public void request(String type, String reqUserMsgId, String msgGrpCd, String pageNum, String pageSize, final APIManager.APICallback apiCallback) {
        // Cleared on every call, including the next-page calls made from requiredResultProc, so an
        // earlier page's completion does not stand for this one.
        isComplete = false;
        pType = type;
        pReqUserMsgId = reqUserMsgId;
        pMsgGrpCode = msgGrpCd;
        pPageNum = pageNum;
        pPageSize = pageSize;
        pApiCallback = apiCallback;
        try {
            apiManager.call("newMsg.m", getParam(type, reqUserMsgId, msgGrpCd, pageNum, pageSize), new APIManager.APICallback() {

                @Override
                public void response(String code, JSONObject json) {
                    // Only "000" stores data; any other code ends the sequence at once and is
                    // passed to the caller as is.
                    if ("000".equals(code)) {
                        requiredResultProc(json);
                    } else {
                        isComplete = true;
                    }
                    // The caller hears back only once isComplete is true, which requiredResultProc
                    // leaves unset when it has asked for another page.
                    if (apiCallback != null && isComplete) {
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
            Map<String, Msg> msgGrpList = new HashMap<String, Msg>();
            Msg msgBean;
            // The server's maxUserMsgId is saved before the list is read; a missing key throws and
            // takes the error path below, which sets isComplete and returns false.
            DataKeyUtil.setDBKey(mContext, "max_user_msg_id", json.getString("maxUserMsgId"));
            JSONArray _ary = json.getJSONArray("msgs");
            int msgListSize = _ary.length();
            CLog.i("msgListSize=" + msgListSize);
            // An empty page finishes the sequence; the finally block still purges expired messages
            // and empty groups.
            if (msgListSize < 1) {
                //requiredResultProc end
                isComplete = true;
                return true;
            }

            for (int i = 0; i < msgListSize; i++) {
                // Absent JSON keys leave empty strings in the Msg, and an empty expireDate,
                // regDate or msgId throws in Long.parseLong below.
                msgBean = new Msg(_ary.getJSONObject(i));
                // Integer division by 1,000,000 drops the last six digits on both sides, so a
                // message is kept while its leading digits are not below now's; e.g.
                // 123456999/1000000 = 123 equals 123000001/1000000 = 123, so it still counts as
                // unexpired. A non-numeric date throws and ends the whole pass.
                if ((Long.parseLong(msgBean.expireDate) / 1000000) >= (Long.parseLong(DateUtil.getNowDate()) / 1000000)) {
                    // A message already stored under this userMsgId is updated in place; an H or L
                    // one is first given group code "-1".
                    if (mDB.selectMsgWhereUserMsgId(msgBean.userMsgId) != null) {
                        if (Msg.TYPE_H.equals(msgBean.msgType) || Msg.TYPE_L.equals(msgBean.msgType)) {
                            msgBean.msgGrpCd = "-1";
                        }
                        mDB.updateMsg(msgBean);
                    } else {
                        msgBean.delYn = "N";
                        if (Msg.TYPE_H.equals(msgBean.msgType) || Msg.TYPE_L.equals(msgBean.msgType)) {
                            // New H and L messages get a fresh negative group code below every
                            // stored one: a minimum of 5 is clamped to 0 and yields -1, while a
                            // minimum of -3 yields -4.
                            int code = mDB.selectMinMsgCode();
                            if (code > 0) {
                                code = 0;
                            }
                            code = code - 1;
                            msgBean.msgGrpCd = String.valueOf(code);
                            mDB.insertMsgGrp(msgBean);
                        }
                        mDB.insertMsg(msgBean);
                    }

                    // Only H and L messages go on to the group summary; every other type skips to
                    // the next element.
                    if (!(!Msg.TYPE_H.equals(msgBean.msgType) && !Msg.TYPE_L.equals(msgBean.msgType))) {
                        continue;
                    }

                    if (!msgGrpList.containsKey(msgBean.msgGrpCd)) {
                        msgGrpList.put(msgBean.msgGrpCd, msgBean);
                    } else if (msgGrpList.containsKey(msgBean.msgGrpCd)) {
                        // The stored candidate is replaced only if its regDate is not later and
                        // its msgId is smaller; with stored (regDate 10, msgId 7), a message (10,
                        // 9) replaces it while (12, 5) does not.
                        if ((Long.parseLong((msgGrpList.get(msgBean.msgGrpCd)).regDate) <= Long.parseLong(msgBean.regDate) && Long.parseLong((msgGrpList.get(msgBean.msgGrpCd)).msgId) < Long.parseLong(msgBean.msgId))) {
                            msgGrpList.put(msgBean.msgGrpCd, msgBean);
                        }
                    }
                }
            }

            // Each group's chosen message updates the existing group row or creates one.
            for (String msgGrpCd : msgGrpList.keySet()) {
                msgBean = msgGrpList.get(msgGrpCd);

                if (mDB.selectMsgGrp(msgGrpCd) != null) {
                    mDB.updateRecentMsgGrp(msgBean);
                } else {
                    mDB.insertMsgGrp(msgBean);
                }
            }

            // a full page means more messages may follow, so fetch the next page
            try {
                // A non-numeric page size or page number is logged below and leaves isComplete
                // unchanged.
                if (msgListSize >= Integer.parseInt(pPageSize)) {
                    request(pType, pReqUserMsgId, pMsgGrpCode, String.valueOf(Integer.parseInt(pPageNum) + 1), pPageSize, pApiCallback);
                } else {
                    //requiredResultProc end
                    isComplete = true;
                }
            } catch (Exception e) {
                CLog.e(e.toString());
            }

        } catch (Exception e) {
            CLog.e(e.toString());
            isComplete = true;
            return false;
        } finally {
            // Runs on every exit, including the early return for an empty page and the error path.
            mDB.deleteExpireMsg();
            mDB.deleteEmptyMsgGrp();
        }
        return true;
    }
}
