package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginPms  request<br>
 * custId가 마지막으로 로그인한 custId와 다른경우 DB를 삭제<br>
 * 
 */
public class LoginPms extends BaseRequest {

	/**
	 * @param context APP context
	 */
	public LoginPms(Context context) {
		super(context);
	}

	/**
	 * 요청 파라미터<br>
	 * {
	 *   "custId": "id string",
	 *   "userData": {}
	 * }
	 * @param custId 사용자 id string
	 * @param userData 사용자 데이터
	 * @return request parameter
	 */
	public JSONObject getParam(String custId, JSONObject userData) {
		try {
			JSONObject param = new JSONObject();
			param.put("custId", custId);
			if(userData!=null)
				param.put("userData", userData);
			
			return param;
		} catch (JSONException e) {
			CLog.e(e.toString());
		}
		return null;
	}

	/**
	 * 사용자 로그인 요청
	 * 
	 * @param custId 사용자 id string
	 * @param userData 사용자 데이터 
	 * @param apiCallback apiManager.call의 결과를 받을 콜백
	 */
	public void request(String custId, JSONObject userData ,final APIManager.APICallback apiCallback) {
		try {

			// The new cust_id is stored before comparing it with logined_cust_id, so a different
			// user clears the local DB even if the login call then fails.
			DataKeyUtil.setDBKey(mContext, "cust_id", custId);
			if (!custId.equals(DataKeyUtil.getDBKey(mContext, "logined_cust_id"))) {
				CLog.i("LoginPms:new user");
				mDB.deleteAll();
				DataKeyUtil.setDBKey(mContext, "max_user_msg_id", "-1");
			}
			apiManager.call("loginPms.m", getParam(custId, userData), new APIManager.APICallback() {

				@Override
				public void response(String code, JSONObject result_data) {

					if("000".equals(code))
					requiredResultProc(result_data);

					if (apiCallback != null) {
						apiCallback.response(code, result_data);
					}
				}

			});
		} catch (Exception e) {
			CLog.e(e.toString());
		}
	}

	/**
	 * 응답 처리<br>
	 * 사용자 로그인 성공시 발생. <br>
	 * @param result_data 응답 데이터
	 * @return 처리 결과
	 */
	private boolean requiredResultProc(JSONObject result_data) {
		// logined_cust_id is set only after a successful login with a non-empty customer id, which
		// stops the next DeviceCert from clearing the DB again.
		if (!StringUtil.isEmpty(PMSUtil.getCustId(mContext)))
			DataKeyUtil.setDBKey(mContext, "logined_cust_id", PMSUtil.getCustId(mContext));
		return true;
	}
}
