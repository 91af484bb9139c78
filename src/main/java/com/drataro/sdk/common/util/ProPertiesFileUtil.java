/*
 * Looks up string settings in the pms.properties asset, reloading it into a shared static
 * Properties on every call; absent or empty values come back as an empty string.
 */
package com.drataro.sdk.common.util;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ProPertiesFileUtil implements IPMSConsts {
	private static Properties mProperty;

	private static void propertiesFileOpen(Context context) {
		try {
			// Replaced before loading, so a failed open leaves it empty rather than stale.
			mProperty = new Properties();
			InputStream is = context.getAssets().open("pms.properties");
			mProperty.load(is);
			is.close();
		} catch (IOException e) {
			CLog.i(e.toString());
		}
	}

	public static String getString(Context context, String key) {
		propertiesFileOpen(context);
		String value = mProperty.getProperty(key);
		if (StringUtil.isEmpty(value)) {
			return "";
		}
		return value;
	}
}
