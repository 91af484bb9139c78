/*
 * Exposes methods to JavaScript in a WebView showing a rich push message. Each link click is
 * appended to a "click_list" kept in prefs, and a read report is sent for the message. The whole
 * pending click list is then sent to the server. The list is cleared only when the server answers
 * "000", so clicks that failed to send are sent again with the next click.
 */
package com.drataro.sdk.push;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.request.ClickMsg;
import com.drataro.sdk.api.request.ReadMsg;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class PMSWebViewBridge implements IPMSConsts{
    private final Context mContext;

    public PMSWebViewBridge(Context context){
        this.mContext = context;
    }

    @JavascriptInterface
    public boolean isReplaceLink() {
        CLog.i("call isReplaceLink");
        // Always returns true.
        return true;
    }

    @JavascriptInterface
    public void addRichClick(String msgId, String linkSeq, String msgPushType){
        CLog.i("call onRichClick");
        JSONObject object = new JSONObject();

        // If a put fails, the error is logged and the object is still stored, possibly missing
        // fields.
        try{
            object.put("msgId", msgId);
            object.put("linkSeq", linkSeq);
            object.put("msgPushType", msgPushType);
            object.put("workday", DateUtil.getNowDate());

        }catch (Exception e){
            CLog.e(e.toString());
        }

        CLog.d(String.format("msgId:%s,linkSeq:%s,pushMsgId:%s", msgId, linkSeq, msgPushType));
        // The click is appended to the stored list rather than replacing it, so unsent earlier
        // clicks are kept.
        PMSUtil.arrayToPrefs(mContext, "click_list", object);
        CLog.d("clickList:"+PMSUtil.arrayFromPrefs(mContext, "click_list"));

        JSONArray array = new JSONArray();
        array.put(PMSUtil.getReadParam(msgId));
        // The read request has a one-element array and a null callback, so its result is not
        // checked.
        ReadMsg reqReadMsg = new ReadMsg(mContext);
        reqReadMsg.request(array, null);

        ClickMsg clickMsg = new ClickMsg(mContext);
        // The list is read again after the append, so it holds this click and any earlier unsent
        // ones.
        clickMsg.request(PMSUtil.arrayFromPrefs(mContext, "click_list"), new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject json) {
                // Any other code leaves the list in prefs, so the same clicks go out again with
                // the next call.
                if("000".equals(code)){
                    new Prefs(mContext).putString("click_list", "");
                }
            }
        });
    }
}
