/*
 * Wraps one SharedPreferences file opened in private mode, with a synchronous commit for each
 * write and a caller's default for each missing key.
 */
package com.android.quanxin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in one private SharedPreferences file.
 */
public class SharePreferenceUtil {

	private SharedPreferences mSharedPreferences;

	public SharePreferenceUtil(Context context, String fileName) {
		mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void writeStringValue(String key, String value) {
		// commit saves before returning, so a read right after sees the value.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public String getStringValue(String key, String def) {
		// Returns def when the key is absent; a key written with another type throws
		// ClassCastException.
		return mSharedPreferences.getString(key, def);
	}

	public void writeLongValue(String key, long value) {
		mSharedPreferences.edit().putLong(key, value).commit();
	}

	public long getLongValue(String key, long def) {
		return mSharedPreferences.getLong(key, def);
	}

	public void writeIntValue(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	public int getIntValue(String key, int def) {
		return mSharedPreferences.getInt(key, def);
	}

	/**
	 * Removes every key in this file.
	 */
	public void clear() {
		mSharedPreferences.edit().clear().commit();
	}
}
