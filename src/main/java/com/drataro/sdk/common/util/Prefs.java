/*
 * Stores and reads key-value settings in one SharedPreferences file opened in multi-process mode.
 * Every put stages its value on the one shared editor and commits at once; every get logs any read
 * failure and returns a fixed fallback.
 */
package com.drataro.sdk.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import com.drataro.sdk.IPMSConsts;

public class Prefs implements IPMSConsts {
	/**
	 * Created once in the constructor and reused by every put; each commit writes whatever is
	 * staged on it.
	 */
	private SharedPreferences.Editor edit;
	private SharedPreferences prefs;

	@SuppressLint("CommitPrefEdits")
	@TargetApi(11)
	public Prefs(Context context) {
		prefs = context.getSharedPreferences("pref_pms", Context.MODE_MULTI_PROCESS);
		edit = prefs.edit();
	}

	public void putString(String key, String value) {
		try {
			edit.putString(key, value);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		// Runs even when the put threw, and commit writes synchronously on the calling thread.
		edit.commit();
	}

	public String getString(String key) {
		String value = "";
		try {
			value = prefs.getString(key, "");
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return value;
	}

	public void putInt(String key, int value) {
		try {
			edit.putInt(key, value);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		edit.commit();
	}

	public int getInt(String key) {
		int value = -1;
		try {
			value = prefs.getInt(key, -1);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return value;
	}

	/**
	 * Returns defaultValue for an absent key, but -1 if the read throws.
	 */
	public int getInt(String key, int defaultValue) {
		int value = -1;
		try {
			value = prefs.getInt(key, defaultValue);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return value;
	}

	public void putBoolean(String key, boolean value) {
		try {
			edit.putBoolean(key, value);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		edit.commit();
	}

	public Boolean getBoolean(String key) {
		boolean value = false;
		try {
			value = prefs.getBoolean(key, false);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return value;
	}

	public void putLong(String key, long value) {
		try {
			edit.putLong(key, value);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		edit.commit();
	}

	/**
	 * Boxed from a primitive, so it is never null; absent keys give -1.
	 */
	public Long getLong(String key) {
		long value = -1;
		try {
			value = prefs.getLong(key, -1);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return value;
	}
}
