/*
 * Formats, parses, shifts and compares dates held as compact digit strings: yyyyMMddHHmmss for a
 * full timestamp, yyyyMMdd for a day and HHmmss for a time of day. Each formatter is created
 * inside the call that uses it, so none is shared between threads. All of them work in the
 * device's default time zone. The "now" helpers feed other methods: getCompareDate prefixes
 * today's day string to two HHmmss times, and convertChatDate compares a timestamp's day part with
 * getNowDate. Parse failures are mostly logged through CLog.e and turned into null, 0 or false,
 * while isDateAfter and isTimeAfter rethrow them wrapped in Exception.
 */
package com.drataro.sdk.common.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Full 14-digit timestamp pattern; changeDateToMilliSecond rejects any other length before
	 * parsing.
	 */
	public static final String DEFAULT_FORMAT = "yyyyMMddHHmmss";
	public static final String DATE_FORMAT = "yyyyMMdd";
	public static final String TIME_FORMAT = "HHmmss";

	/**
	 * Current local time as 14 digits; its first 8 match getNowDateMo's result on the same day,
	 * which convertChatDate relies on.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowDate() {
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(DEFAULT_FORMAT);
		return sdf.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getNowDateMo() {
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(DATE_FORMAT);
		return sdf.format(date);
	}

	/**
	 * Current time of day as six digits, e.g. "093005" for 9:30:05.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNowTime() {
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(TIME_FORMAT);
		String tmpTime = sdf.format(date);
		return getTimeChange(tmpTime, "24", "00");
	}

	@SuppressLint("SimpleDateFormat")
	public static String getYesterdayDate() {
		long time = System.currentTimeMillis();
		// One day in milliseconds, negated: -86,400,000 fits in int before widening, and the
		// result is the day string 24 hours before now.
		long addTime = 24 * 60 * 60 * 1000 * -1;
		SimpleDateFormat format = new SimpleDateFormat();
		format.applyPattern(DATE_FORMAT);
		return format.format(new Date(time + addTime));
	}

	/**
	 * Parses a yyyyMMdd string as local midnight, adds 86,400,000 ms and reformats, so a month's
	 * last day rolls into the next month's first; returns null after logging when the input does
	 * not parse.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTomorrowDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date sDate = null;
		try {
			sDate = format.parse(date);
		} catch (ParseException e) {
			CLog.e(e.toString());
			return null;
		}
		long time = sDate.getTime();
		long addTime = 24 * 60 * 60 * 1000;
		return format.format(new Date(time + addTime));
	}

	/**
	 * True when now is strictly after today at time1 and not after today at time2, both HHmmss.
	 * Example: "090000" and "180000" give true at 12:00:00 and at 18:00:00, false at exactly
	 * 09:00:00 or at 18:00:01. A parse failure leaves false.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Boolean getCompareDate(String time1, String time2) {
		DateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
		Date tmpTime = null;
		Boolean afterOne = false;
		Boolean afreterTwo = false;
		Boolean timeRe = false;
		try {
			tmpTime = d.parse(getNowDate());
			Date st = d.parse(getNowDateMo() + time1);
			Date et = d.parse(getNowDateMo() + time2);

			afterOne = tmpTime.after(st);
			afreterTwo = tmpTime.after(et);

			if (afterOne && !afreterTwo) {
				timeRe = true;
			}
		} catch (ParseException e) {
			CLog.e(e.toString());
		}
		return timeRe;
	}

	@SuppressLint("SimpleDateFormat")
	public static long diffOfDate(String begin, String end) {
		long day = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Date beginDate = formatter.parse(begin);
			Date endDate = formatter.parse(end);
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			// Integer division truncates, so an end day 2 days before begin gives -2; any
			// exception leaves 0.
			day = (endTime - beginTime) / (24 * 60 * 60 * 1000);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return day;
	}

	/**
	 * Seconds from sFlag1 to sFlag2 on the day currentDate. A leading "00" becomes "24", which
	 * lenient parsing reads as the next day's midnight, so "230000" to "003000" gives 5400; any
	 * exception leaves 0.
	 */
	@SuppressLint("SimpleDateFormat")
	public static long diffOfTime(String sFlag1, String sFlag2,
			String currentDate) {
		long sec = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String sDate = "";
			String eDate = "";

			sDate = currentDate + getTimeChange(sFlag1, "00", "24");
			eDate = currentDate + getTimeChange(sFlag2, "00", "24");

			Date beginDate = formatter.parse(sDate);
			Date endDate = formatter.parse(eDate);
			long beginTime = beginDate.getTime();
			long endTime = endDate.getTime();
			sec = (endTime - beginTime);
		} catch (Exception e) {
			CLog.e(e.toString());
		}
		return sec / 1000;
	}

	// Replaces a leading two-character hour prefix with another one (e.g. "00" -> "24")
	private static String getTimeChange(String sFlag, String changeFormat,
			String beChangeFormat) {
		// Only a match at position 0 counts: "120000" with "00" gives index 2 and is returned
		// unchanged; the replacement always drops the first two characters.
		int index = sFlag.indexOf(changeFormat);

		if (index != -1 && index == 0) {
			return beChangeFormat + sFlag.substring(2);
		}
		return sFlag;
	}

	/**
	 * True only when pushDate's day is strictly later; the same day gives false, and a parse
	 * failure is rethrown with a message starting "error ".
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isDateAfter(String currentDate, String pushDate)
			throws Exception {

		java.text.SimpleDateFormat dataSdf = new java.text.SimpleDateFormat(
				"yyyyMMdd");
		java.text.SimpleDateFormat strSdf = new java.text.SimpleDateFormat(
				"yyyyMMdd");
		Date curDate = null;
		try {
			curDate = dataSdf.parse(currentDate);
			if (strSdf.parse(pushDate).after(curDate)) {
				return true;
			}
		} catch (Exception e) {
			throw new Exception("error " + e);
		}
		return false;

	}

	/**
	 * Same rule at second precision, so equal timestamps give false.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isTimeAfter(String currentDate, String pushDate)
			throws Exception {

		java.text.SimpleDateFormat dataSdf = new java.text.SimpleDateFormat(
				"yyyyMMddHHmmss");
		java.text.SimpleDateFormat strSdf = new java.text.SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date curDate = null;

		try {
			curDate = dataSdf.parse(currentDate);
			if (strSdf.parse(pushDate).after(curDate)) {
				return true;
			}
		} catch (Exception e) {
			throw new Exception("error " + e);
		}
		return false;
	}

	/**
	 * yyyyMMddHHmmss
	 */
	@SuppressLint("SimpleDateFormat")
	public static long changeDateToMilliSecond(String date) {
		if (date == null || date.trim().equals("")) {
			return 0;
		}
		// Empty input, a wrong length and a parse failure all return 0, so callers cannot tell
		// them apart.
		if (date.length() != 14) {
			return 0;
		}
		long time = 0;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyyMMddHHmmss");

			Date d = formatter.parse(date);
			time = d.getTime();
		} catch (ParseException e) {
			CLog.e(e.toString());
		}
		return time;
	}

	/**
	 * Parses with sourceFormat and formats with convertFormat, e.g. "yyyyMMdd" to "yyyy-MM-dd"
	 * inserts dashes; returns null when date does not match sourceFormat.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String convertDate(String date, String sourceFormat,
			String convertFormat) {
		SimpleDateFormat sf = new SimpleDateFormat(sourceFormat);
		SimpleDateFormat cf = new SimpleDateFormat(convertFormat);
		try {
			return cf.format(sf.parse(date));
		} catch (ParseException e) {
			CLog.e(e.toString());
			return null;
		}
	}

	/**
	 * Any exception, including a bad pattern, is logged and yields null.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String convertDate(Calendar calendar, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(calendar.getTime());
		} catch (Exception e) {
			CLog.e(e.toString());
			return null;
		}
	}

	/**
	 * Same-day timestamps show as AM/PM marker plus 12-hour time, others as year, month and day
	 * with Korean unit labels. Input shorter than 8 characters returns "", while a parse failure
	 * in convertDate returns null.
	 */
	public static String convertChatDate(String date) {
		try {
			if (date.substring(0, 8).equals(getNowDate().substring(0, 8))) {
				return convertDate(date, "yyyyMMddHHmmss", "aa hh:mm");
			} else {
				return convertDate(date, "yyyyMMddHHmmss", "yyyy년 MM월 dd일");

			}
		} catch (StringIndexOutOfBoundsException e) {
			return "";
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getAfterOnMonth(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		
		Date sDate = null;

		try {
			sDate = format.parse(date);
		} catch (ParseException e) {
			CLog.e(e.toString());
			return null;
		}
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(sDate);
		cal.add(Calendar.MONTH, 1);
		return format.format(cal.getTime());
	}

	/**
	 * Uses the device's default time zone, so one millisecond value reads differently across
	 * zones.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getMillisecondsToDate(long milliseconds) {
		// "HH" is the 24-hour clock, so morning and evening times format differently.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(milliseconds);
		return sdf.format(date);
	}

}
