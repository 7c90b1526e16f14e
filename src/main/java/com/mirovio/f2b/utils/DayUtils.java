/*
 * Builds a key for the current day and compares it with the date stored under
 * "last_animation_date" in the shared preferences, to decide whether that stored day is today.
 */
package com.mirovio.f2b.utils;

import android.content.Context;

import java.util.Calendar;

public class DayUtils {
	// 获取当天日期标识
	public static String todayKey() {
		Calendar calendar = Calendar.getInstance();
		// Separated parts, so no two dates share a key.
		String cycleKey = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so the month part runs from 0 to 11.
		cycleKey += "-" + String.valueOf(calendar.get(Calendar.MONTH));
		cycleKey += "-" + String.valueOf(calendar.get(Calendar.DATE));
		cycleKey = cycleKey.trim();
		return cycleKey;
	}

	public static boolean shouldShowAnimation(Context context) {
		PrefStore prefStore = PrefStore.getInstance(context);
		String lastAnimationDay = prefStore.getString("last_animation_date", "");
		// True whenever the stored key is missing or differs from today's key.
		return !lastAnimationDay.equals(todayKey());

	}
}
