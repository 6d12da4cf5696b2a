package com.talsarel.personreadbean.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsarel.personreadbean.informamtion.WebShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 网页的分享面板（底部弹出）。第一行分享到微信、微信朋友圈、新浪微博、QQ：先由 WebShareListener 设置分享内容，
 * 再通过调用方的分享服务发出；第二行是班级圈、浏览器打开、刷新、复制链接，交给 WebShareListener 处理。
 */
public class CustomWebShareBoard extends PopupWindow implements View.OnClickListener {

	private static final String[] SHARE_TITLES = { "微信", "朋友圈", "新浪微博", "QQ" };
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.SINA, SHARE_MEDIA.QQ };
	private static final String[] ACTION_TITLES = { "班级圈", "浏览器打开", "刷新", "复制链接" };

	private final Activity mActivity;
	private final WebShareListener mListener;
	private final UMSocialService mControllerService;

	public CustomWebShareBoard(Activity activity, WebShareListener listener, UMSocialService controllerService) {
		super(activity);
		mActivity = activity;
		mListener = listener;
		mControllerService = controllerService;

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		root.addView(row(SHARE_TITLES, 0));
		root.addView(row(ACTION_TITLES, SHARE_TITLES.length));
		root.addView(button("取消", -1));

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private LinearLayout row(String[] titles, int firstIndex) {
		LinearLayout row = new LinearLayout(mActivity);
		for (int i = 0; i < titles.length; i++) {
			row.addView(button(titles[i], firstIndex + i),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		return row;
	}

	private TextView button(String text, int index) {
		TextView button = new TextView(mActivity);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		int padding = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
		button.setPadding(0, padding, 0, padding);
		button.setTag(index);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int index = (Integer) v.getTag();
		if (index < 0 || mListener == null) {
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
