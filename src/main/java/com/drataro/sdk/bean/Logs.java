/*
 * Holds one stored log entry as plain strings, either built empty and filled in by the caller
 * before PMSDB.insertLog, or read back from a query row through the Cursor constructor.
 */
package com.drataro.sdk.bean;

import android.database.Cursor;

/**
 * A row of TBL_LOGS.
 */
public class Logs {
	public String id = "";
	public String date = "";
	public String time = "";
	public String logFlag = "";
	public String api = "";
	public String param = "";
	public String result = "";
	public String privateLog = "";

	public Logs() {
	}

	/**
	 * Reads the cursor's current row, so the caller must already have moved it onto one; a column
	 * missing from the query makes getColumnIndexOrThrow throw IllegalArgumentException instead of
	 * leaving the "" default.
	 */
	public Logs(Cursor c) {
		id = c.getString(c.getColumnIndexOrThrow("_ID"));
		date = c.getString(c.getColumnIndexOrThrow("_DATE"));
		time = c.getString(c.getColumnIndexOrThrow("_TIME"));
		logFlag = c.getString(c.getColumnIndexOrThrow("LOG_TYPE_FLAG"));
		api = c.getString(c.getColumnIndexOrThrow("API"));
		param = c.getString(c.getColumnIndexOrThrow("PARAM"));
		result = c.getString(c.getColumnIndexOrThrow("RESULT"));
		privateLog = c.getString(c.getColumnIndexOrThrow("PRIVATELOG"));
	}
}
