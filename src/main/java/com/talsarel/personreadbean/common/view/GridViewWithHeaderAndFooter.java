/*
 * Wraps the caller's adapter in a FooterAdapter so each footer view gets a whole grid row of its
 * own after the items. FooterAdapter pads the last item row with invisible placeholders, then
 * gives each footer a row of mColumns cells: the first holds the footer in a FullWidthLayout and
 * the rest are placeholders. This depends on GridView asking for cells row by row from the left.
 * mRowFirstView records each row's first cell so placeholders can copy its height.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加底部视图的 GridView：底部视图另起一行、占满整行宽度，排在所有格子之后。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> mFooterViews = new ArrayList<View>();
	private FooterAdapter mFooterAdapter;
	/** 最近取得的行首格子：GridView 按行从左到右取格子 */
	private View mRowFirstView;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Footers added before setAdapter are still shown, because getCount reads mFooterViews
	 * directly.
	 */
	public void addFooterView(View v) {
		mFooterViews.add(v);
		if (mFooterAdapter != null) {
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mFooterAdapter != null) {
			// Unregisters from the old wrapped adapter so it stops forwarding changes to a
			// FooterAdapter the grid has dropped.
			mFooterAdapter.release();
		}
		mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(mFooterAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 列数（auto_fit 时）测量后才确定，格子数随之变化
		if (mFooterAdapter != null && mFooterAdapter.mColumns != columns()) {
			mFooterAdapter.notifyDataSetChanged();
		}
	}

	private int columns() {
		int n = getNumColumns();
		// Any non-positive column count becomes 1, which keeps the divisions in FooterAdapter from
		// dividing by zero.
		return n > 0 ? n : 1;
	}

	/** 占满整行宽度的格子，用来装底部视图 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				// Forcing the grid's inner width makes the footer span the whole row, rather than
				// the single column width GridView measures it with.
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 在原有格子后补空格子凑满最后一行，再为每个底部视图占一整行（首格放视图，其余为空格子）。
	 */
	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		private int mColumns = columns();
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int itemCells() {
			int count = mAdapter.getCount();
			// Rounds the item count up to whole rows: 7 items in 3 columns give 9 cells.
			return (count + mColumns - 1) / mColumns * mColumns;
		}

		@Override
		public void notifyDataSetChanged() {
			mColumns = columns();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Each footer adds one full row: 7 items, 3 columns and 2 footers give 9 + 6 = 15
			// cells.
			return itemCells() + mFooterViews.size() * mColumns;
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			int footerCell = position - itemCells();
			if (position < mAdapter.getCount()) {
				view = mAdapter.getView(position, convertView, parent);
			} else if (footerCell >= 0 && footerCell % mColumns == 0) {
				View footer = mFooterViews.get(footerCell / mColumns);
				// Reuses the wrapper already holding this footer, because a view can have only one
				// parent.
				if (footer.getParent() instanceof FullWidthLayout) {
					view = (View) footer.getParent();
				} else {
					FullWidthLayout layout = new FullWidthLayout(getContext());
					layout.addView(footer);
					view = layout;
				}
			} else {
				// Placeholders only fill columns after the first, so they return before the
				// row-start check and take the height of that row's first cell.
				return new PlaceholderView(getContext(), mRowFirstView);
			}
			if (position % mColumns == 0) {
				mRowFirstView = view;
			}
			return view;
		}
	}

	/** 看不见的空格子，与同一行首格等高（GridView 以行末格子的底边作为下一行的起点） */
	private static class PlaceholderView extends View {
		private final View mRowFirst;

		PlaceholderView(Context context, View rowFirst) {
			super(context);
			mRowFirst = rowFirst;
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					mRowFirst == null ? 0 : mRowFirst.getMeasuredHeight());
		}
	}
}
