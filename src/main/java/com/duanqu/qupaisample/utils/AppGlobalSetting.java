/*
 * Reads and writes boolean settings in a private SharedPreferences file.
 */
package com.duanqu.qupaisample.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 录制相关的全局设置, 存于 SharedPreferences.
 */
public class AppGlobalSetting {

    private static final String PREF_NAME = "qupai_global_setting";

    private final SharedPreferences mPreferences;

    public AppGlobalSetting(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public Boolean getBooleanGlobalItem(String key, boolean defaultValue) {
        // The primitive result is autoboxed, so it is never null; defaultValue is returned when
        // the key is absent.
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void saveGlobalConfigItem(String key, boolean value) {
        // commit writes synchronously, blocking the caller until the write finishes.
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
