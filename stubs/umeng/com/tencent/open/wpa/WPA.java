/*
 * Stand-in for the Tencent QQ SDK (com.tencent.open.wpa) WPA: starts a QQ chat with a QQ number.
 * The chat is handed to the QQ app on the device through a view intent with the number; with no QQ app
 * on the device nothing can take it and the failure code -1 is answered.
 */
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public class WPA {
	private static final int ERROR_NO_QQ_SERVICE = -1;

	private final QQToken mToken;

	public WPA(Context context, QQToken token) {
		mToken = token;
	}

	/** 返回 0 为成功 */
	public int startWPAConversation(Activity activity, String uin, String extra) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin + "&version=1")));
			return 0;
		} catch (ActivityNotFoundException e) {
			Log.i("WPA", "app " + mToken.getAppId() + ": no QQ app, chat with " + uin + " not started");
			return ERROR_NO_QQ_SERVICE;
		}
	}
}
