/*
 * Stand-in for PLA (com.huewu.pla.lib.internal) PLA_AdapterView: a scrolling view that shows an
 * adapter's views and tells an OnItemClickListener which one was tapped.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {
	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	protected void performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
		}
	}
}
