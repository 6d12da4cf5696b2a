/*
 * Logs an error with a new Throwable so the log line carries the caller's stack trace.
 */
package com.duanqu.qupai.utils;

import android.util.Log;

/**
 * 记录不应出现的状态 (带调用栈), 不抛出, 由调用处自行返回.
 */
public class Assert {

    private static final String TAG = "Assert";

    public static void fail() {
        Log.e(TAG, "assertion failed", new Throwable());
    }
}
