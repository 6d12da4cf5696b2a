/*
 * Stand-in for the Tencent QQ SDK (com.tencent.open.wpa) WPA: starts a QQ chat with a QQ number.
 * The QQ service is not rebuilt: no chat is started and the failure code -1 is answered.
 */
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;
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
		Log.i("WPA", "app " + mToken.getAppId() + ": no QQ service, chat with " + uin + " not started");
		return ERROR_NO_QQ_SERVICE;
	}
}
