/*
 * Thin static wrapper over one SharedPreferences file, 'apprater', opened in multi-process mode,
 * which stores the ad slot strings and flags. Each put opens its own editor, writes one key and
 * commits, so separate puts are separate writes. Each get returns the supplied default when the
 * key is absent.
 */
package com.norratec.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 存储辅助类
 * 
 */
public final class PrefsHelper {
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor prefs = getEditor(context);
		prefs.putBoolean(key, value);
		// commit() writes synchronously on the calling thread, and its boolean result is ignored.
		prefs.commit();
	}

	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(
				PREF_FILE_NAME, PREF_MODE);
		// The contains check returns defaultValue for a missing key. A key stored with another
		// type still reaches getBoolean, which throws ClassCastException instead of returning the
		// default.
		if (prefs.contains(key))
			return prefs.getBoolean(key, defaultValue);
		else
			return defaultValue;
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor prefs = getEditor(context);
		prefs.putInt(key, value);
		prefs.commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_FILE_NAME,
				PREF_MODE);
		if (prefs.contains(key))
			return prefs.getInt(key, defaultValue);
		else
			return defaultValue;
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_FILE_NAME,
				PREF_MODE);
		if (prefs.contains(key))
			return prefs.getString(key, defaultValue);
		else
			return defaultValue;
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor prefs = getEditor(context);
		prefs.putString(key, value);
		prefs.commit();
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor prefs = getEditor(context);
		prefs.putLong(key, value);
		prefs.commit();
	}

	public static final String PREF_FILE_NAME = "apprater";

	/**
	 * MODE_MULTI_PROCESS makes each getSharedPreferences call reload the file if another process
	 * has changed it.
	 */
	private static final int PREF_MODE = Context.MODE_MULTI_PROCESS;

	private static SharedPreferences.Editor getEditor(Context context) {
		return context.getSharedPreferences(PREF_FILE_NAME, PREF_MODE).edit();
	}

}
