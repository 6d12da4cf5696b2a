/*
 * Reads the screen width and height in pixels from the context's display metrics, and passes
 * dp-to-pixel conversion on to OtherUtil.dip2px.
 */
package com.talsarel.personreadbean.common.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class UIUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getsScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		return OtherUtil.dip2px(context, dpValue);
	}
}
