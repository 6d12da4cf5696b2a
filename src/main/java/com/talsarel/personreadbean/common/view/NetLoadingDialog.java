package com.talsarel.personreadbean.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 网络请求中的等待对话框：只有一个转圈。
 */
public class NetLoadingDialog extends Dialog {

	public NetLoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}

	public void dismissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
