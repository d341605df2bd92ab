/*
 * Converts between picker selections, Unix timestamps in seconds and display text. The day
 * boundary is always taken in the Asia/Shanghai zone, whatever the device zone is. The arrays hold
 * the labels a picker shows. parseTimeStampFromArray turns indexes into those arrays into seconds
 * counted from today's midnight.
 */
package com.jaltarex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PickTimeUtil {
	public static String[] dateArr = { " 今天 ", " 明天 ", " 后天 " };
	public static String[] hourArr = { " 0时 ", " 1时 ", " 2时 ", " 3时 ", " 4时 ",
			" 5时 ", " 6时 ", " 7时 ", " 8时 ", " 9时 ", " 10时 ", " 11时 ", " 12时 ",
			" 13时 ", " 14时 ", " 15时 ", " 16时 ", " 17时 ", " 18时 ", " 19时 ",
			" 20时 ", " 21时 ", " 22时 ", " 23时 " };
	public static String[] minuteArr = { " 00分 ", " 30分 " };

	public static Long parseTimeStampFromArray(int day, int hour, int minute) {
		/*
		 * 返回值为以秒为单位的Unix时间戳；minute为minuteArr中的下标，每格30分钟
		 */

		long retTime = getTodayStartTime() + 24 * 3600 * day;
		// Example: day 1, hour 14 and minute index 1 give midnight + 86400 + 50400 + 1800, which
		// is tomorrow at 14:30 Shanghai time.
		retTime += hour * 3600;
		retTime += minute * 30 * 60;

		return retTime;
	}

	/**
	 * Appending three zeros to the digits multiplies by 1000; for example, 5 seconds becomes 5000
	 * ms.
	 */
	public static String getFormatTimeFromShort(long shortTime) {
		/* shortTime是秒为单位，longTime则为long格式的毫秒为单位 */
		long longTime = Long.parseLong(Long.toString(shortTime) + "000");
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date netTime = new Date(longTime);
		return formatter.format(netTime);
	}

	/**
	 * Keeps only the first 10 digits, so it divides by 1000 only for 13-digit millisecond values;
	 * for example, 1234567890123 gives 1234567890.
	 */
	public static Long getShortTimeStamp(Long longtimestamp) {
		/* longtimestamp 以ms为单位，返回的ret为以s为单位 */
		return Long.parseLong(("" + longtimestamp).substring(0, 10));
	}

	private static Long getTodayEndTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date currentDate = new Date();
		/* currentDate是今日时间，设置为0点0分0秒的时间 */
		String dateString = formatter.format(currentDate);
		try {
			currentDate = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return PickTimeUtil.getShortTimeStamp(currentDate.getTime() + 1000 * 24 * 3600);
	}

	/**
	 * Formatting now as a Shanghai date and parsing it back drops the time of day, leaving that
	 * day's midnight.
	 */
	private static Long getTodayStartTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date currentDate = new Date();
		/* currentDate是今日时间，设置为0点0分0秒的时间 */
		String dateString = formatter.format(currentDate);
		try {
			currentDate = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return PickTimeUtil.getShortTimeStamp(currentDate.getTime());
	}
	
	public static Long getCurrentTime() {
		return getShortTimeStamp(System.currentTimeMillis());
	}

}
