package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.PMSUtil;

import org.json.JSONObject;

/**
 * LogoutPms request<br>
 * 로그아웃 요청 <br>
 */
public class LogoutPms extends BaseRequest {

	/**
	 * @param context APP context
	 */
	public LogoutPms(Context context) {
		super(context);
	}
	
	/**
	 * 로그아웃 요청
	 * 로그아웃
	 * @param apiCallback apiManager.call의 결과를 받을 콜백
	 */
	public void request(final APIManager.APICallback apiCallback) {
		try {
			//로컬 DB 삭제
			PMSUtil.setCustId(mContext, "");
			DataKeyUtil.setDBKey(mContext, "logined_cust_id", "");
			DataKeyUtil.setDBKey(mContext, "max_user_msg_id", "-1");
			mDB.deleteAll();
			
			// The logout request sends an empty JSON body.
			apiManager.call("logoutPms.m", new JSONObject(), new APIManager.APICallback() {
				
				@Override
				public void response(String code, JSONObject result_data) {
					// 로그아웃 성공인 경우 별도 처리 불필요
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
	 * 응답 처리
	 * @param result_data 응답 데이터
	 * @return 처리 결과
	 */
	private boolean requiredResultProc(JSONObject result_data) {
		return (true);
	}
}
