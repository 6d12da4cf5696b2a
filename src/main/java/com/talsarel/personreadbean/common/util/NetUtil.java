package com.talsarel.personreadbean.common.util;

import android.content.Context;

/**
 * 网络状态
 */
public class NetUtil {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkHelper.isNetworkAvailable(context);
	}
}
