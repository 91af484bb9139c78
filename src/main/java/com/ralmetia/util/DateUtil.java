package com.ralmetia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 날짜/시간 관련 메소드 모음.
 */
public class DateUtil {

	public static final String MSG_OLD = "old message";

	/**
	 * GMT 기준 yyMMddHHmmss 형식의 현재 시간을 반환한다.
	 */
	public static String getGMTTime(){
		Date date = new Date();

		SimpleDateFormat sdFormat = new SimpleDateFormat("yyMMddHHmmss");
		// Fixed to GMT; getCurrentTime uses the same pattern in the device time zone.
		sdFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		return sdFormat.format(date);
	}
	
	public static String getMessageDate(long pTime) {
		Date date = new Date(pTime);

		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
		return sdFormat.format(date);
	}

	/**
	 * yyyyMMdd 형식의 현재 날짜를 반환한다.
	 * @return yyyyMMdd 형식의 현재 날짜
	 */
	public static String getCurrentDate(){
		Date date = new Date();

		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd");

		return sdFormat.format(date);
	}

	/**
	 * yyMMdd 형식의 현재 날짜를 반환한다.
	 * @return yyMMdd 형식의 현재 날짜
	 */
	public static String getCurrentDateShort(){
		Date date = new Date();

		SimpleDateFormat sdFormat = new SimpleDateFormat("yyMMdd");

		return sdFormat.format(date);
	}

	/**
	 * yyMMddHHmmss 형식의 현재 시간을 반환한다.
	 */
	public static String getCurrentTime(){
		Date date = new Date();

		SimpleDateFormat sdFormat = new SimpleDateFormat("yyMMddHHmmss");

		return sdFormat.format(date);
	}

	/**
	 * 현재의 타임스탬프를 반환한다.
	 */
	public static long getTimestamp(){
		return new Date().getTime();
	}

	/**
	 * yyMMdd 형식 날짜 문자열 간의 일수 간격을 반환한다.
	 * @param pDateStr1
	 * @param pDateStr2
	 */
	public static int getDateInterval(String pDateStr1, String pDateStr2){
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyMMdd");

		Date date1 = null, date2 = null;

		try {
			date1 = sdFormat.parse(pDateStr1);
			date2 = sdFormat.parse(pDateStr2);
		} catch (ParseException e) {
			LOG.error(DateUtil.class, "ERROR", e);
		}

		// A parse failure is only logged and leaves a date null, so this line then throws
		// NullPointerException.
		long tmpVal = date1.getTime() - date2.getTime();

		// 86400000 ms is one day. "240110" minus "240101" gives 9, and the result is negative when
		// the first date is earlier. Division truncates toward zero.
		return (int) (tmpVal / 86400000);
	}

	/**
	 * 날짜 간의 일수 간격을 반환한다.
	 * @param pDate1
	 * @param pDate2
	 */
	public static int getDateInterval(Date pDate1, Date pDate2){
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd");

		Date date1 = null, date2 = null;

		try {

			// Formatting to yyyyMMdd and parsing back drops the time of day, so the result counts
			// calendar days in the default time zone.
			date1 = sdFormat.parse(sdFormat.format(pDate1));
			date2 = sdFormat.parse(sdFormat.format(pDate2));
		} catch (ParseException e) {
			LOG.error(DateUtil.class, "ERROR", e);
		}

		long tmpVal = date1.getTime() - date2.getTime();

		return (int) (tmpVal / 86400000);
	}

	/**
	 * Date 객채의 날짜값을 입력된 형식에 따라 문자열로 변환해서 반환한다.
	 * @param pDate
	 * @param pFormat
	 */
	public static String getDateFormat(Date pDate, String pFormat){
		SimpleDateFormat sdFormat = new SimpleDateFormat(pFormat);

		String rtStr = null;
		try {
			rtStr = sdFormat.format(pDate);
		} catch (Exception e) {
			LOG.error(DateUtil.class, "ERROR", e);
		}

		return rtStr;
	}

	/**
	 * 경과 시간에 따른 메시지 표시 문구를 반환한다.
	 */
	public static String getMessageTag(long pTime) {

		String tag = "";
		SimpleDateFormat sdFormat = new SimpleDateFormat("HH:mm:ss");

		long lTime = new Date().getTime();

		// Thresholds are 300000 ms (5 min), 3600000 (1 h), 21600000 (6 h) and 86400000 (24 h), all
		// within int range. A future pTime gives a negative gap and "Just now".
		if (lTime - pTime < 5 * 60 * 1000) {
			tag = "Just now";
		} else if (lTime - pTime < 1 * 60 * 60 * 1000) {
			tag = "1 hrs ";
		} else if (lTime - pTime < 1 * 60 * 60 * 1000 * 6) {
			tag = "6 hrs ";
		} else if (lTime - pTime < 1 * 24 * 60 * 60 * 1000) {
			// "Yesterday" covers any gap of 6 to 24 hours, even one within the same calendar day.
			tag = "Yesterday" + "\t" + sdFormat.format(new Date(pTime));
		} else {
			tag = MSG_OLD + " " + getMessageDate(pTime);
		}
		return tag;
	}

	/**
	 * 문자열으로 된 날짜를 포맷 변환하여 반환한다.
	 * @param pInptPtrn
	 * @param pOutptPtrn
	 * @param pValue
	 */
	public static String formatingDate(String pInptPtrn, String pOutptPtrn, String pValue){
		String rtStr = null;

		try {
			Date date = new SimpleDateFormat(pInptPtrn).parse(pValue);
			rtStr = new SimpleDateFormat(pOutptPtrn).format(date);
		} catch (ParseException e) {
			LOG.error(DateUtil.class, "ERROR", e);
		}

		return rtStr;
	}

	/**
	 * 해당일의 가장 마지막 시간을 반환한다.
	 * @param pDate
	 */
	public static Date getEndOfDate(Date pDate){
		Calendar cal = Calendar.getInstance();
		cal.setTime(pDate);

		// Milliseconds keep pDate's value; they are not set to 999.
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);

		return cal.getTime();
	}
}
