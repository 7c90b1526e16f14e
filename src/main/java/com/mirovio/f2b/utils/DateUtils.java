/*
 * Formats and parses times with SimpleDateFormat, turns a count of seconds into a
 * day/hour/minute/second string, and tests the current hour against fixed ranges. Every format or
 * parse call replaces the shared static formatter with a new instance before using it.
 */
package com.mirovio.f2b.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
	/**
	 * Reassigned by formatNow and parseDate on each call; no method reads a value left by an
	 * earlier call.
	 */
	private static SimpleDateFormat formatter;

	/**
	 * 获取当前的时间
	 * 
	 * @param pattern
	 * @return
	 */
	public static String formatNow(String pattern) {
		formatter = new SimpleDateFormat(pattern);
		return formatter.format(new Date());
	}

	/**
	 * 时间字符串转换为时间
	 * 
	 * @param dateString
	 * @return
	 * @throws ParseException
	 */
	public static Date parseDate(String dateString) throws ParseException {
		// The pattern has no year, so the parsed Date carries SimpleDateFormat's default year, not
		// the current one.
		formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		return formatter.parse(dateString);
	}

	/**
	 * 获取当前时间（MM-dd HH:mm:ss）
	 * 
	 * @return
	 */
	public static String formatCurrentTime() {
		return formatNow("MM-dd HH:mm:ss");
	}

	/**
	 * 计算时长
	 * 
	 * @param seconds
	 * @return
	 */
	public static String formatDuration(long seconds) {
		String timeStr = "";
		// Splits the total into whole days, hours, minutes and seconds; e.g. 90061 gives 1, 1, 1,
		// 1 and "1天01时01分01秒". Days are not zero-padded; the other parts are padded to two digits.
		long day = seconds / (24 * 3600);
		long hour = (seconds - day * 24 * 3600) / 3600;
		long minute = (seconds - day * 24 * 3600 - hour * 3600) / 60;
		long second = (seconds - day * 24 * 3600 - hour * 3600 - minute * 60)
				/ 1;
		if (day < 10) {
			timeStr += day + "";
		} else {
			timeStr += day + "";
		}
		timeStr += "天";
		if (hour < 10) {
			timeStr += "0" + hour;
		} else {
			timeStr += hour + "";
		}
		timeStr += "时";
		if (minute < 10) {
			timeStr += "0" + minute;
		} else {
			timeStr += minute + "";
		}
		timeStr += "分";
		if (second < 10) {
			timeStr += "0" + second;
		} else {
			timeStr += second + "";
		}
		timeStr += "秒";
		return timeStr;
	}

	/**
	 * 判断当前时间是否为白天
	 * 
	 * @return
	 */
	public static boolean isDaytime() {
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// True for hours 6 through 19 in the device's time zone.
		return currentHour > 5 && currentHour < 20;
	}

	/**
	 * 判断当前小时是否在9点到22点之间
	 * 
	 * @return
	 */
	public static boolean isEvening() {
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // 当前小时
		// True for hours 9 through 22 inclusive.
		return currentHour > 8 && currentHour < 23;
	}

}
