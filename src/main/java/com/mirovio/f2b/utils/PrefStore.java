/*
 * Wraps one SharedPreferences file with typed getters and setters. getInstance hands out one
 * shared instance on the default file, while the public constructor opens any named file. Each put
 * commits synchronously.
 */
package com.mirovio.f2b.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存储
 * 
 */
public class PrefStore {
	private static final String DEFAULT_PREF_NAME = "f2b_prefer";
	/**
	 * Created on the first getInstance call and kept for the process; the context passed to later
	 * calls is ignored.
	 */
	private static PrefStore instance = null;

	private SharedPreferences prefs;

	public PrefStore(Context context, String prefName) {
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		
	}

	public static PrefStore getInstance(Context context) {
		if (instance == null) {
			instance = new PrefStore(context, DEFAULT_PREF_NAME);
		}
		return instance;
	}

   //boolean类型保存
	public void putBoolean(String key, boolean value) {
		// commit writes to storage before returning, and its success result is discarded.
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
   //String类型保存
	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
	
   //int类型保存
	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		int value = 0;
		try {
			// Any exception, such as the key holding a non-int value, is printed and gives 0
			// rather than defValue.
			value = prefs.getInt(key, defValue);
		} catch (Exception e) {
			System.out.println(e);
		}
		return value;
	}
  
   //long类型保存
	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}
	
	
}
