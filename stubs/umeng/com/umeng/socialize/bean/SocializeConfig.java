/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) SocializeConfig: whether the SDK shows its own
 * toasts, and the sign-in (SSO) handlers. No platform sign-in is built in, so there is no SSO handler
 * for any request code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private boolean mShowToast = true;

	/** 不显示 SDK 自带的提示 */
	public void closeToast() {
		mShowToast = false;
	}

	public boolean isShowToast() {
		return mShowToast;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
