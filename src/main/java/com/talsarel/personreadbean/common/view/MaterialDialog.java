package com.talsarel.personreadbean.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * 提示对话框：标题、内容（或自定义视图）和两个按钮，show() 时显示。
 * 按钮文字为空时不显示该按钮；按钮监听为空时点按钮只关闭对话框。
 */
public class MaterialDialog {

	private final Context mContext;
	private AlertDialog mDialog;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private View mView;
	private String mPositiveText;
	private View.OnClickListener mPositiveListener;
	private String mNegativeText;
	private View.OnClickListener mNegativeListener;

	public MaterialDialog(Context context) {
		mContext = context;
	}

	public MaterialDialog setTitle(String title) {
		mTitle = title;
		return this;
	}

	public MaterialDialog setMessage(CharSequence message) {
		mMessage = message;
		return this;
	}

	public MaterialDialog setView(View view) {
		mView = view;
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveText = text;
		mPositiveListener = listener;
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeText = text;
		mNegativeListener = listener;
		return this;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (!TextUtils.isEmpty(mTitle)) {
			builder.setTitle(mTitle);
		}
		if (!TextUtils.isEmpty(mMessage)) {
			builder.setMessage(mMessage);
		}
		if (mView != null) {
			if (mView.getParent() instanceof ViewGroup) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
			builder.setView(mView);
		}
		if (!TextUtils.isEmpty(mPositiveText)) {
			builder.setPositiveButton(mPositiveText, buttonListener(mPositiveListener));
		}
		if (!TextUtils.isEmpty(mNegativeText)) {
			builder.setNegativeButton(mNegativeText, buttonListener(mNegativeListener));
		}
		mDialog = builder.create();
		mDialog.show();
	}

	private DialogInterface.OnClickListener buttonListener(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClick(mDialog.getButton(which));
				}
			}
		};
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
