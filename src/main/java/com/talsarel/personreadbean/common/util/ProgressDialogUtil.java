/*
 * Keeps at most one loading dialog alive for the whole app in the static mDialog. Every public
 * call goes through runOnMain, so showing, updating and dismissing happen on the UI thread in the
 * order they were posted, and starting a new dialog always dismisses the old one first.
 */
package com.talsarel.personreadbean.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talsarel.personreadbean.common.view.MyProgressDialog;

/**
 * 全局唯一的加载对话框
 */
public class ProgressDialogUtil {
	private static MyProgressDialog mDialog;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void startProgressBar(final Context context, final String message) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Dismissing first means a second start replaces the dialog instead of stacking
				// another. A non-Activity context or a finishing Activity then leaves no dialog at
				// all.
				dismiss();
				if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
					return;
				}
				mDialog = MyProgressDialog.createDialog(context);
				mDialog.setMessage(message);
				mDialog.show();
			}
		});
	}

	public static void stopProgressBar() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	public static void updateMessage(final String message) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.setMessage(message);
				}
			}
		});
	}

	private static void dismiss() {
		if (mDialog != null) {
			try {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when dismiss threw, so later calls never touch a stale dialog.
			mDialog = null;
		}
	}

	private static void runOnMain(Runnable r) {
		// On the main thread the work runs at once. From any other thread it is queued and runs
		// after the caller returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
