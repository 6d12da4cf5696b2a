/*
 * Stand-in for Umeng analytics (com.umeng.analytics) MobclickAgent, with the 5.x call
 * updateOnlineConfig that the served 6.x lacks. No statistics are sent: the page and session events
 * go to logcat only.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onPageStart(String pageName) {
		Log.d(TAG, "page start: " + pageName);
	}

	public static void onPageEnd(String pageName) {
		Log.d(TAG, "page end: " + pageName);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause: " + context.getClass().getSimpleName());
	}

	/** 是否统计 Activity 时长 */
	public static void openActivityDurationTrack(boolean open) {
		Log.d(TAG, "activity duration track: " + open);
	}

	/** 在线参数只能从统计服务器取，这里没有服务器 */
	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "no online config service");
	}
}
