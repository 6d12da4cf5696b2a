/*
 * Reuses CustomShareBoard's popup with two rows: four share buttons numbered 0 to 3 and four
 * action buttons numbered 4 to 7. Share buttons ask WebShareListener to prepare the content, then
 * post through the UMSocialService the caller passes in. Action buttons only call the listener.
 */
package com.talsarel.personreadbean.common.view;

import android.app.Activity;

import com.talsarel.personreadbean.informamtion.WebShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 网页的分享面板（底部弹出）。第一行分享到微信、微信朋友圈、新浪微博、QQ：先由 WebShareListener 设置分享内容，
 * 再通过调用方的分享服务发出；第二行是班级圈、浏览器打开、刷新、复制链接，交给 WebShareListener 处理。
 */
public class CustomWebShareBoard extends CustomShareBoard {

	private static final String[] SHARE_TITLES = { "微信", "朋友圈", "新浪微博", "QQ" };
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.SINA, SHARE_MEDIA.QQ };
	private static final String[] ACTION_TITLES = { "班级圈", "浏览器打开", "刷新", "复制链接" };

	private final WebShareListener mListener;
	private final UMSocialService mControllerService;

	public CustomWebShareBoard(Activity activity, WebShareListener listener, UMSocialService controllerService) {
		// A null ShareListener is passed because the overridden onItemClick never uses it.
		super(activity, null, SHARE_TITLES, ACTION_TITLES);
		mListener = listener;
		mControllerService = controllerService;
	}

	@Override
	protected void onItemClick(int index) {
		if (mListener == null) {
			return;
		}
		switch (index) {
		case 0:
			mListener.weixin();
			break;
		case 1:
			mListener.circle();
			break;
		case 2:
			mListener.sina();
			break;
		case 3:
			mListener.qqShare();
			break;
		case 4:
			mListener.classDynamic();
			// Action buttons return here, so no share is posted. Index 7 reaches the default
			// branch.
			return;
		case 5:
			mListener.web();
			return;
		case 6:
			mListener.refresh();
			return;
		default:
			mListener.copyUrl();
			return;
		}
		mControllerService.postShare(mActivity, PLATFORMS[index], null);
	}
}
