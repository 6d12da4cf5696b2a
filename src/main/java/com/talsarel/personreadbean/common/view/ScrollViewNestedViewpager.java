package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可嵌套 ViewPager 的 ScrollView：横向滑动不拦截，留给内部的 ViewPager；
 * 滚动时告诉监听者是否已在顶部（在顶部才可下拉刷新）。
 */
public class ScrollViewNestedViewpager extends ScrollView {

	public interface OnScrollListener {
		/** @param isPull 是否滚动到顶部 */
		void onScroll(boolean isPull);
	}

	private OnScrollListener mOnScrollListener;
	private float mDownX, mDownY;

	public ScrollViewNestedViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t <= 0);
		}
	}
}
