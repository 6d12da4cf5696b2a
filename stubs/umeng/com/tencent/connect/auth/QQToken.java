/*
 * Stand-in for the Tencent QQ SDK (com.tencent.connect.auth) QQToken: the app's QQ sign-in token.
 * No QQ sign-in is built in, so it only carries the app id.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String mAppId;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}
}
