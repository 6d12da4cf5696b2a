/*
 * Sends debug text to Log.d through one shared switch, so callers need no check of their own.
 */
package com.talsarel.personreadbean.common.helper;

import android.util.Log;

import com.talsarel.personreadbean.constant.Constant;

/**
 * 调试日志, 仅在 Constant.mDebug 为 true 时输出
 */
public class LogHelper {

    public static void d(String tag, String msg) {
        if (Constant.mDebug) {
            Log.d(tag, msg);
        }
    }
}
