package com.bj.soft.hreader.app;

import android.content.SharedPreferences;

/**
 * 偏好设置读写：普通设置存于 QReaderApplication.mDefaultPref，阅读样式存于 mReaderStylePref。
 * Before the Application has set the prefs, reads return the default and writes are dropped.
 */
public class QReaderPrefHelper {

	/**
	 * Every getter returns defValue while the prefs are unset. The field is read on each call, so
	 * getters start working once the Application assigns it.
	 */
	public static boolean getBoolean(String key, boolean defValue) {
		SharedPreferences pref = QReaderApplication.mDefaultPref;
		return pref == null ? defValue : pref.getBoolean(key, defValue);
	}

	public static void setBoolean(String key, boolean value) {
		SharedPreferences pref = QReaderApplication.mDefaultPref;
		// apply() writes to disk in the background. Later reads in this process see the new value
		// at once.
		if (pref != null) pref.edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		SharedPreferences pref = QReaderApplication.mDefaultPref;
		return pref == null ? defValue : pref.getInt(key, defValue);
	}

	public static void setInt(String key, int value) {
		SharedPreferences pref = QReaderApplication.mDefaultPref;
		if (pref != null) pref.edit().putInt(key, value).apply();
	}

	public static String getString(String key, String defValue) {
		SharedPreferences pref = QReaderApplication.mDefaultPref;
		return pref == null ? defValue : pref.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		SharedPreferences pref = QReaderApplication.mDefaultPref;
		if (pref != null) pref.edit().putString(key, value).apply();
	}

	/**
	 * Reading-style keys live in their own prefs file, so a key name used both here and in the
	 * default prefs holds two separate values.
	 */
	public static int getReadStyleInt(String key, int defValue) {
		SharedPreferences pref = QReaderApplication.mReaderStylePref;
		return pref == null ? defValue : pref.getInt(key, defValue);
	}

	public static void setReadStyleInt(String key, int value) {
		SharedPreferences pref = QReaderApplication.mReaderStylePref;
		if (pref != null) pref.edit().putInt(key, value).apply();
	}

	public static boolean getReadStyleBoolean(String key, boolean defValue) {
		SharedPreferences pref = QReaderApplication.mReaderStylePref;
		return pref == null ? defValue : pref.getBoolean(key, defValue);
	}

	public static void setReadStyleBoolean(String key, boolean value) {
		SharedPreferences pref = QReaderApplication.mReaderStylePref;
		if (pref != null) pref.edit().putBoolean(key, value).apply();
	}
}
