/*
 * Builds a dialog from R.layout.dialog_back whose message, cancel and finish TextViews are bound
 * by xUtils injection, with a window nine tenths of the screen wide. Texts are set together
 * through setData or one at a time through setters that store the value and push it straight to
 * the view. Any click on the three views dismisses the dialog, and cancel and finish then call the
 * matching BackDialogInterface method.
 */
package com.talsarel.personreadbean.common.view.swipeMenuView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CustomDialog extends Dialog implements OnClickListener {

	private BackDialogInterface backDialogInterface;
	private Context context;
	/**
	 * Only setmGravity applies this to the message view; until then it is just the value
	 * getmGravity reports.
	 */
	private int mGravity = Gravity.CENTER;
	@ViewInject(R.id.message)
	private TextView m_message;
	@ViewInject(R.id.tv_cancel)
	private TextView m_tv_cancel;
	@ViewInject(R.id.tv_finish)
	private TextView m_tv_finish;

	private String messageText;
	private String cancelText;
	private String finishText;

	public String getMessageText() {
		return messageText;
	}

	/**
	 * The view fields are injected in the constructor, so setters work right after construction.
	 */
	public void setMessageText(String messageText) {
		this.messageText = messageText;
		m_message.setText(messageText);
	}

	public int getmGravity() {
		return mGravity;
	}

	/**
	 * Changes the gravity of the message text only; initView fixes the window at CENTER.
	 */
	public void setmGravity(int mGravity) {
		this.mGravity = mGravity;
		m_message.setGravity(mGravity);
	}

	public String getCancelText() {
		return cancelText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
		m_tv_cancel.setText(cancelText);
	}

	public String getFinishText() {
		return finishText;
	}

	public void setFinishText(String finishText) {
		this.finishText = finishText;
		m_tv_finish.setText(finishText);
	}

	public BackDialogInterface getBackDialogInterface() {
		return backDialogInterface;
	}

	public void setBackDialogInterface(
			BackDialogInterface backDialogInterface) {
		this.backDialogInterface = backDialogInterface;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		View rooView = LayoutInflater.from(context).inflate(
				R.layout.dialog_back, null);
		// Fills the @ViewInject fields from the inflated layout; this must run before
		// clickListner, which dereferences them.
		ViewUtils.inject(this, rooView);
		setContentView(rooView);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Width is the screen width minus a tenth of it with integer division, e.g. 1080 gives
		// 1080 - 108 = 972.
		lp.width = UIUtil.getScreenWidth(context)
				- UIUtil.getScreenWidth(context) / 10;
		getWindow().setAttributes(lp);
		// Touching outside cancels the dialog without going through onClick, so neither interface
		// method is called.
		setCanceledOnTouchOutside(true);

		clickListner();

	}

	private void clickListner() {
		m_message.setOnClickListener(this);
		m_tv_cancel.setOnClickListener(this);
		m_tv_finish.setOnClickListener(this);
	}

	public void setData(String messageText, String cancelText, String finishText) {
		this.messageText = messageText;
		this.cancelText = cancelText;
		this.finishText = finishText;
		bindView();

	}

	private void bindView() {
		m_message.setText(messageText);
		m_tv_cancel.setText(cancelText);
		m_tv_finish.setText(finishText);
	}

	@Override
	public void onClick(View v) {
		/** 动画 */
		PreferencesHelper.startAlphaAnimIn(v);
		// Every click dismisses, including one on the message, which reaches the default branch;
		// cancel and finish call the listener, which must already be set.
		this.dismiss();
		switch (v.getId()) {
		case R.id.tv_cancel:
			backDialogInterface.onCancelClick();
			break;
		case R.id.tv_finish:
			backDialogInterface.onFinishClick();
			break;
		default:
			break;
		}
	}

	public interface BackDialogInterface {
		void onFinishClick();
		void onCancelClick();
		
	}
}
