/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.util) LogUtils: logcat lines tagged with the calling class.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	private LogUtils() {
	}

	public static void i(String content) {
		Log.i(callerTag(), content);
	}

	public static void e(String content) {
		Log.e(callerTag(), content);
	}

	private static String callerTag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1) + "." + caller.getMethodName();
	}
}
