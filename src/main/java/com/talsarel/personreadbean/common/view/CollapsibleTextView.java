/*
 * Stacks a text view above a toggle label. setDesc shows the full text, then after layout checks
 * its line count; past COLLAPSED_LINES it reveals the toggle and collapses the text to that many
 * lines. Each click on the toggle flips mCollapsed and applies the matching line limit and label
 * again.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的文字：超过 COLLAPSED_LINES 行时先只显示前几行，下面的“展开”/“收起”切换全文。
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 2;

	private TextView mDescView;
	private TextView mOpView;
	private boolean mCollapsed = true;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mDescView = new TextView(context);
		mOpView = new TextView(context);
		mOpView.setGravity(Gravity.RIGHT);
		mOpView.setVisibility(View.GONE);
		mOpView.setOnClickListener(this);
		addView(mDescView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mOpView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** “展开”/“收起”的文字颜色 */
	public void setColor(int color) {
		mOpView.setTextColor(color);
	}

	public void setDesc(CharSequence text, TextView.BufferType bufferType) {
		// The line limit is reset to unlimited before measuring, so the posted check counts the
		// text's real lines rather than the previous collapsed limit.
		mDescView.setMaxLines(Integer.MAX_VALUE);
		mDescView.setText(text, bufferType);
		mOpView.setVisibility(View.GONE);
		mCollapsed = true;
		// 排版后才知道行数
		mDescView.post(new Runnable() {
			@Override
			public void run() {
				// Text of COLLAPSED_LINES lines or fewer leaves the toggle hidden and the text
				// uncollapsed.
				if (mDescView.getLineCount() > COLLAPSED_LINES) {
					mOpView.setVisibility(View.VISIBLE);
					applyState();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		applyState();
	}

	private void applyState() {
		mDescView.setMaxLines(mCollapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
		mOpView.setText(mCollapsed ? "展开" : "收起");
	}
}
