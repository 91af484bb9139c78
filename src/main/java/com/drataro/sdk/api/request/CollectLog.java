package com.drataro.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.DateUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CollectLog request
 * 기준 날짜(yesterday)부터 오늘 이전까지 쌓인 api 로그와 private 로그를 날짜별로 전송
 *  
 */
public class CollectLog extends BaseRequest {

	/**
	 * @param context APP context
	 */
	public CollectLog(Context context) {
		super(context);
	}

	/**
	 * 요청 파라미터 생성
	 * <p>
	 * {
	 *   "apiLogs": {
	 *     "yyyy-mm-dd": [ api_log_data ]
	 *   },
	 *   "privateLogs": {
	 *     "yyyy-mm-dd": { private_log_data }
	 *   }
	 * }
	 * <p>
	 * @param date get the log date condition
	 * @return request parameter, 로그가 없으면 null
	 */
	public JSONObject getParam(String date) {
		JSONObject param = null;
		try {
			HashMap<String, Long> timeMap = new HashMap<String, Long>();
			param = new JSONObject();
			Boolean isLog = false;
			String tag = "";
			String startDate = date; // 조회 시작 날짜
			String nowDate = DateUtil.getNowDateMo();
			long days = DateUtil.diffOfDate(date, nowDate); // 날짜 차이 계산
			Cursor cursor = null;

			// Pass 0 collects "A" rows into apiLogs, pass 1 collects "P" rows into privateLogs;
			// date is reset to startDate after each pass.
			for (int i = 0; i < 2; i++) {
				JSONObject jList = new JSONObject();
				JSONObject jData = new JSONObject();
				JSONArray jAry = new JSONArray();

				StringBuilder sb = new StringBuilder(1024); // 시간안에 있는 로그
				StringBuilder lastPrivateSb = new StringBuilder(1024);
				String beforeTime = "000000"; // 이전시간과 비교할 시간 (초기값
				// : 자정)
				String beforeHour = "00"; // 이전 시간과 비교할 시 (초기값 : 자정)
				String firstPrivateLog = "-1";
				int index = 0; // index 변수

				// Walks one day at a time from the start date up to, but not including, today;
				// days of zero or less yields empty lists.
				for (int j = 0; j < days; j++) {
					index = 0;
					if (i == 0) {
						cursor = mDB.selectLog("A", date);
						tag = "apiLogs";
					} else if (i == 1) {
						cursor = mDB.selectLog("P", date);
						tag = "privateLogs";
					}
					// Rows are added only when the matching collect flag is "Y", but isLog turns
					// true for any row, so a disabled flag can still produce a non-null parameter.
					while (cursor.moveToNext()) {
						isLog = true;
						Logs log = new Logs(cursor);
						if (("A".equals(log.logFlag))
								&& ("Y".equals(DataKeyUtil.getDBKey(mContext,
										"api_log_flag")))) {
							jData.put("time", log.time);
							jData.put("api", log.api);
							jData.put("param", log.param);
							jData.put("result", log.result);
							jAry.put(jData);
							jData = new JSONObject();

						} else if (("P".equals(log.logFlag))
								&& ("Y".equals(DataKeyUtil.getDBKey(mContext,
										"private_log_flag")))) {
							String log_time = log.time;
							String log_hour = log_time.substring(0, 2);
							long diff = DateUtil.diffOfTime(beforeTime,
									log_time, date); // 이전시간과 시간 차이 계산
							// 같은 시간대
							if (log_hour.equals(beforeHour)) {
								sb.append(log.privateLog);

								if (!firstPrivateLog.equals("-1"))
									setHashMapDate(timeMap, diff,
											firstPrivateLog);
							} else {
								// 한시간 로그 저장
								String _sb = sb.toString();
								// Only the last 10 characters of an hour's accumulated text are
								// sent, e.g. 25 characters keep characters 15 to 24.
								if (_sb.length() >= 10) {
									_sb = _sb.substring(_sb.length() - 10,
											_sb.length());
								}

								setHashMapDate(timeMap, diff, firstPrivateLog);

								jData.put(beforeHour, _sb);
								sb.delete(0, sb.length());// 초기화
								sb.append(log.privateLog); // 이전의 로그값은 새로운
								// 로그값으로 저장

								lastPrivateSb.append(getMaxTime(timeMap) + "|"); // 최대 시간 값 저장
								timeMap.clear();// 초기화
							}
							// index counts this day's private rows, so this matches the cursor's last row.
							if (cursor.getCount() - 1 == index) {
								String _sb = sb.toString();

								if (_sb.length() >= 10) {
									_sb = _sb.substring(_sb.length() - 10,
											_sb.length());
								}

								lastPrivateSb.append(getMaxTime(timeMap) + "|"); // 최대 시간 값 저장
								jData.put(beforeHour, _sb);
								jData.put(
										"S",
										lastPrivateSb.toString().substring(0,
												lastPrivateSb.length() - 1));
							}
							firstPrivateLog = log.privateLog;
							index++;
							beforeTime = log_time;
							beforeHour = log_hour;
						}
					}
					cursor.close();
					if (i == 0){
						jList.put(date, jAry);
						//반복하면서 date는 증가 yyyy-mm-dd
						date = DateUtil.getTomorrowDate(date);
					}
					
					else if (i == 1)
					{
						jList.put(date, jData);
						jData = new JSONObject();
						//반복하면서 date는 증가 yyyy-mm-dd
						date = DateUtil.getTomorrowDate(date);
					}
						
					
				}
				param.put(tag, jList);
				
				// 시작 날짜로 초기화
				date = startDate;
			}
			// No rows at all for either kind makes the parameter null, and request then sends
			// nothing.
			if(!isLog)
				param = null;
		} catch (JSONException e) {
			CLog.e(e.toString());
		}
		return param;
	}

	/**
	 * 로그 전송 요청
	 * 
	 * @param date 로그조회 기준 날짜 yyyy-MM-dd
	 * @param apiCallback apiManager.call의 결과를 받을 콜백
	 */
	public void request(final String date, final APIManager.APICallback apiCallback) {
		try {
			JSONObject param = getParam(date);
			if(param==null)
				return;
			apiManager.call("collectLog.m", param, new APIManager.APICallback() {

				@Override
				public void response(String code, JSONObject result_data) {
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
	 * 응답 처리
	 * 
	 * @param result_data 응답 데이터
	 * @return 처리 결과
	 */
	private boolean requiredResultProc(JSONObject result_data) {
		boolean ret = true;
		try {
			// 마지막 전송 날짜(yesterday)부터
			String result = DataKeyUtil.getDBKey(mContext, "yesterday");
			long diff = DateUtil.diffOfDate(result, DateUtil.getNowDateMo()); // 날짜 차이 계산
			
			
			//전송 성공시 오늘 이전까지의 로그를 모두 삭제
			for (int j = 0; j < diff; j++) {
				mDB.deleteLog(result);
				result = DateUtil.getTomorrowDate(result);
			}
			
			DataKeyUtil.setDBKey(mContext, "yesterday", DateUtil.getNowDateMo()); // 현재날짜를 로그 전송 날짜로 저장
			// oneday_log "Y" keeps setCollectLog from sending again until a later day resets it.
			DataKeyUtil.setDBKey(mContext, "oneday_log", "Y");
		} catch (Exception e) {
			CLog.e(e.toString());
			ret = false;
		}
		return ret;
	}

	/**
	 * 가장 큰 시간 값을 가진 키 조회
	 * 
	 * @param timeMap
	 * @return 최대 시간 값을 가진 키
	 */
	private String getMaxTime(HashMap<String, Long> timeMap) {
		String ret = "";
		long max = 0;
		// Ties go to whichever key is visited last, since HashMap iteration order is unspecified;
		// an empty map returns "".
		for (String key : timeMap.keySet()) {
			long value = timeMap.get(key);
			if (max <= value) {
				max = value;
				ret = key;
			}
		}
		return ret;
	}

	/**
	 * hashmap에 같은 키가 있는 경우 큰 값을 유지
	 * 
	 * @param timeMap time을 담고 있는 hashmap
	 * @param value time 값
	 * @param key 로그 키
	 */
	private void setHashMapDate(HashMap<String, Long> timeMap, long value,
			String key) {
		// Keeps the larger time difference when the same key is recorded again.
		if (timeMap.containsKey(key)) {
			long temp = Long.valueOf(timeMap.get(key));
			if (value < temp)
				value = temp;
		}
		timeMap.put(key, value);

	}
}
