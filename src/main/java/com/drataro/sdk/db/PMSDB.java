/*
 * Wraps one SQLite database of push messages, message groups, logs and key/value pairs, and offers
 * fixed queries over it on top of the inherited EDBAdapter helpers. Messages live in TBL_MSG and
 * carry a MSG_GRP_CD. TBL_MSG_GRP holds one summary row per code, whose NEW_MSG_CNT is recomputed
 * from TBL_MSG by subqueries on insert, on update and in a sweep. Messages are soft-deleted
 * through DEL_YN and read through READ_YN, and most list and count queries filter on these flags.
 * Read methods return open Cursors that the caller must close, while single-value lookups close
 * their own cursor and fall back to null, 0 or "-1" on failure.
 */
package com.drataro.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drataro.sdk.bean.Data;
import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.MsgGrp;
import com.drataro.sdk.common.db.EDBAdapter;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.StringUtil;

import java.util.ArrayList;

public class PMSDB extends EDBAdapter {

	/**
	 * Shared instance built by the first getInstance call, reused for the life of the process.
	 */
	private static PMSDB mInstance;

	/**
	 * Only the context passed on the first call is used; later calls return the existing instance
	 * and ignore their argument.
	 */
	public static PMSDB getInstance( Context context ){
 
		if( mInstance == null ){
			mInstance = new PMSDB( context );
		}
		
		return mInstance;
	}
	
	private PMSDB( Context context ) {
		super( context );
		
		// Set after super( context ) returns, so the base class sees these names only if it reads
		// them later than its own constructor.
		DATABASE_NAME    = "pms_3.0.db";
		DATABASE_VERSION = 30;
	} // constructor

	@Override
	protected void onDBCreate( SQLiteDatabase db ) {
		CLog.i( "onDBCreate" );
		
		// NEW_MSG_CNT defaults to 0 so a group row inserted without that column still reads as a
		// number.
		db.execSQL( "CREATE TABLE TBL_MSG_GRP( " +
											   "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
											   "USER_MSG_ID INTEGER, " +
											   "MSG_GRP_NM TEXT, " +
											   "MSG_TEXT TEXT, " +
											   "MSG_GRP_CD TEXT, " +
											   "MSG_ID INTEGER, " +
											   "MSG_TYPE TEXT, " +
											   "NEW_MSG_CNT INTEGER DEFAULT 0, " +
											   "REG_DATE TEXT " +
									") ;" );
		
		db.execSQL( "CREATE TABLE TBL_MSG( " +
										   "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
										   "USER_MSG_ID INTEGER, " +
										   "MSG_GRP_NM TEXT, " +
										   "APP_LINK TEXT, " +
										   "ICON_NAME TEXT, " +
										   "MSG_ID INTEGER, " +
										   "PUSH_TITLE TEXT, " +
										   "PUSH_MSG TEXT, " +
										   "MSG_TEXT TEXT, " +
										   "MAP1 TEXT, " +
										   "MAP2 TEXT, " +
										   "MAP3 TEXT, " +
										   "MSG_TYPE TEXT, " +
										   "READ_YN TEXT, " +
										   "DEL_YN TEXT, " +
										   "EXPIRE_DATE TEXT, " +
										   "REG_DATE TEXT, " +
										   "MSG_GRP_CD TEXT " +
							") ;" );
		
		db.execSQL( "CREATE TABLE TBL_LOGS( " +
										    "_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
										    "_DATE TEXT, " +
										    "_TIME TEXT, " +
										    "LOG_TYPE_FLAG TEXT, " +
										    "API TEXT, " +
										    "PARAM TEXT, " +
										    "RESULT TEXT, " +
										    "PRIVATELOG TEXT " +
							") ;" );
		
		// TBL_DATA has no primary key or unique constraint, so the same KEY can be stored in more
		// than one row.
		db.execSQL( "CREATE TABLE TBL_DATA( " + 
										     "KEY TEXT, " + 
										     "VALUE TEXT " + 
							") ;" );
	}

	@Override
	protected void onDBUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		CLog.i( "onUpgrade:Upgrading database from version " + oldVersion + " to " + newVersion );
		
		// Every upgrade, whatever the old version, drops all four tables, TBL_DATA included, so
		// every stored message, log and key value is lost.
		db.execSQL( "DROP TABLE IF EXISTS TBL_MSG_GRP" );
		db.execSQL( "DROP TABLE IF EXISTS TBL_MSG" );
		db.execSQL( "DROP TABLE IF EXISTS TBL_LOGS" );
		db.execSQL( "DROP TABLE IF EXISTS TBL_DATA" );
		
		// Recreates the empty schema after the drops so the database matches a fresh install.
		onDBCreate( db );
	}

	/**
	 * Logs both the message and toString(), since getMessage() alone can be null for some
	 * exceptions.
	 */
	@Override
	protected void printError( Exception e ) {
		CLog.e( "printError:" + e.getMessage() );
		CLog.e( e.toString() );
	}
	
	// 모든 데이터 삭제 (TBL_DATA 제외)
	public void deleteAll(){
		// A null where clause removes every row in the table; TBL_DATA is left untouched so stored
		// key values survive.
		delete( "TBL_MSG_GRP", null, null );
		delete( "TBL_MSG",     null, null );
		delete( "TBL_LOGS",    null, null ); 
	}
	
	/*********************************************************************************************
	 * 
	 *                                          message group
	 * 
	 *********************************************************************************************/
	// 메시지 그룹 전체 조회
	public Cursor selectMsgGrpList(){
		// Newest REG_DATE first; ties are broken by USER_MSG_ID compared as a number, so 10 sorts
		// above 9. The caller owns and must close the returned Cursor.
		String query;
		query = "SELECT * ";
		query += " FROM TBL_MSG_GRP ";
		query += "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";
		return rawQuery( query, null );
	}
	
	/**
	 * Returns the first matching group, or null when no row matches or reading the row throws.
	 */
	public MsgGrp selectMsgGrp( String msgGrpCd ){
		String query;
		query = "SELECT * ";
		query += " FROM TBL_MSG_GRP ";
		query += "WHERE MSG_GRP_CD=?";
		
		Cursor c = rawQuery( query, new String[]{ String.valueOf( msgGrpCd ) } );
		
		//들어오는 인자값이 DB에저장된 MSG_GROUP의 code이다.
		MsgGrp msgGroupBean = null;
		try{
			if( c.moveToFirst() ){
				msgGroupBean = new MsgGrp( c );
			}
		}catch( Exception e ){
			return null;
		}finally{
			if( c != null && !c.isClosed() )
				c.close();
		}
		
		return msgGroupBean;
	}
	
	// new message count를 계산한다.
	public int selectNewMsgCnt(){
		// Counts every unread message, including soft-deleted ones and those under code '999999';
		// getAllOfUnreadMsgCount applies both filters.
		String query;
		query = "SELECT COUNT(0) ";
		query += " FROM TBL_MSG ";
		query += "WHERE READ_YN='N'";
		
		Cursor c = rawQuery( query, null );
		
		int newMsgCnt = 0;
		try{
			if( c.moveToFirst() ){
				newMsgCnt = c.getInt( 0 );
			}
		}catch( Exception e ){
			return 0;
		}finally{
			if( c != null && !c.isClosed() )
				c.close();
		}
		
		return newMsgCnt;
	} // selectNewMsgCnt
	
	// msg table 메세지 전부 가져옴
	public Cursor selectAllOfMsg(){
		// Skips group code '999999' but keeps soft-deleted rows, unlike selectMsgList.
		String query;
		query = "SELECT * ";
		query += " FROM TBL_MSG ";
		query += "WHERE MSG_GRP_CD!='999999' ";
		query += "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";
		return rawQuery( query, null );
	}
	
	// 해당 속한 code를 기반으로 table을 검색
	public Cursor selectAllOfMsgByMsgGrpCode( String msgCode ){
		// No DEL_YN filter here, so soft-deleted messages of the group are returned too;
		// selectMsgList( String ) filters them out.
		String query;
		query = "SELECT * ";
		query += " FROM TBL_MSG ";
		query += "WHERE MSG_GRP_CD=? ";
		query += "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";
		return rawQuery( query, new String[]{ String.valueOf( msgCode ) } );
	}
	
	// msggroup table 메세지 전부 가져옴
	public Cursor selectAllOfMsgGrp(){
		// Same ordering as selectMsgGrpList but without the '999999' group.
		String query;
		query = "SELECT * ";
		query += " FROM TBL_MSG_GRP ";
		query += "WHERE MSG_GRP_CD!='999999' ";
		query += "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";
		return rawQuery( query, null );
	}
	
	// Unread message의 count를 가져온다.
	public int getAllOfUnreadMsgCount(){
		// Unread, not soft-deleted and not under '999999'; returns 0 on an empty result or any
		// exception.
		String query;
		query = "SELECT COUNT(0) ";
		query += " FROM TBL_MSG ";
		query += "WHERE READ_YN='N' ";
		query += "AND DEL_YN= 'N' ";
		query += "AND MSG_GRP_CD != '999999'";
		
		Cursor c = rawQuery( query, null );
		
		int unReadMsgCnt = 0;
		try{
			if( c.moveToFirst() ){
				unReadMsgCnt = c.getInt( 0 );
			}
		}catch( Exception e ){
			return 0;
		}finally{
			if( c != null && !c.isClosed() )
				c.close();
		}
		
		return unReadMsgCnt;
	}
	
	// 해당 그룹 code의 Unread message count를 가져온다.
	public int getUnreadMsgCountByMsgGrpCode( String msgGrpCode ){
		// Same filters as getAllOfUnreadMsgCount but limited to one group code; not the same as
		// the group's NEW_MSG_CNT, which ignores DEL_YN.
		String query;
		query = "SELECT COUNT(0) ";
		query += " FROM TBL_MSG ";
		query += "WHERE READ_YN='N' ";
		query += "AND DEL_YN= 'N' ";
		query += "AND MSG_GRP_CD=?";
		
		Cursor c = rawQuery( query, new String[]{ String.valueOf( msgGrpCode ) } );
		
		int unReadMsgCnt = 0;
		try{
			if( c.moveToFirst() ){
				unReadMsgCnt = c.getInt( 0 );
			}
		}catch( Exception e ){
			return 0;
		}finally{
			if( c != null && !c.isClosed() )
				c.close();
		}
		
		return unReadMsgCnt;
	}
	
	// TBL_MSG의 마지막 user_msg_id를 가져온다. 없으면 "-1"
	public String selectLastUserMsgId(){
		// Orders by the raw USER_MSG_ID column with no cast, unlike the list queries.
		String query;
		query = "SELECT USER_MSG_ID";
		query += " FROM TBL_MSG ";
		query += "WHERE DEL_YN='N' ";
		query += "AND MSG_GRP_CD!='999999' ";
		query += "ORDER BY USER_MSG_ID DESC LIMIT 1";

		Cursor c = rawQuery( query, null );
		
		String msgCode = "";
		try{
			if( c.moveToFirst() ){
				msgCode = c.getString( 0 );
			}
			// Also covers a row whose USER_MSG_ID is NULL, since getString then returns null and
			// isEmpty treats null as empty.
			if( TextUtils.isEmpty( msgCode ) ) msgCode = "-1";
		}catch( Exception e ){
			return "-1";
		}finally{
			if( c != null && !c.isClosed() )
				c.close();
		}
		
		return msgCode;
	}
	
	// msggroup table에 값이 없으면 insert로 대체
	public void insertMsgGrp( Msg msg ){
		// Eight bind values fill the eight placeholders in order; msgGrpCd appears twice, once for
		// the MSG_GRP_CD column and once for the NEW_MSG_CNT subquery.
		String query;
		query = "INSERT INTO TBL_MSG_GRP(USER_MSG_ID,MSG_GRP_NM,MSG_TEXT,MSG_GRP_CD,MSG_ID,MSG_TYPE,REG_DATE,NEW_MSG_CNT)  ";
		// NEW_MSG_CNT starts as the number of unread TBL_MSG rows already stored under this group
		// code, as the later updates count them.
		query += "VALUES ( ?, ?, ?, ?, ?, ?, ?, (SELECT COUNT(0) FROM TBL_MSG WHERE READ_YN = 'N' AND MSG_GRP_CD = ?))";
		
		ArrayList<String> lstBindArgs = new ArrayList<String>();
		lstBindArgs.add( msg.userMsgId );
		lstBindArgs.add( msg.msgGrpNm );
		lstBindArgs.add( msg.msgText );
		lstBindArgs.add( msg.msgGrpCd );
		lstBindArgs.add( msg.msgId );
		lstBindArgs.add( msg.msgType );
		lstBindArgs.add( msg.regDate );
		lstBindArgs.add( msg.msgGrpCd );
		statementSQL( query, lstBindArgs );
	}
	/**
	 * Inserts the given column values as they are, with no computed NEW_MSG_CNT.
	 */
	public long insertMsgGrp( ContentValues values ){
		return insert( "TBL_MSG_GRP", null, values );
 	}
	// msggroup table 가장최근값으로 update한다.
	public void updateRecentMsgGrp( Msg msg ) {
		// Nine bind values: seven for the SET columns, then msgGrpCd for the count subquery and
		// again for the WHERE, so the row keyed by that code has its fields and unread count
		// refreshed together. If no row has that code nothing is written, so callers that need a
		// row must insert it with insertMsgGrp.
		String query;
		query = "UPDATE TBL_MSG_GRP ";
		query += "SET USER_MSG_ID=?, MSG_GRP_NM=?, MSG_TEXT=?, MSG_GRP_CD=?, MSG_ID=?, MSG_TYPE=?, REG_DATE=?" +
				", "  + "NEW_MSG_CNT = CAST (( SELECT COUNT(0) FROM TBL_MSG WHERE READ_YN = 'N' AND MSG_GRP_CD =? ) AS INTEGER) ";
		query += "WHERE MSG_GRP_CD=? ";
		
		ArrayList<String> lstBindArgs = new ArrayList<String>();
		lstBindArgs.add( msg.userMsgId );
		lstBindArgs.add( msg.msgGrpNm );
		lstBindArgs.add( msg.msgText );
		lstBindArgs.add( msg.msgGrpCd );
		lstBindArgs.add( msg.msgId );
		lstBindArgs.add( msg.msgType );
		lstBindArgs.add( msg.regDate );
		lstBindArgs.add( msg.msgGrpCd );
		lstBindArgs.add( msg.msgGrpCd );
		statementSQL( query, lstBindArgs );
	}
	
	// new message count를 업데이트한다.
	public void updateNewMsgCnt() {
		// Walks every group row and recomputes its NEW_MSG_CNT as the number of unread TBL_MSG
		// rows with that code, soft-deleted ones included; e.g. a group with three READ_YN='N'
		// messages gets 3. The cursor from selectMsgGrpList is closed only after the loop has
		// issued all updates.
		Cursor cursor = selectMsgGrpList();
		cursor.moveToFirst();
		while( !cursor.isAfterLast() ){
			String grpCd = getStringFromCursor( cursor, "MSG_GRP_CD" );
			String query = "UPDATE TBL_MSG_GRP ";
			query += "SET NEW_MSG_CNT = CAST (( SELECT COUNT(0) ";
			query += " FROM TBL_MSG ";
			query += "WHERE READ_YN = 'N' ";
			query += "AND MSG_GRP_CD =? ";
			query += ") AS INTEGER) ";
			query += "WHERE MSG_GRP_CD=?";
			
			ArrayList<String> lstBindArgs = new ArrayList<String>();
			lstBindArgs.add( grpCd );
			lstBindArgs.add( grpCd );
			statementSQL( query, lstBindArgs );
			cursor.moveToNext();
		}
		
		if( cursor != null && !cursor.isClosed() ){
			cursor.close();
		}
	}
	
	// 단일 row 값 업데이트
	public long updateMsgGrp( String msgGrpCd, ContentValues values ){
		// Every TBL_MSG_GRP row whose MSG_GRP_CD equals msgGrpCd receives the given values.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "MSG_GRP_CD" ).append( "=?" );
		String[] whereArgs = new String[]{ msgGrpCd };
		
		return update( "TBL_MSG_GRP", values, whereClause.toString(), whereArgs );
	}
	
	// 메시지 그룹 업데이트
	public long updateMsgGrp( MsgGrp grp ){
		// Copies all eight summary fields, NEW_MSG_CNT included, so a stale newMsgCnt on the bean
		// overwrites the stored count.
		ContentValues values = new ContentValues();
		values.put( "USER_MSG_ID", grp.userMsgId );
		values.put( "MSG_GRP_NM", grp.msgGrpNm );
		values.put( "MSG_TEXT", grp.msgText );
		values.put( "MSG_GRP_CD", grp.msgGrpCd );
		values.put( "MSG_ID", grp.msgId );
		values.put( "MSG_TYPE", grp.msgType );
		values.put( "REG_DATE", grp.regDate );
		values.put( "NEW_MSG_CNT", grp.newMsgCnt );
		
		return updateMsgGrp( grp.msgGrpCd, values );
	}
	
	
	// 메시지 그룹과 해당 그룹의 메시지 삭제
	public long deleteMsgGrp( String msgGrpCd ){
		// Removes the group row and all its messages outright, soft-deleted or not, and returns
		// the sum of the two delete results; e.g. 1 group row and 5 messages give 6.
		long count = 0;
		
		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "MSG_GRP_CD" ).append( "=?" );
		String[] whereArgs = new String[]{ msgGrpCd };
		
		count += delete( "TBL_MSG_GRP", whereClause.toString(), whereArgs );
		count += delete( "TBL_MSG", whereClause.toString(), whereArgs );
		return count;
	}
	
	// 값이 없는 msggrp 삭제 
	public void deleteEmptyMsgGrp(){
		// For each group, deletes its row only when TBL_MSG holds no message with that code at
		// all; soft-deleted messages still count, so a group whose messages are all marked
		// DEL_YN='Y' is kept.
		Cursor cursor = selectMsgGrpList();
		cursor.moveToFirst();
		while( !cursor.isAfterLast() ){
			String grpCd = getStringFromCursor( cursor, "MSG_GRP_CD" );
			String query = "DELETE FROM TBL_MSG_GRP ";
			query += "WHERE (SELECT COUNT(0) ";
			query += "FROM TBL_MSG ";
			query += "WHERE MSG_GRP_CD = ?) <= 0 ";
			query += " AND MSG_GRP_CD = ?";
			
			ArrayList<String> lstBindArgs = new ArrayList<String>();
			lstBindArgs.add( grpCd );
			lstBindArgs.add( grpCd );
			statementSQL( query, lstBindArgs );
			cursor.moveToNext();
		}
		
		if( cursor != null && !cursor.isClosed() ){
			cursor.close();
		}
	}
	
	/*********************************************************************************************
	 * 
	 *                                message
	 * 
	 *********************************************************************************************/
	
	/**
	 * 메시지 리스트 조회 (페이지 단위)
	 * @param pageNum 1부터 시작하는 페이지 번호
	 * @param countPerPage 페이지당 개수
	 * @return c
	 */
	public Cursor selectMsgList( int pageNum, int countPerPage ){
		// Page p skips (p - 1) * countPerPage rows; e.g. pageNum 3 with 20 per page gives LIMIT 20
		// OFFSET 40, and pageNum 1 starts at offset 0. Soft-deleted rows are excluded but group
		// '999999' is not.
		return rawQuery( "SELECT * FROM TBL_MSG WHERE DEL_YN='N' ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC LIMIT " + countPerPage + " OFFSET " + ( ( pageNum - 1 ) * countPerPage ), null );
	}
	
	/*
	 * Message 그룹에서 해당 그룹의 메세지 리스트 조회
	 * 
	 * @param String msgGrpCd
	 * 
	 * @return c
	 */
	public Cursor selectMsgList(String msgGrpCd) {
		// Only messages still visible (DEL_YN='N') in the given group, newest first.
		String query;
		query = "SELECT * ";
		query += " FROM TBL_MSG ";
		query += "WHERE MSG_GRP_CD=? ";
		query += "AND DEL_YN='N' ";
		query += "ORDER BY REG_DATE DESC, CAST(USER_MSG_ID AS INTEGER) DESC";

		return rawQuery(query, new String[] { String.valueOf(msgGrpCd) });
	}

	/*
	 * 특정 MsgId의 메시지 조회
	 * 
	 * @param String msgId
	 * 
	 * @return msgBean
	 */
	public Msg selectMsgWhereMsgId(String msgId) {
		// Returns the first visible message with this MSG_ID, or null when none matches or
		// building the Msg throws.
		String query;
		query = "SELECT * ";
		query += " FROM TBL_MSG ";
		query += "WHERE MSG_ID=? ";
		query += "AND DEL_YN='N'";

		Cursor c = rawQuery(query, new String[] { String.valueOf(msgId) });

		Msg msgBean = null;
		try {
			if (c.moveToFirst()) {
				msgBean = new Msg(c);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		return msgBean;
	}

	/*
	 * 특정 UserMsgId의 메시지 조회
	 * 
	 * @param String userMsgId
	 * 
	 * @return msg
	 */
	public Msg selectMsgWhereUserMsgId(String userMsgId) {
		// Same lookup keyed by USER_MSG_ID; a soft-deleted message yields null here.
		String query;
		query = "SELECT * ";
		query += " FROM TBL_MSG ";
		query += "WHERE USER_MSG_ID=? ";
		query += "AND DEL_YN='N'";

		Cursor c = rawQuery(query, new String[] { String.valueOf(userMsgId) });

		Msg msgBean = null;
		try {
			if (c.moveToFirst()) {
				msgBean = new Msg(c);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		return msgBean;
	}

	/*
	 * MIN Msg code 조회 (없으면 -1)
	 */
	public int selectMinMsgCode() {
		// MIN over an empty table yields NULL, which IFNULL turns into -1; an aggregate always
		// returns one row, so moveToFirst is expected to succeed.
		String query;
		query = "SELECT IFNULL(MIN(CAST(MSG_GRP_CD AS INTEGER)), -1) ";
		query += " FROM TBL_MSG_GRP";

		int minCode = -1;

		Cursor cursor = rawQuery(query, null);
		cursor.moveToFirst();
		minCode = cursor.getInt(0);

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		return minCode;
	}

	/*
	 * select query를 보낸다. 
	 */
	public Cursor selectQuery(String query) {
		// Runs the given SQL text as is with no bind arguments; the caller closes the Cursor.
		return rawQuery(query, null);
	}
	/*
	 * 메시지 저장
	 * 
	 * @param ContentValues
	 */
	public long insertMsg(ContentValues values) {
		// Writes the given values as one TBL_MSG row with no defaults applied.
		return insert("TBL_MSG", null, values);
	}

	/*
	 * 메시지 저장
	 * 
	 * @param msg
	 */
	public long insertMsg( Msg msg ){
		// Every Msg field, DEL_YN and READ_YN included, is stored exactly as given, so null flags
		// stay null in the row.
		ContentValues values = new ContentValues();
		values.put( "USER_MSG_ID", msg.userMsgId );
		values.put( "MSG_GRP_NM", msg.msgGrpNm );
		values.put( "APP_LINK", msg.appLink );
		values.put( "ICON_NAME", msg.iconName );
		values.put( "MSG_ID", msg.msgId );
		values.put( "PUSH_TITLE", msg.pushTitle );
		values.put( "PUSH_MSG", msg.pushMsg );
		values.put( "MSG_TEXT", msg.msgText );
		values.put( "MAP1", msg.map1 );
		values.put( "MAP2", msg.map2 );
		values.put( "MAP3", msg.map3 );
		values.put( "MSG_TYPE", msg.msgType );
		values.put( "DEL_YN", msg.delYn );
		values.put( "READ_YN", msg.readYn );
		values.put( "EXPIRE_DATE", msg.expireDate );
		values.put( "REG_DATE", msg.regDate );
		values.put( "MSG_GRP_CD", msg.msgGrpCd );
		return insertMsg( values );
	}

	/*
	 * 해당 USER_MSG_ID의 메시지 업데이트
	 * 
	 * @param msg
	 */
	public long updateMsg( Msg msg ){
		// Matches rows by USER_MSG_ID and never rewrites MSG_ID.
		ContentValues values = new ContentValues();
		values.put( "USER_MSG_ID", msg.userMsgId );
		values.put( "MSG_GRP_NM", msg.msgGrpNm );
		values.put( "APP_LINK", msg.appLink );
		values.put( "ICON_NAME", msg.iconName );
		values.put( "PUSH_TITLE", msg.pushTitle );
		values.put( "PUSH_MSG", msg.pushMsg );
		values.put( "MSG_TEXT", msg.msgText );
		values.put( "MAP1", msg.map1 );
		values.put( "MAP2", msg.map2 );
		values.put( "MAP3", msg.map3 );
		// A group code of "-1" leaves the stored MSG_GRP_CD unchanged; msgGrpCd must not be null
		// or equals throws.
		if( !msg.msgGrpCd.equals( "-1" ) ){
			values.put( "MSG_GRP_CD", msg.msgGrpCd );
		}
		
		values.put( "MSG_TYPE", msg.msgType );
		
		// An empty or missing delete flag becomes "N", so an update makes the message visible
		// unless the bean says otherwise.
		if( StringUtil.isEmpty( msg.delYn ) ){
			values.put( "DEL_YN", "N" );
		}else{
			values.put( "DEL_YN", msg.delYn );
		}

		values.put( "READ_YN", msg.readYn );
		values.put( "EXPIRE_DATE", msg.expireDate );
		values.put( "REG_DATE", msg.regDate );
		
		return updateMsg( msg.userMsgId, values );
	}

	/*
	 * 해당 Group Code 의 특정 범위의 USER_MSG_ID 메시지 읽음 상태 업데이트
	 * 
	 * @param msgGrpCd, startUserMsgId, endUserMsgId
	 */
	public long updateReadMsg(String msgGrpCd, String startUserMsgId, String endUserMsgId) {
		// Marks read every message of the group whose USER_MSG_ID lies in the inclusive range;
		// e.g. start 5 and end 8 covers 5, 6, 7 and 8. Group NEW_MSG_CNT is not touched here and
		// needs updateNewMsgCnt or updateRecentMsgGrp afterwards.
		ContentValues values = new ContentValues();
		values.put("READ_YN", "Y");

		StringBuffer whereClause = new StringBuffer();
		whereClause.append("MSG_GRP_CD").append("=?").append(" AND ");
		whereClause.append("USER_MSG_ID").append(">=?").append(" AND ");
		whereClause.append("USER_MSG_ID").append("<=?");
		String[] whereArgs = new String[] { msgGrpCd, startUserMsgId, endUserMsgId };

		return update("TBL_MSG", values, whereClause.toString(), whereArgs);
	}

	/*
	 * 해당 USER_MSG_ID 메시지의 읽음 상태 업데이트
	 * 
	 * @param userMsgId
	 */
	public long updateReadMsgWhereUserMsgId(String userMsgId) {
		// Matches by USER_MSG_ID regardless of group or delete flag.
		ContentValues values = new ContentValues();
		values.put("READ_YN", "Y");

		StringBuffer whereClause = new StringBuffer();
		whereClause.append("USER_MSG_ID").append("=?");
		String[] whereArgs = new String[] { userMsgId };

		return update("TBL_MSG", values, whereClause.toString(), whereArgs);
	}
	
	/*
	 * 해당 MSG_ID 메시지의 읽음 상태 업데이트
	 * 
	 * @param msgId
	 */
	public long updateReadMsgWhereMsgId( String msgId ){
		// Matches by MSG_ID, so every row sharing that id is marked read.
		ContentValues values = new ContentValues();
		values.put( "READ_YN", "Y" );

		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "MSG_ID" ).append( "=?" );
		String[] whereArgs = new String[] { msgId };

		return update( "TBL_MSG", values, whereClause.toString(), whereArgs );
	}

	/*
	 * 해당 USER_MSG_ID 메시지 업데이트
	 * 
	 * @param userMsgId, ContentValues
	 */
	public long updateMsg(String userMsgId, ContentValues values) {
		// Shared by updateMsg( Msg ); every row with this USER_MSG_ID gets the values.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("USER_MSG_ID").append("=?");
		String[] whereArgs = new String[] { userMsgId };

		return update("TBL_MSG", values, whereClause.toString(), whereArgs);
	}

	/*
	 * 만료된 msg 삭제
	 */
	public long deleteExpireMsg() {
		// Both sides are divided by 100, dropping the last two digits before comparing; e.g.
		// 1234599 and 1234500 both become 12345 and count as equal, so neither is deleted.
		String whereClause = "CAST(EXPIRE_DATE AS LONG) / 100 < CAST(? AS LONG)";
		String nowDate = DateUtil.getNowDate();
		// Long.parseLong throws NumberFormatException if the date text is not all digits.
		long nowDateIntatDate = Long.parseLong(nowDate);

		// Divided here in Java as well, so the bound value matches the SQL side's scale.
		long nowdate = nowDateIntatDate / 100;
		String[] whereArgs = new String[] { "" + nowdate };

		return delete("TBL_MSG", whereClause, whereArgs);
	}

	/*
	 * 해당 USER_MSG_ID message 삭제 표시
	 * 
	 * @param userMsgId
	 */
	public long deleteUserMsgId(String userMsgId) {
		// Soft delete: the row stays in TBL_MSG with DEL_YN='Y' and drops out of the DEL_YN='N'
		// queries.
		ContentValues values = new ContentValues();
		values.put("DEL_YN", "Y");

		StringBuffer whereClause = new StringBuffer();
		whereClause.append("USER_MSG_ID").append("=?");
		String[] whereArgs = new String[] { userMsgId };

		return update("TBL_MSG", values, whereClause.toString(), whereArgs);
	}
	
	/*
	 * 해당 MSG_ID message 삭제 표시
	 *  
	 * @param msgId
	 */
	public long deleteMsgId( String msgId ){
		// Same soft delete keyed by MSG_ID, marking every row with that id.
		ContentValues values = new ContentValues();
		values.put( "DEL_YN", "Y" );

		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "MSG_ID" ).append( "=?" );
		String[] whereArgs = new String[] { msgId };

		return update( "TBL_MSG", values, whereClause.toString(), whereArgs );
	}

	/*********************************************************************************************
	 * 
	 * log
	 * 
	 *********************************************************************************************/
	/*
	 * 로그를 조회한다.
	 * 
	 * @param logFlag, 가져오고자하는 날짜
	 */
	public Cursor selectLog(String logFlag, String date) {
		// Log rows of one flag and day in insertion order, since _ID autoincrements.
		String query;
		query = "SELECT * ";
		query += " FROM TBL_LOGS ";
		query += "WHERE LOG_TYPE_FLAG=? ";
		query += "AND _DATE=? ";
		query += "ORDER BY _ID ASC ";

		return rawQuery(query, new String[] { String.valueOf(logFlag), String.valueOf(date) });
	}

	/*
	 * 로그 Insert 
	 * 
	 * @param logs
	 */
	public long insertLog(Logs logs) {
		// Date, time and flag are always stored; which payload columns are filled depends on the
		// flag.
		ContentValues values = new ContentValues();
		values.put( "_DATE", logs.date );
		values.put( "_TIME", logs.time );
		values.put( "LOG_TYPE_FLAG", logs.logFlag );

		// Flag "A" fills API, PARAM and RESULT, flag "P" fills only PRIVATELOG, and any other flag
		// stores no payload.
		if ( "A".equals( logs.logFlag ) ){
			values.put( "API", logs.api );
			values.put( "PARAM", logs.param );
			values.put( "RESULT", logs.result );
		}else if ( "P".equals( logs.logFlag ) ){
			values.put( "PRIVATELOG", logs.privateLog );
		}

		return insert( "TBL_LOGS", null, values );
	}

	/*
	 * 해당 날짜의 로그를 삭제함  
	 * 
	 * @param date
	 */
	public long deleteLog(String date) {
		// Removes every log of that day, whatever its flag.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("_DATE").append("=?");

		String[] whereArgs = new String[] { date };

		return delete("TBL_LOGS", whereClause.toString(), whereArgs);
	}

	/*
	 * Key 정보 조회
	 * 
	 * @param key
	 */
	public Cursor selectKey(String key) {
		// Returns all rows for the key, which can be more than one since KEY is not unique.
		String query;
		query = "SELECT * ";
		query += " FROM TBL_DATA ";
		query += "WHERE KEY=?";

		return rawQuery(query, new String[] { String.valueOf(key) });
	}

	/*
	 * 해당 Key 의 row 개수 조회
	 * 
	 * @param key
	 */
	public int selectKeyData(String key) {
		// Returns how many rows hold this key, 0 on an empty result or any exception; callers can
		// use it to choose between insertDataValue and updateDataValue.
		String query;
		query = "SELECT ";
		query += "COUNT(0) ";
		query += "FROM TBL_DATA ";
		query += "WHERE KEY=?";

		Cursor c = rawQuery(query, new String[] { String.valueOf(key) });

		int keyCount = 0;
		try {
			if (c.moveToFirst()) {
				keyCount = c.getInt(0);
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		return keyCount;
	}

	/*
	 * 해당 Key 의 데이터 저장
	 * 
	 * @param dataBean
	 */
	public long insertDataValue(Data dataBean) {
		// Always adds a row, so calling it for a key that already exists leaves duplicate rows.
		ContentValues values = new ContentValues();
		values.put("KEY", dataBean.key);
		values.put("VALUE", dataBean.value);

		return insertData(values);
	}

	/*
	 * 해당 Key 의 데이터 저장
	 * 
	 * @param ContentValues
	 */
	public long insertData(ContentValues values) {
		// Plain insert with no check for an existing key.
		return insert("TBL_DATA", null, values);
	}

	/*
	 * 해당 key data 업데이트 
	 * 
	 * @param key String value
	 */
	public long updateDataValue(String key, String value) {
		// Rewrites VALUE in every row with this key and adds nothing when the key is absent.
		ContentValues values = new ContentValues();
		values.put("VALUE", value);

		StringBuffer whereClause = new StringBuffer();
		whereClause.append("KEY").append("=?");

		String[] whereArgs = new String[] { key };

		return update("TBL_DATA", values, whereClause.toString(), whereArgs);
	}

	/*********************************************************************************************
	 * 
	 * 공통 및 Test function
	 * 
	 *********************************************************************************************/
	public static String getStringFromCursor( Cursor c, String column ) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is not in the
		// cursor.
		return c.getString( c.getColumnIndexOrThrow( column ) );
	}

	/*
	 * 모든 테이블 보기 
	 * 
	 * @param table name
	 */
	public void showAllTable( String... strTable ){
		// For each named table, logs its column names and then every row, reading each cell as
		// text and separating cells with "|".
		for( String table : strTable ){
			CLog.d( "-----------------------------------table name:" + table + "-----------------------------------" );
			Cursor cursor = query( table, null, null, null, null, null, null );

			CLog.d( "======== column ========" );
			StringBuilder builder = new StringBuilder();
			for( String info : cursor.getColumnNames() ){
				builder.append( info + "|" );
			}
			CLog.d( builder.toString() );

			CLog.d( "========  data  ========" );
			while( cursor.moveToNext() ){
				StringBuilder temp = new StringBuilder();
				for( String info : cursor.getColumnNames() ){
					temp.append( getStringFromCursor( cursor, info ) + "|" );
				}
				CLog.d( temp.toString() + "\n" );
			}
			cursor.close();
			CLog.d( "----------------------------------------------------------------------" );
			CLog.d( " " );
		}
	}

	/*********************************************************************************************
	 * 
	 * TEST FUNCTION
	 * 
	 *********************************************************************************************/
	public void testInsertMsgGrp( String msgCode, int count ){
		// Inserts count messages under msgCode with USER_MSG_ID 0 to count-1 and MSG_ID "1000"
		// followed by the index, e.g. "10003" for i = 3.
		Msg msgBean = null;
		for( int i = 0; i < count; i++ ){
			msgBean = new Msg();
			msgBean.userMsgId = String.valueOf( i );
			msgBean.msgGrpNm   = "테스트";
			msgBean.pushTitle  = "push title";
			msgBean.pushMsg    = "push message" + i;
			msgBean.msgText    = "message text";
			msgBean.msgGrpCd    = msgCode;
			msgBean.msgId       = "1000" + i;
			msgBean.msgType     = "A";

			// Math.random() * 2 lies in [0, 2), so the cast gives 0 or 1, making each message read
			// or unread about half the time.
			int x = (int) ( Math.random() * 2 );
			if( x > 0 )
				msgBean.readYn = "Y";
			else
				msgBean.readYn = "N";

			msgBean.expireDate  = "20140224000000";
			msgBean.regDate     = "20140211215500";

			insertMsg( msgBean );
		}

		MsgGrp msgGroupBean = new MsgGrp();
		msgGroupBean.msgGrpNm    = msgBean.msgGrpNm;
		msgGroupBean.msgText      = msgBean.msgText;
		msgGroupBean.msgGrpCd      = msgBean.msgGrpCd;
		msgGroupBean.msgId		= msgBean.msgId;
		msgGroupBean.msgType 	= msgBean.msgType;
		msgGroupBean.newMsgCnt    = "" + count;
		msgGroupBean.regDate      = msgBean.regDate;

		// The group row takes its fields from the last message the loop inserted, and its
		// NEW_MSG_CNT from the unread rows just stored.
		insertMsgGrp( msgBean );
	}

	/**
	 * Writes count test logs for one day; the time is "14122" plus the index, e.g. "141223" for i
	 * = 3.
	 */
	public void testInsertLogs( String logFlag, int count ){

		for( int i = 0; i < count; i++ ){
			Logs logs = new Logs();
			logs.date = "20140204";
			logs.time = "14122" + i;
			logs.logFlag = logFlag;

			if ( "A".equals( logFlag ) ){
				logs.api = "deviceCert";
				logs.param = "{\"asdasdasdasdasd\"}";
				logs.result = "{\"asdasd\":\"asdasdasd\"}";
			}else if ( "P".equals( logFlag ) ){
				logs.privateLog = "1";
			}

			insertLog(logs);
		}
	}

	/**
	 * Reads the same rows as selectLog and logs them as one text block, one line per row.
	 */
	public void testSelectLogs( String logFlag, String date ){
		Cursor cursor = selectLog( logFlag, date );

		StringBuilder builder = new StringBuilder();
		while( cursor.moveToNext() ){

			StringBuilder temp = new StringBuilder();
			for( String info : cursor.getColumnNames() ){
				temp.append( getStringFromCursor( cursor, info ) + "|" );
			}
			builder.append( temp.toString() + "\n" );
		}
		cursor.close();
		CLog.d( "========  data  ========" );
		CLog.d( builder.toString() );
	}

	// 해당 날짜의 로그 삭제
	public void testDelectLogs( String date ){
		// Delegates to deleteLog, removing every log of the given day.
		deleteLog( date );
	}

	/**
	 * Rewrites every log time that begins with "24" to begin with "00" and keeps the rest; e.g.
	 * "241530" becomes "001530".
	 */
	public void testUpdateLogs(){
		Cursor cursor = rawQuery( "SELECT * ".concat( " FROM TBL_LOGS" ), null );

		CLog.e( "" + cursor.getCount() );
		while( cursor.moveToNext() ){
			Logs logs = new Logs( cursor );
			CLog.e( logs.id + " " + logs.time );
			// With idx == 0 the time starts with "24", so the substring from index 2 is everything
			// after it.
			int idx = logs.time.indexOf( "24" );
			if ( idx != -1 && idx == 0 ){
				logs.time = "00" + logs.time.substring( 2, logs.time.length() );
				CLog.e( logs.id + " " + logs.time );
				CLog.e( "" + testUpdate( logs.id, logs.time ) );
			}
		}
		cursor.close();
	}

	/**
	 * The first argument is matched against TBL_LOGS._ID, and only _TIME is changed.
	 */
	public long testUpdate( String msgCode, String time ){
		ContentValues values = new ContentValues();
		values.put( "_TIME", time );

		StringBuffer whereClause = new StringBuffer();
		whereClause.append( "_ID" ).append( "=?" );
		String[] whereArgs = new String[] { msgCode };
		return update( "TBL_LOGS", values, whereClause.toString(), whereArgs );
	}

}
