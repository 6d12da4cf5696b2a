/*
 * Gives share screens a constructor that takes the activity and the share service but keeps
 * neither of them and registers no platforms.
 */
package com.talsarel.personreadbean.common.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 为分享界面登记分享平台（微信、朋友圈、QQ、QQ空间、新浪微博）。
 * 平台登记要用各平台发给应用的 appId/appKey，本工程没有；分享服务（stubs/umeng 的替身）不需要登记，
 * 所以这里只接收界面和分享服务，不做别的事。
 */
public class AddShareUtils {

	public AddShareUtils(Activity activity, UMSocialService controller) {
	}
}
