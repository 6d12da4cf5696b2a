/*
 * Stand-in for the BitmapHelp class of this app's xUtils 2 build (com.lidroid.xutils): the one
 * BitmapUtils the whole app shares.
 */
package com.lidroid.xutils;

import android.content.Context;

public class BitmapHelp {
	private static BitmapUtils sBitmapUtils;

	private BitmapHelp() {
	}

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (sBitmapUtils == null) {
			sBitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return sBitmapUtils;
	}
}
