/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) PauseOnScrollListener: holds BitmapUtils' loads back while
 * a list scrolls (pauseOnScroll) or flings (pauseOnFling), and passes the events on to customListener.
 */
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {
	private final BitmapUtils mBitmapUtils;
	private final boolean mPauseOnScroll;
	private final boolean mPauseOnFling;
	private final AbsListView.OnScrollListener mCustomListener;

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
		this(bitmapUtils, pauseOnScroll, pauseOnFling, null);
	}

	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling,
			AbsListView.OnScrollListener customListener) {
		mBitmapUtils = bitmapUtils;
		mPauseOnScroll = pauseOnScroll;
		mPauseOnFling = pauseOnFling;
		mCustomListener = customListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			mBitmapUtils.resumeTasks();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			if (mPauseOnScroll) {
				mBitmapUtils.pauseTasks();
			}
			break;
		case SCROLL_STATE_FLING:
			if (mPauseOnFling) {
				mBitmapUtils.pauseTasks();
			}
			break;
		}
		if (mCustomListener != null) {
			mCustomListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mCustomListener != null) {
			mCustomListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
