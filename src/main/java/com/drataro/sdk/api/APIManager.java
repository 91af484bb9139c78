/*
 * Sends SDK API calls to the server as encrypted Volley POST requests and reports every outcome to
 * an APICallback as a code plus a JSON object. call checks the license flags, the network and the
 * device certification, then encrypts the params and queues the request on the shared
 * QueueManager. proccessResult decrypts the reply, logs it, enforces a 30-minute session window
 * and maps the result code. When certification is missing or the session has expired, DeviceCert
 * is requested first, and on success call runs again with the same arguments. mLogs and mbApiState
 * are instance state that call sets and proccessResult reads later, when the response arrives.
 */
package com.drataro.sdk.api;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.common.security.SA2Dec;
import com.drataro.sdk.common.security.SA2Enc;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.PhoneState;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.db.PMSDB;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class APIManager implements IPMSConsts {

    /**
     * On success this receives "000" and the decoded result. Otherwise it receives an error code,
     * either the server's code or a local 90x code, and a JSON object that is null when the
     * failure happened before the reply was parsed.
     */
    public interface APICallback {
        public void response(String code, JSONObject resultObject);
    }

    private final Context mContext;
    private final Prefs mPrefs;
    private final Logs mLogs;
    private final PMSDB mDB;
    private final QueueManager mQueueManager;

    private String authStatus;
    /**
     * True for every url except collectLog.m, and only then is the call recorded in mLogs and
     * possibly written to the DB, so log uploads are not logged themselves.
     */
    private Boolean mbApiState = false;

    public APIManager(Context context) {
        mContext = context;
        mPrefs = new Prefs(mContext);
        mLogs = new Logs();
        mDB = PMSDB.getInstance(mContext);
        mQueueManager = QueueManager.getInstance();
    }

    /**
     * Failures before the request is queued become a code/msg JSON passed to apiCallback. The
     * local codes are 907 for an expired license or locked SDK, 906 for a pending license, 904 for
     * an empty url, 905 for empty params, 901 for a missing id or key during encryption, and 902
     * for no network or any other exception.
     */
    public synchronized void call(final String url, final JSONObject params, final APICallback apiCallback) throws Exception {

        CLog.i("API:request=" + url);

        try {
            if ("E".equals(PMSUtil.getLicenseFlag(mContext)) || "Y".equals(PMSUtil.getSDKLockFlag(mContext))) {
                throw new APIException("907", "SDK License Expired");
            } else if ("P".equals(PMSUtil.getLicenseFlag(mContext))) {
                String temp = DataKeyUtil.getDBKey(mContext, "license_yesterday");
                String today = DateUtil.getNowDateMo();
                boolean compare = false;
                try {
                    compare = DateUtil.isDateAfter(temp, today);
                } catch (Exception e) {
                }

                // While the license is pending, only deviceCert may pass, and the date is stored
                if (url.equals("deviceCert.m") && compare) {
                    DataKeyUtil.setDBKey(mContext, "license_yesterday", today);
                } else {
                    throw new APIException("906", "SDK License Pending");
                }
            }

            if (url.equals("collectLog.m")) {
                mbApiState = false;
            } else {
                mbApiState = true;
            }

            if (mbApiState) {
                mLogs.date = DateUtil.getNowDateMo();
                mLogs.time = DateUtil.getNowTime();
                mLogs.logFlag = "A";
                // Drops the last two characters, the ".m" suffix, so "deviceCert.m" becomes
                // "deviceCert".
                mLogs.api = url.substring(0, url.length() - 2);
                mLogs.param = params.toString();
            }

            // Only the Wi-Fi and mobile data states are checked; if neither is active, the call
            // fails with 902 "network not available".
            if (PhoneState.getWifiState(mContext) || PhoneState.get3GState(mContext)) {

                if (url == null || "".equals(url)) {
                    throw new APIException("904", "url is null");
                }

                String server = PMSUtil.getServerUrl(mContext);
                CLog.d(" SERVER_URL + url = " + server + url);
                authStatus = PMSUtil.getDeviceCertStatus(mContext);
                CLog.d(" DeviceCert Status -> " + authStatus);

                // deviceCert.m and collectLog.m skip the certification check, while every other
                // url needs the stored status devicecert_complete.
                if ("devicecert_complete".equals(authStatus) || "deviceCert.m".equals(url) || "collectLog.m".equals(url)) {

                    if (params == null || "".equals(params.toString())) {
                        throw new APIException("905", "params are null");
                    }

                    CLog.d(" params(json) = " + params.toString());

                    // Encryption happens once here, and the getParams override below sends the
                    // result as the single form field "d".
                    final String encryptedParam = encrypt(url, params.toString());
                    CLog.d(" encryptedParam:" + encryptedParam);

                    StringRequest strRequest = new StringRequest(Request.Method.POST, server + url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Runs later, when Volley delivers the response, after call
                                    // has already returned.
                                    proccessResult(url, params, response, apiCallback);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // HTTP failures are wrapped in a plain JSON with code 902 and go
                            // through proccessResult like a server reply, so the same logging and
                            // session check apply before the code is reported.
                            try {
                                JSONObject resultObject = new JSONObject();
                                resultObject.put("code", "902");
                                if (error.networkResponse == null) {
                                    resultObject.put("msg", "[http] error: " + error.getMessage());
                                } else {
                                    resultObject.put("msg", "[http] status code(" + error.networkResponse.statusCode + ")");
                                }
                                proccessResult(url, params, resultObject.toString(), apiCallback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("d", encryptedParam);
                            CLog.d(" params(map):" + map.toString());
                            return map;
                        }
                    };

                    // Timeout, retry count and backoff multiplier come from PMSUtil settings, and
                    // caching is off so each call reaches the server.
                    strRequest.setRetryPolicy(new DefaultRetryPolicy(PMSUtil.getNetworkTimeout(mContext),
                            PMSUtil.getNetworkRetryCount(mContext), PMSUtil.getNetworkBackoffMultiplier(mContext)));
                    strRequest.setShouldCache(false);
                    mQueueManager.addRequestQueue(strRequest);

                } else {

                    // Not certified yet: run deviceCert first, then retry this call
                    PMSUtil.setDeviceCertStatus(mContext, "devicecert_progress");
                    // If deviceCert returns "000", the status becomes devicecert_complete and call
                    // runs again with the original url, params and callback. Any other code marks
                    // devicecert_fail and goes straight to apiCallback, so the original request is
                    // never sent.
                    new DeviceCert(mContext).request(null, new APICallback() {
                        @Override
                        public void response(String code, JSONObject resultObject) {
                            try {
                                if ("000".equals(code)) {
                                    PMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
                                    call(url, params, apiCallback);
                                } else {
                                    PMSUtil.setDeviceCertStatus(mContext, "devicecert_fail");
                                    if (apiCallback != null) {
                                        apiCallback.response(code, resultObject);
                                    }
                                }

                            } catch (Exception e) {
                                CLog.e(e.getMessage());
                            }
                        }
                    });
                }
            } else {
                throw new APIException("902", "network not available");
            }
        } catch (Exception e) {

            // Errors that are not an APIException, such as a JSON or encryption exception, are
            // reported as 902 with the exception text as msg.
            String exCode = (e instanceof APIException) ? ((APIException) e).getCode() : "902";
            String exMsg = (e instanceof APIException) ? ((APIException) e).getMsg() : e.toString();

            JSONObject resultObject = new JSONObject();
            resultObject.put("code", exCode);
            resultObject.put("msg", exMsg);
            CLog.e(exMsg);

            if (apiCallback != null) {
                apiCallback.response(exCode, resultObject);
            }
        }
    }

    /**
     * Order matters here: the reply is decrypted, logged, checked against the session window,
     * timestamped and then parsed. It returns true only when the code is "000", and call does not
     * use the return value.
     */
    private boolean proccessResult(String url, JSONObject params, String response, APICallback apiCallback) {
        String code = null;
        JSONObject resultObject = null;
        try {
            if (response == null || "".equals(response)) {
                throw new APIException("903", "not response");
            }

            CLog.d(" result:" + response);

            // If decryption throws or yields null, decrypt hands back the received text unchanged.
            String result = decrypt(url, response.toString());

            CLog.d(" result decrypted String:" + result);

            // The entry that call filled in gets the decrypted result here and is stored only when
            // api_log_flag is "Y".
            if (mbApiState) {
                mLogs.result = result;
                if ("Y".equals(DataKeyUtil.getDBKey(mContext, "api_log_flag"))) {
                    mDB.insertLog(mLogs);
                }
            }

            // The session expires 30 minutes after the last API call
            long nowTime = SystemClock.currentThreadTimeMillis();
            // Every url except deviceCert.m is checked against the time of the previous reply,
            // with a limit of 1800000 ms (30 minutes). For example, lastTime 1,000 and nowTime
            // 1,801,001 give 1,801,000 < 1,801,001, so the call fails with 105.
            if (url.indexOf("deviceCert.m") < 0) {
                long lastTime = Long.parseLong(mPrefs.getString("pref_last_api_time"));
                long diffTime = (nowTime - lastTime);
                CLog.i(" diffTime:" + diffTime);
                if (lastTime + 1800000L < nowTime) {
                    throw new APIException("105", "expired session");
                }
            }

            // The timestamp is stored before the code is parsed, so error replies also refresh the
            // session window.
            mPrefs.putString("pref_last_api_time", nowTime + "");
            resultObject = new JSONObject(result);
            // A reply without "code" or "msg" throws a JSONException, which is reported as 902. A
            // code other than "000" is rethrown as an APIException, so the catch reports it
            // together with the parsed object.
            code = resultObject.getString("code");
            String msg = resultObject.getString("msg");
            if (!"000".equals(code)) {
                throw new APIException(code, msg);
            }

            CLog.i("API:success");
            if (apiCallback != null) {
                apiCallback.response(code, resultObject);
            }
            return true;
        } catch (Exception e) {
            CLog.e(e.getMessage());

            // An expired session (105) sets devicecert_pending and certifies again; on "000" the
            // original call is repeated, and the callback sees only the outcome of that retry.
            // Failure codes from deviceCert go directly to the callback.
            if (e instanceof APIException && "105".equals(((APIException) e).getCode())) {
                PMSUtil.setDeviceCertStatus(mContext, "devicecert_pending");
                new DeviceCert(mContext).request(null, new APICallback() {
                    @Override
                    public void response(String code, JSONObject resultObject) {
                        try {
                            if ("000".equals(code)) {
                                PMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
                                call(url, params, apiCallback);
                            } else if (apiCallback != null) {
                                apiCallback.response(code, resultObject);
                            }
                        } catch (Exception e) {
                            CLog.e(e.getMessage());
                        }
                    }
                });
            } else {
                // code is already set when the reply parsed but was not "000", and then the
                // callback also gets the parsed object. Earlier failures get the APIException code
                // or 902, with a null object.
                if (code == null) {
                    code = (e instanceof APIException) ? ((APIException) e).getCode() : "902";
                }
                if (apiCallback != null) {
                    apiCallback.response(code, resultObject);
                }
            }
        }

        return false;
    }

    /**
     * For deviceCert.m the data is encoded directly with DEFAULT_ENC_KEY. Other urls build {"id":
     * appUserId, "data": data encoded with encKey} and encode that JSON again with
     * DEFAULT_ENC_KEY.
     */
    private String encrypt(final String url, String data) throws Exception {
        if (isDefaultEncKey(url)) {
            return SA2Enc.encode(data, DEFAULT_ENC_KEY);
        } else {

            JSONObject encryptParams = new JSONObject();
            String appUserId = PMSUtil.getAppUserId(mContext);
            String encKey = PMSUtil.getEncKey(mContext);
            // Throws 901 when StringUtil.isEmptyArr reports either value as empty, and call turns
            // this into a 901 callback.
            if (StringUtil.isEmptyArr(new String[]{appUserId, encKey})) {
                throw new APIException("901", "appUserId or encKey is null, have to call deviceCert before");
            }
            encryptParams.put("id", appUserId);
            encryptParams.put("data", SA2Enc.encode(data, encKey));
            return SA2Enc.encode(encryptParams.toString(), DEFAULT_ENC_KEY);
        }
    }

    /**
     * Any decryption exception is ignored, and the input is returned unchanged, as it is when the
     * result is null.
     */
    private String decrypt(final String url, String data) throws Exception {
        try {
            String decrypted = SA2Dec.decrypt(data, getEncKey(url));
            if (decrypted != null) {
                data = decrypted;
            }
        } catch (Exception e) {
        }

        return data;
    }

    /**
     * Chooses the reply key: DEFAULT_ENC_KEY for deviceCert.m urls, and the stored per-device
     * encKey for all others.
     */
    private String getEncKey(final String url) {
        String keyString = "";
        if (isDefaultEncKey(url)) {
            keyString = DEFAULT_ENC_KEY;
        } else {
            keyString = PMSUtil.getEncKey(mContext);
        }
        return keyString;
    }

    private boolean isMultipart(final String url) {
        return false;
    }

    /**
     * Matches any url that contains deviceCert.m, not only an exact match.
     */
    private boolean isDefaultEncKey(final String url) {
        return url.indexOf("deviceCert.m") > -1;
    }

    private boolean isHttps(final String url) {
        return false;
    }
}
