package com.drataro.sdk.common.util;

import android.content.Context;
import android.database.Cursor;

import com.drataro.sdk.bean.Data;
import com.drataro.sdk.db.PMSDB;

/**
 * Reads and writes the SDK's settings, kept as KEY / VALUE rows of TBL_DATA.
 */
public class DataKeyUtil {

	/**
	 * @return the stored value, or "" when the key is absent
	 */
	public static String getDBKey(Context context, String key) {
		String value = null;
		Cursor c = PMSDB.getInstance(context).selectKey(key);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					value = c.getString(c.getColumnIndexOrThrow("VALUE"));
				}
			} finally {
				// Closed in finally, so a throw from getColumnIndexOrThrow does not leave the
				// cursor open.
				c.close();
			}
		}
		// A missing row and a null VALUE both read as "", so callers cannot tell an empty value
		// from an absent key.
		return value == null ? "" : value;
	}

	/**
	 * Updates the key's row, or inserts one when the key is absent.
	 */
	public static void setDBKey(Context context, String key, String value) {
		PMSDB db = PMSDB.getInstance(context);
		if (db.selectKeyData(key) > 0) {
			db.updateDataValue(key, value);
		} else {
			db.insertDataValue(new Data(key, value));
		}
	}
}
