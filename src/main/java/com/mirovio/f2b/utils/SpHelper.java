/*
 * Static helpers read and write typed values in the SharedPreferences file named by PREF_NAME,
 * looking the file up from the given context on every call. Each put returns the result of a
 * synchronous commit. Each single-key getter delegates to its OrDefault variant with a fixed
 * fallback: null for strings, -1 for numbers and false for booleans. The file name equals
 * PrefStore's default name, so both classes read and write the same store.
 */
package com.mirovio.f2b.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户本地数据存贮
 * 
 */
public class SpHelper {
	/**
	 * Public and not final, and read afresh in every method, so assigning it sends all later calls
	 * to another file.
	 */
	public static String PREF_NAME = "f2b_prefer";

	// 字符串
	public static boolean putString(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// True when the new value was written to storage, false when the write failed.
		return editor.commit();
	}

	public static String getString(Context context, String key) {
		// A missing key gives null, so callers must handle null.
		return getStringOrDefault(context, key, null);
	}

	public static String getStringOrDefault(Context context, String key,
			String defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return pref.getString(key, defaultValue);
	}

	// int
	public static boolean putInt(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public static int getInt(Context context, String key) {
		// -1 stands for a missing key, so a stored -1 cannot be told apart from no value.
		return getIntOrDefault(context, key, -1);
	}

	public static int getIntOrDefault(Context context, String key,
			int defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// A key stored with a different type makes SharedPreferences throw ClassCastException,
		// which is not caught here.
		return pref.getInt(key, defaultValue);
	}

	// long类型
	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static long getLong(Context context, String key) {
		return getLongOrDefault(context, key, -1);
	}

	public static long getLongOrDefault(Context context, String key,
			long defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return pref.getLong(key, defaultValue);
	}

	// float类型
	public static boolean putFloat(Context context, String key, float value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	public static float getFloat(Context context, String key) {
		// The int literal -1 widens to -1.0f.
		return getFloatOrDefault(context, key, -1);
	}

	public static float getFloatOrDefault(Context context, String key,
			float defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return pref.getFloat(key, defaultValue);
	}

	// boolean类型
	public static boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// Missing keys read as false.
		return getBooleanOrDefault(context, key, false);
	}

	public static boolean getBooleanOrDefault(Context context, String key,
			boolean defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return pref.getBoolean(key, defaultValue);
	}
}
