/*
 * Holds one message-group row as strings, either created empty with the defaults below or filled
 * from a query cursor whose result carries all nine named columns.
 */
package com.drataro.sdk.bean;

import android.database.Cursor;

/**
 * A row of TBL_MSG_GRP.
 */
public class MsgGrp {
	/**
	 * A MsgGrp made with the no-argument constructor keeps id "-1" until a caller sets it; the
	 * Cursor constructor replaces it with the row's _id.
	 */
	public String id = "-1";
	public String userMsgId = "";
	public String msgGrpNm = "";
	public String msgText = "";
	public String msgGrpCd = "";
	public String msgId = "";
	public String msgType = "";
	public String newMsgCnt = "";
	public String regDate = "";

	public MsgGrp() {
	}

	/**
	 * Reads the cursor's current row, so it must already be positioned on one; a missing column
	 * throws IllegalArgumentException.
	 */
	public MsgGrp(Cursor c) {
		id = c.getString(c.getColumnIndexOrThrow("_id"));
		userMsgId = c.getString(c.getColumnIndexOrThrow("USER_MSG_ID"));
		msgGrpNm = c.getString(c.getColumnIndexOrThrow("MSG_GRP_NM"));
		msgText = c.getString(c.getColumnIndexOrThrow("MSG_TEXT"));
		msgGrpCd = c.getString(c.getColumnIndexOrThrow("MSG_GRP_CD"));
		msgId = c.getString(c.getColumnIndexOrThrow("MSG_ID"));
		msgType = c.getString(c.getColumnIndexOrThrow("MSG_TYPE"));
		newMsgCnt = c.getString(c.getColumnIndexOrThrow("NEW_MSG_CNT"));
		regDate = c.getString(c.getColumnIndexOrThrow("REG_DATE"));
	}
}
