/*
 * Authenticates the device with the server and then applies the settings the server returns.
 * request first makes sure a device token exists, then on an AsyncTask starts Baidu work, waits
 * for a channel id, clears local data when the customer id has changed, and calls deviceCert.m
 * with the body built by getParam. On code "000" it marks the cert complete and runs
 * requiredResultProc, which stores keys and flags, may stop or restart the MQTT service, resends
 * the pending read and click lists, and may start log collection through setCollectLog.
 */
package com.drataro.sdk.api.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.drataro.sdk.api.APIManager;
import com.drataro.sdk.api.BaiduAPICall;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DataKeyUtil;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.PhoneState;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.push.mqtt.MQTTIntentService;
import com.drataro.sdk.push.mqtt.RestartReceiver;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DeviceCert request
 *
 * 디바이스 인증
 * 
 */
public class DeviceCert extends BaseRequest {

	/**
	 * @param context APP context
	 */
	public DeviceCert(Context context) {
		super(context);
	}

	/**
	 * 요청 파라미터 생성.
	 * <PRE>
	 * {
	 *   "appKey": "ddd-ddd",
	 *   "uuid": "uuid",
	 *   "pushToken": "pushToken",
	 *   "custId": "id string",
	 *   "appVer": "1.0.0",
	 *   "sdkVer": "3.2.3",
	 *   "os": "A",
	 *   "osVer": "4.3",
	 *   "device": "device name",
	 *   "sessCnt": "1"
	 * }
	 * </PRE>
	 * @param userData userData 사용자 데이터
	 * @return request parameter
	 */
	public JSONObject getParam(JSONObject userData) {
		try {
			JSONObject param = new JSONObject();
			// pushToken is whatever "baidu_channel_id" holds when the call is made, which can
			// still be empty if the wait in request ran out.
			param.put("appKey", PMSUtil.getApplicationKey(mContext));
			param.put("uuid", PMSUtil.getUUID(mContext));
			param.put("pushToken", DataKeyUtil.getDBKey(mContext, "baidu_channel_id"));
			param.put("custId", PMSUtil.getCustId(mContext));
			param.put("appVer", PhoneState.getAppVersion(mContext));
			param.put("sdkVer", "3.2.3");
			param.put("os", "A");
			param.put("osVer", PhoneState.getOsVersion());
			param.put("device", PhoneState.getDeviceName());
			param.put("sessCnt", "1");
			// userData is added only when non-null; a JSONException from any put is logged and
			// null is returned, and that null is what gets passed to apiManager.call.
			if(userData!=null)
				param.put("userData", userData);
			return param;

		} catch (JSONException e) {
			CLog.e(e.toString());
		}
		return null;
	}

	/**
	 * 디바이스 인증 요청
	 * 
	 * @param userData userData 
	 * @param apiCallback apiManager.call의 결과를 받을 콜백
	 */
	public void request(final JSONObject userData, final APIManager.APICallback apiCallback) {
		Boolean goEncKey = false;
		// The boolean is used only by the log line below: true is logged as Created, false as
		// Exists.
		goEncKey = PhoneState.createDeviceToken(mContext);
		CLog.i("Device Cert request get UUID : "
				+ (goEncKey ? "Created" : "Exists"));
		new AsyncTask<String, Object, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {

				try {

					String custId = PMSUtil.getCustId(mContext);


					// Baidu work is started before the wait loop so that the channel id can appear
					// in the key store while this thread polls it.
					BaiduAPICall.baiduStartWork(mContext);
					int count = 0;
					// channel id를 받을 때까지 최대 5회 대기
					while (count < 5 && (StringUtil.isEmpty(DataKeyUtil.getDBKey(mContext, "baidu_channel_id")))) {
						try {
							CLog.e(DataKeyUtil.getDBKey(mContext, "baidu_channel_id"));
							CLog.i("deviceCert:BaiduChannelId is null, sleep(2000)");
							// count rises before each sleep, so the wait is at most five 2000 ms
							// sleeps (about 10 s); after that the request goes out even with an
							// empty channel id.
							count++;
							Thread.sleep(2000);
						} catch (Exception e) {
							CLog.e(e.toString());
						}
					}


					// custId must be non-null here, since a null throws into the catch below and
					// the request is skipped. A changed user wipes the DB and resets
					// max_user_msg_id to -1.
					if (!custId.equals(DataKeyUtil.getDBKey(mContext, "logined_cust_id"))) {
						CLog.i("DeviceCert:new user");

						mDB.deleteAll();
						DataKeyUtil.setDBKey(mContext, "max_user_msg_id", "-1");
					}
					CLog.i("DeviceCert:validate ok");

					apiManager.call("deviceCert.m", getParam(userData), new APIManager.APICallback() {

						@Override
						public void response(String code,
								JSONObject result_data) {

							if ("000".equals(code)) {
								PMSUtil.setDeviceCertStatus(mContext,
										"devicecert_complete");
								requiredResultProc(result_data);
							}
							// Code and data are packed by index 0 and 1 so that onProgressUpdate,
							// which AsyncTask runs on the main thread, can unpack them for the
							// caller.
							Object[] result = new Object[2];
							result[0] = code;
							result[1] = result_data;
							publishProgress(result);
						}
					});

					// true only means the call was issued; the server result arrives later through
					// the callback.
					return true;

				} catch (Exception e) {
					CLog.e(e.toString());
				}
				return false;
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				// The caller gets every code, not only "000".
				if (apiCallback != null) {
					apiCallback.response((String) values[0],
							(JSONObject) values[1]);
				}
			}
		}.execute();

		if (PMSUtil.isLauncherBadgeEnabled(mContext)) {
			if (PMSUtil.isLauncherBadgeAutoClearEnabled(mContext)) {
			}
		}

	}

	/**
	 * 응답 처리
	 * 
	 * @param result_data 응답 데이터
	 * @return 처리 결과
	 */
	@SuppressLint("DefaultLocale")
	private boolean requiredResultProc(JSONObject result_data) {
		try {
			// getString throws when appUserId or encKey is missing; the catch then returns false
			// and none of the later settings are applied.
			PMSUtil.setAppUserId(mContext, result_data.getString("appUserId"));
			PMSUtil.setEncKey(mContext, result_data.getString("encKey"));
			
			/**
			 * license가 나오는 경우
			 */
			if (result_data.has("license")) { 
				// 1. SDK 실행 여부 설정
				PMSUtil.setLicenseFlag(mContext, result_data.getString("license"));
				
				/**
				 * license_flag = "E" 또는 "P"인 경우
				 */
				if ("E".equals(PMSUtil.getLicenseFlag(mContext)) || 
						"P".equals(PMSUtil.getLicenseFlag(mContext))) {
					// mqtt service stop						 
					mContext.stopService(new Intent(mContext, MQTTIntentService.class));
				}
			}
			
			/**
			 * sdkHalt가 나오는 경우
			 */
			if (result_data.has("sdkHalt")) { 
				// 2. sdk halt 여부 설정
				PMSUtil.setSDKLockFlag(mContext, result_data.getString("sdkHalt"));
				
				/**
				 * case1. sdkHalt가 "Y"인 경우
				 */
				if ("Y".equals(PMSUtil.getSDKLockFlag(mContext))) {
					// mqtt service stop						 
					mContext.stopService(new Intent(mContext, MQTTIntentService.class));
				}
			}

				// These getString calls also throw on a missing key; values already written before
				// the throw stay stored.
				DataKeyUtil.setDBKey(mContext, "api_log_flag", result_data.getString("collectApiLogFlag"));
				DataKeyUtil.setDBKey(mContext, "private_log_flag", result_data.getString("collectPrivateLogFlag"));

				DataKeyUtil.setDBKey(mContext, "logined_cust_id", PMSUtil.getCustId(mContext));
				DataKeyUtil.setDBKey(mContext, "noti_flag", result_data.getString("notiFlag"));
				DataKeyUtil.setDBKey(mContext, "msg_flag", result_data.getString("msgFlag"));

				final JSONArray readArray = PMSUtil.arrayFromPrefs(mContext,"read_list");
	
				// The read list is sent only when it holds entries; on "000" it is cleared by
				// storing an empty string.
				if (readArray.length() > 0) {
					new ReadMsg(mContext).request(readArray,
							new APIManager.APICallback() {
	
								@Override
								public void response(String code, JSONObject result_data) {
	
									if ("000".equals(code)) {
										Prefs prefs = new Prefs(mContext);
										prefs.putString("read_list", "");
									}
									
									// 104 응답 시 이전 형식의 항목을 변환해 다시 전송
									if ("104".equals(code)) {
										// On code "104", entries that are not JSONObjects are
										// replaced in place with the object from getReadParam and
										// the array is sent once more. The retry clears the list
										// only on "000" and does not retry again.
										for (int i = 0; i < readArray.length(); i++)
											try {
												if (!(readArray.get(i) instanceof JSONObject)) {
													// 이전 버전 형식인 경우 param 생성
													readArray.put(i,PMSUtil.getReadParam(readArray.getString(i)));
												}
											} catch (JSONException e) {
												CLog.e(e.toString());
											}
										new ReadMsg(mContext).request(readArray,new APIManager.APICallback() {
													public void response(String code, JSONObject result_data) {

														if ("000".equals(code)) {
															Prefs prefs = new Prefs(mContext);
															prefs.putString("read_list", "");
														}
													}
												});
									}
			
								}
							});
				} else {
					CLog.i("readArray is null");
				}
	
				JSONArray clickArray = PMSUtil.arrayFromPrefs(mContext,"click_list");
	
				// Click logs follow the same clear-on-"000" rule, with no "104" handling.
				if (clickArray.length() > 0) {
					new ClickMsg(mContext).request(clickArray,
							new APIManager.APICallback() {
	
								@Override
								public void response(String code,
										JSONObject result_data) {
	
									if ("000".equals(code)) {
										Prefs prefs = new Prefs(mContext);
										prefs.putString("click_list", "");
									}
								}
							});
				} else {
					CLog.i("clickArray is null");
				}

				// MQTT 설정
				if ("Y".equals(PMSUtil.getMQTTFlag(mContext))) {
					// privateFlag is read only when the MQTT flag is "Y".
					String privateFlag = result_data.getString("privateFlag");
					DataKeyUtil.setDBKey(mContext, "private_flag", privateFlag);
					if ("Y".equals(privateFlag)) {
						String privateProtocol = result_data.getString("privateProtocol");
						try {
							URI uri = new URI(PMSUtil.getMQTTServerUrl(mContext));
							String protocol = "";
							// "T" gives "tcp" and "S" gives "ssl"; any other value leaves "",
							// which never matches a scheme. Example: "S" with a server URL scheme
							// of "ssl" only stores the flag, while "S" with "tcp" also stops the
							// service.
							if (privateProtocol.equals("T"))
								protocol = privateProtocol.toLowerCase()
										+ "cp";
							else if (privateProtocol.equals("S"))
								protocol = privateProtocol.toLowerCase()
										+ "sl";
							if (uri.getScheme().equals(protocol))
								DataKeyUtil.setDBKey(mContext,
										"private_protocol", privateProtocol);
							else {
								DataKeyUtil.setDBKey(mContext,
										"private_protocol", privateProtocol);
								mContext.stopService(new Intent(mContext, MQTTIntentService.class));
							}
						} catch (NullPointerException e) {
							DataKeyUtil.setDBKey(mContext, "private_protocol",
									privateProtocol);
						}
						CLog.d("Device build version: "
								+ Build.VERSION.SDK_INT
								+ ", Release version: "
								+ Build.VERSION.RELEASE);
						// MQTT.START is broadcast to RestartReceiver each time privateFlag is "Y",
						// whether or not the service was stopped above.
						Intent i = new Intent(mContext, RestartReceiver.class);
						i.setAction("MQTT.START");
						mContext.sendBroadcast(i);
	
					} else {
						mContext.stopService(new Intent(mContext, MQTTIntentService.class));
					}
				}
				
			/**
			 * api_log_flag, private_log_flag가 모두 N이 아니면 로그 전송
			 */
			if( !("N".equals(DataKeyUtil.getDBKey(mContext, "api_log_flag")) && "N".equals(DataKeyUtil.getDBKey(mContext, "private_log_flag"))) ){
				// Collection runs unless both flags are exactly "N"; for example, api "Y" with
				// private "N" still collects.
				setCollectLog();
			}
			
			
		} catch (Exception e) {
			CLog.e(e.toString());
			return false;
		}
		return true;
	}


	/**
	 * 현재 날짜가 yesterday 이후이면 oneday_log를 N으로 설정 <br>
	 * oneday_log가 N이 아닌 경우 CollectLog 실행 <br>
	 */
	private void setCollectLog() {
		String lastDate = DataKeyUtil.getDBKey(mContext, "yesterday");
		String nowDate = DateUtil.getNowDateMo();
		boolean isDateAfter = false;
		try {
			// If the comparison throws, isDateAfter stays false and oneday_log is left unchanged.
			isDateAfter = DateUtil.isDateAfter(lastDate, nowDate); // 로그 전송시간(yesterday)과 현재시간을 비교
		} catch (Exception e) {
		}

		if (isDateAfter)
			DataKeyUtil.setDBKey(mContext, "oneday_log", "N");

		if (!("N".equals(DataKeyUtil.getDBKey(mContext, "oneday_log")))) // oneday_log가 N이 아닌 경우 전송 실행
		{
			// An empty stored date is replaced with today and saved before the request, so
			// CollectLog always gets a date string.
			if (lastDate.equals(""))
			{
				lastDate = DateUtil.getNowDateMo(); 
				DataKeyUtil.setDBKey(mContext, "yesterday", lastDate); // yesterday 저장
			}
			// A null callback is passed, so only CollectLog's own success handling reacts to the
			// result.
			new CollectLog(mContext).request(lastDate,null);
		}

	}
}
