/*
 * Reads and writes string values in one private SharedPreferences file named by PREFERENCE_NAME,
 * so every caller shares the same key space.
 */
package com.talsarel.personreadbean.common.util;

import android.content.Context;

/**
 * 简单的键值保存（SharedPreferences）
 */
public class PreferencesUtils {
	private static final String PREFERENCE_NAME = "preferences_utils";

	public static String getString(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to storage synchronously before this call returns.
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
