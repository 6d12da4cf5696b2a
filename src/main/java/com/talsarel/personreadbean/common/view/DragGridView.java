/*
 * Watches touches in dispatchTouchEvent before the GridView handles them. A press on a cell
 * schedules mLongPressRunnable after the long-press timeout, and moving past the touch slop before
 * then cancels it. Once it fires, the cell is lifted and follows the finger. On release the cell
 * is restored, the grid receives a cancel in place of the up, and onChange(from, to) fires when
 * the drop lands on a different cell.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 可拖动排序的 GridView：长按一格后拖动，松手时若落在另一格上，回调 OnChanageListener.onChange(原位置, 新位置)，
 * 由调用方调整数据并刷新。
 */
public class DragGridView extends GridView {

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	private OnChanageListener mOnChanageListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDragPosition = INVALID_POSITION;
	private View mDragView;
	private boolean mDragging = false;

	private final Runnable mLongPressRunnable = new Runnable() {
		@Override
		public void run() {
			// mDragPosition is an adapter position, so subtracting the first visible position
			// gives the index among the grid's children.
			mDragView = getChildAt(mDragPosition - getFirstVisiblePosition());
			if (mDragView == null) {
				return;
			}
			mDragging = true;
			mDragView.setAlpha(0.7f);
			mDragView.setScaleX(1.1f);
			mDragView.setScaleY(1.1f);
			mDragView.setTranslationZ(10);
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mOnChanageListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragPosition = pointToPosition((int) mDownX, (int) mDownY);
			if (mDragPosition != INVALID_POSITION) {
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				// The translation is the offset from the press point, so the cell keeps its grab
				// offset under the finger. Returning true stops the grid from scrolling or
				// selecting.
				mDragView.setTranslationX(ev.getX() - mDownX);
				mDragView.setTranslationY(ev.getY() - mDownY);
				return true;
			}
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				removeCallbacks(mLongPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPressRunnable);
			if (mDragging) {
				mDragging = false;
				mDragView.setTranslationX(0);
				mDragView.setTranslationY(0);
				mDragView.setAlpha(1f);
				mDragView.setScaleX(1f);
				mDragView.setScaleY(1f);
				mDragView.setTranslationZ(0);
				mDragView = null;
				// 让列表取消按下状态，不当作点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				// A cancel never reorders, and a drop outside any cell or back onto the starting
				// cell does nothing.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != INVALID_POSITION
						&& to != mDragPosition && mOnChanageListener != null) {
					mOnChanageListener.onChange(mDragPosition, to);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
