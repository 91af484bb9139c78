package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.common.util.CLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ClickMsg request <br>
 * 메시지 클릭 로그 전송 <br>
 * 
 */
public class ClickMsg extends BaseRequest {

	/**
	 * @param context APP context
	 */
	public ClickMsg(Context context) {
		super(context);
	}

	/**
	 * 요청 파라미터 생성
	 * {
	 *   "clicks": [
	 *     { "mid":"msgId", "date":"yyyy-mm-dd", "time":"hh:nn:ss" }
	 *   ]
	 * }
	 * @param array 
	 * {@link ClickMsg#request(JSONArray, APIManager.APICallback)}의  array
	 * @return request parameter
	 */
	public JSONObject getParam(JSONArray array) {
		// If building the parameter fails, null is returned and still handed to apiManager.call by
		// request.
		try {
			JSONObject param = new JSONObject();
			param.put("clicks", array);
			return param;
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return null;
	}

	/**
	 * @param array 메시지 클릭 로그(mid, 클릭날짜, 클릭시간)
	 * @param apiCallback apiManager.call의 결과를 받을 콜백
	 */
	public void request(final JSONArray array, final APIManager.APICallback apiCallback) {
		try {
			// The result code "000" is treated as success; the caller's callback is invoked for
			// every code, success or not.
			apiManager.call("clickMsg.m", getParam(array), new APIManager.APICallback() {
				@Override
				public void response(String code, JSONObject result_data) {
					// 클릭 로그 전송이 성공인 경우 별도 처리 불필요
					if ("000".equals(code))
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
	 * @param result_data 응답 데이터
	 * @return 처리 결과
	 */
	private boolean requiredResultProc(JSONObject result_data) {
		return (true);
	}
}
