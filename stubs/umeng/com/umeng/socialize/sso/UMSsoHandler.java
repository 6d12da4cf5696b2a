/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) UMSsoHandler: a platform sign-in that takes
 * the result of its sign-in activity. No platform sign-in exists in this stand-in.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
