/*
 * Shows every view from an Adapter in one horizontal LinearLayout inside the scroll view, and
 * rebuilds that row whenever the adapter reports a change. setAdapter must run first, because it
 * creates the container that fillViews relies on.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的一排视图，由 Adapter 提供；setCenter 把指定的一项滚到中间。
 */
public class CenterLockHorizontalScrollview extends HorizontalScrollView {

	private LinearLayout mContainer;
	private Adapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Swapping adapters unregisters the observer from the old adapter first, so only the current
	 * adapter triggers rebuilds.
	 */
	public void setAdapter(Context context, Adapter adapter) {
		if (mContainer == null) {
			mContainer = new LinearLayout(context);
			mContainer.setOrientation(LinearLayout.HORIZONTAL);
			removeAllViews();
			addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillViews();
	}

	private void fillViews() {
		mContainer.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is null here, so each rebuild asks the adapter for fresh views for all
			// items.
			mContainer.addView(mAdapter.getView(i, null, mContainer));
		}
	}

	/** 把第 index 项滚到中间 */
	public void setCenter(final int index) {
		// Posted so that it runs after pending layout, when child positions and widths are known.
		post(new Runnable() {
			@Override
			public void run() {
				if (mContainer == null || index < 0 || index >= mContainer.getChildCount()) {
					return;
				}
				View child = mContainer.getChildAt(index);
				// The scroll x puts the child's centre at the view's centre. Example: a child at
				// left 300 and width 100, in a view 400 wide, scrolls to 300 + 50 - 200 = 150.
				// smoothScrollTo clamps values that fall outside the scroll range.
				smoothScrollTo(child.getLeft() + child.getWidth() / 2 - getWidth() / 2, 0);
			}
		});
	}
}
