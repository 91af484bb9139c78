/*
 * Decides whether a JSON object carries any customer data. It returns true once any of nine listed
 * keys holds a non-empty string.
 */
package com.ralmetia.util;

import com.drataro.sdk.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil implements IPMSDootaConts {

	public static Boolean checkParameter(JSONObject pObj) {
		boolean rtBoolean = false;
		try {
			// `||` stops at the first non-empty value. `getString` throws on a missing key, so
			// every key before that one must exist; otherwise the result stays false.
			rtBoolean = (!StringUtil.isEmpty(pObj.getString("custName")))
					|| (!StringUtil.isEmpty(pObj.getString("phoneNumber")))
					|| (!StringUtil.isEmpty(pObj.getString("birthday")))
					|| (!StringUtil.isEmpty(pObj.getString("location1")))
					|| (!StringUtil.isEmpty(pObj.getString("location2")))
					|| (!StringUtil.isEmpty(pObj.getString("gender")))
					|| (!StringUtil.isEmpty(pObj.getString("data1")))
					|| (!StringUtil.isEmpty(pObj.getString("data2")))
					|| (!StringUtil.isEmpty(pObj.getString("data3")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rtBoolean;
	}
}
