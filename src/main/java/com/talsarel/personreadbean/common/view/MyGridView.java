package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动的 GridView（全部展开），触摸到没有格子的空白处时交给 OnTouchInvalidPositionListener。
 */
public class MyGridView extends GridView {

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent 触摸动作（MotionEvent.ACTION_*）
		 * @return 是否已处理
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	private OnTouchInvalidPositionListener mOnTouchInvalidPositionListener;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mOnTouchInvalidPositionListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnTouchInvalidPositionListener != null
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			return mOnTouchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
		}
		return super.onTouchEvent(ev);
	}
}
