/*
 * Builds a bottom popup of text buttons laid out in rows. Buttons are numbered from 0 upward in
 * row order, each is tagged with its number, and a cancel button tagged -1 is added last. A click
 * dismisses the popup and passes the number to onItemClick. Here onItemClick asks ShareListener to
 * prepare the chosen platform's content, then posts the share through the Umeng social service for
 * that platform. Subclasses pass their own rows and override onItemClick.
 */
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

import com.talsarel.personreadbean.common.ShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

/**
 * 分享面板（底部弹出）：微信、微信朋友圈、新浪微博、QQ、QQ空间。点一项时先由 ShareListener 设置该平台的分享内容，
 * 再通过分享服务（与调用方同一个 "来自童印" 服务）发出分享，结果由分享服务提示。
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	private static final String[] TITLES = { "微信", "朋友圈", "新浪微博", "QQ", "QQ空间" };
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };

	protected final Activity mActivity;
	private final ShareListener mShareListener;

	public CustomShareBoard(Activity activity, ShareListener shareListener) {
		this(activity, shareListener, TITLES);
	}

	/** 每个 String[] 是一行按钮，按钮从 0 起依次编号，交给 onItemClick；最后是“取消” */
	protected CustomShareBoard(Activity activity, ShareListener shareListener, String[]... rows) {
		super(activity);
		mActivity = activity;
		mShareListener = shareListener;

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		int index = 0;
		for (String[] titles : rows) {
			LinearLayout row = new LinearLayout(activity);
			for (String title : titles) {
				// A zero width with weight 1 gives every button in a row an equal share of the
				// row's width.
				row.addView(button(title, index++), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
			root.addView(row);
		}
		root.addView(button("取消", -1));

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a non-null background lets a touch outside the popup, or the back
		// key, dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
		// Every button carries an Integer tag set in button(), so this cast holds. The value -1,
		// used by cancel, only dismisses the popup.
		int index = (Integer) v.getTag();
		if (index >= 0) {
			onItemClick(index);
		}
	}

	/** 点了第 index 个按钮 */
	protected void onItemClick(int index) {
		if (mShareListener == null) {
			return;
		}
		// Index 4, the last entry of PLATFORMS, falls through to the default branch.
		switch (index) {
		case 0:
			mShareListener.weixin();
			break;
		case 1:
			mShareListener.circle();
			break;
		case 2:
			mShareListener.sina();
			break;
		case 3:
			mShareListener.qqShare();
			break;
		default:
			mShareListener.qqzone();
			break;
		}
		// PLATFORMS lines up with TITLES, so the clicked button's number selects the matching
		// platform.
		UMServiceFactory.getUMSocialService("来自童印").postShare(mActivity, PLATFORMS[index], null);
	}
}
