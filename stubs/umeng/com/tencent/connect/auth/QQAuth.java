/*
 * Stand-in for the Tencent QQ SDK (com.tencent.connect.auth) QQAuth: the QQ sign-in of an app id.
 * QQ sign-in is not rebuilt; this only hands out the app's token.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken mToken;

	private QQAuth(String appId) {
		mToken = new QQToken(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
