package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左侧滑出菜单。唯一的子视图是横向的 LinearLayout：第一个子视图是菜单（宽为屏宽减 MENU_RIGHT_PADDING_DP），
 * 第二个是内容（屏宽）。平时内容占满屏幕，向右拖过菜单一半或 toggle() 时打开菜单；
 * 开合变化时回调 OnSildViewTuchLinstener。setCanScrollView(false) 时不响应拖动。
 */
public class SildingMenu extends HorizontalScrollView {

	public interface OnSildViewTuchLinstener {
		void sildeViewTuchLinstener(Boolean isOpen);
	}

	private static final int MENU_RIGHT_PADDING_DP = 80;

	private int mMenuWidth;
	private boolean mIsOpen = false;
	private boolean mCanScroll = true;
	private boolean mMeasured = false;
	private OnSildViewTuchLinstener mListener;

	public SildingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setOnSildViewTuchLinstener(OnSildViewTuchLinstener listener) {
		mListener = listener;
	}

	public void setCanScrollView(boolean canScroll) {
		mCanScroll = canScroll;
	}

	public boolean getOpen() {
		return mIsOpen;
	}

	public void toggle() {
		setOpen(!mIsOpen);
	}

	private void setOpen(boolean open) {
		smoothScrollTo(open ? 0 : mMenuWidth, 0);
		if (open != mIsOpen) {
			mIsOpen = open;
			if (mListener != null) {
				mListener.sildeViewTuchLinstener(open);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mMeasured && getChildCount() > 0 && ((ViewGroup) getChildAt(0)).getChildCount() >= 2) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			mMenuWidth = screenWidth - (int) (MENU_RIGHT_PADDING_DP * getResources().getDisplayMetrics().density);
			wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
			mMeasured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanScroll) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 不要惯性滑动：结束拖动后停在打开或关闭的位置
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			setOpen(getScrollX() < mMenuWidth / 2);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
