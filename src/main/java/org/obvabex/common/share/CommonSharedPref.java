/*
 * Static helpers that read, write and remove single typed values in a named SharedPreferences
 * file. Each call opens the file by name in private mode. Every setter, and remove, commits
 * synchronously and ignores commit's result. getEditor lets a caller batch several changes, which
 * it must then commit or apply itself.
 */
package org.obvabex.common.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class CommonSharedPref {
	
	/**
	 * MODE_PRIVATE is reached through the instance but is the static constant, keeping the file
	 * private to this app.
	 */
	private static SharedPreferences getPrefs(Context context, String prefsName) {
		return context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
	}

	// 0) containsKey
	public static boolean containsKey(String prefsName, Context c,
			String sharedKey) {
		boolean result = false;
		// An empty or null key returns false without opening the file.
		if (!TextUtils.isEmpty(sharedKey)) {
			SharedPreferences prefs = getPrefs(c, prefsName);
			if (prefs != null && prefs.contains(sharedKey)) {
				result = true;
			}
		}
		return result;
	}

	// 1) int

	public static void setInt(String prefsName,Context c, String sharedKey, int value) {
		SharedPreferences prefs = getPrefs(c, prefsName);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(sharedKey, value);
		// commit writes to disk on the calling thread before returning.
		edit.commit();
	}

	/**
	 * Returns defValue when the key is absent; a value stored under another type makes the read
	 * throw ClassCastException.
	 */
	public static int getInt(String prefsName,Context c, String sharedKey, int defValue) {
		SharedPreferences prefs = getPrefs(c, prefsName);
		return prefs.getInt(sharedKey, defValue);
	}

	// 2) string
	public static void setString(String prefsName,Context c, String sharedKey, String value) {
		SharedPreferences prefs = getPrefs(c, prefsName);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(sharedKey, value);
		edit.commit();
	}

	/**
	 * A null defValue yields null for a missing key.
	 */
	public static String getString(String prefsName,Context c, String sharedKey, String defValue) {
		SharedPreferences prefs = getPrefs(c, prefsName);
		return prefs.getString(sharedKey, defValue);
	}

	// 3) boolean
	public static void setBoolean(String prefsName,Context c, String sharedKey,
			boolean value) {
		SharedPreferences prefs = getPrefs(c,prefsName);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(sharedKey, value);
		edit.commit();
	}

	public static boolean getBoolean(String prefsName,Context c, String sharedKey,
			boolean defValue) {
		SharedPreferences prefs = getPrefs(c,prefsName);
		return prefs.getBoolean(sharedKey, defValue);
	}

	// 4) long
	public static void setLong(String prefsName,Context c, String sharedKey, long value) {
		SharedPreferences prefs = getPrefs(c,prefsName);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(sharedKey, value);
		edit.commit();
	}

	public static long getLong(String prefsName,Context c, String sharedKey, long defValue) {
		SharedPreferences prefs = getPrefs(c,prefsName);
		return prefs.getLong(sharedKey, defValue);
	}

	// 5) remove
	public static void remove(String prefsName,Context c, String sharedKey) {
		SharedPreferences prefs = getPrefs(c,prefsName);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(sharedKey);
		// Removing a key that does not exist still commits and leaves the stored values unchanged.
		edit.commit();
	}

	// 6) editor
	public static SharedPreferences.Editor getEditor(String prefsName,Context c) {
		SharedPreferences prefs = getPrefs(c,prefsName);
		// Each call returns a fresh editor, and its changes are lost unless commit or apply is
		// called on it.
		return prefs.edit();
	}

}
