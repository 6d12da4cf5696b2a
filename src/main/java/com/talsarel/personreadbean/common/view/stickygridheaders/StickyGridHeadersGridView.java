package com.talsarel.personreadbean.common.view.stickygridheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.talsarel.personreadbean.common.view.HeaderRowsAdapter;

/**
 * 分组的 GridView：适配器是 StickyGridHeadersSimpleAdapter（按 getHeaderId 分组）或
 * StickyGridHeadersBaseAdapter（getNumHeaders / getCountForHeader 分组）时，每组前插一行整行宽的组头，
 * 组内格子从新的一行开始；滚动时当前组的组头停在顶部，被下一组的组头顶上去。
 * 其他适配器照常显示。
 */
public class StickyGridHeadersGridView extends GridView {

	private SectionAdapter mSectionAdapter;
	/** 顶部悬停的组头 */
	private View mStickyHeader;
	private int mStickyHeaderArg = -1;
	/** 最近取得的行首格子：GridView 按行从左到右取格子 */
	private View mRowFirstView;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mSectionAdapter != null) {
			mSectionAdapter.release();
			mSectionAdapter = null;
		}
		mStickyHeader = null;
		mStickyHeaderArg = -1;
		if (adapter instanceof StickyGridHeadersSimpleAdapter || adapter instanceof StickyGridHeadersBaseAdapter) {
			mSectionAdapter = new SectionAdapter(adapter);
			super.setAdapter(mSectionAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 列数（auto_fit 时）测量后才确定，格子的排法随之变化
		if (mSectionAdapter != null && mSectionAdapter.mColumns != columns()) {
			mSectionAdapter.notifyDataSetChanged();
		}
	}

	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	private int rowWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSectionAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int section = mSectionAdapter.sectionOf(first);
		if (section < 0) {
			return;
		}
		View firstChild = getChildAt(0);
		if (mSectionAdapter.mHeaderRows.get(section) == first && firstChild.getTop() >= getPaddingTop()) {
			return; // 组头就在原位
		}
		int arg = mSectionAdapter.mHeaderArgs.get(section);
		if (mStickyHeader == null || arg != mStickyHeaderArg) {
			mStickyHeader = mSectionAdapter.getHeaderView(arg, mStickyHeader, this);
			mStickyHeaderArg = arg;
		}
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(rowWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mStickyHeader.layout(0, 0, mStickyHeader.getMeasuredWidth(), mStickyHeader.getMeasuredHeight());
		int top = getPaddingTop();
		if (section + 1 < mSectionAdapter.mHeaderRows.size()) {
			int next = mSectionAdapter.mHeaderRows.get(section + 1) - first;
			if (next >= 0 && next < getChildCount()) {
				top = Math.min(top, getChildAt(next).getTop() - mStickyHeader.getMeasuredHeight());
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** 整行宽的格子，装组头 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			if (rowWidth() > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(rowWidth(), MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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

	/** 把分组数据排成格子：组头格 + 空格子凑满一行，然后是组内各项，最后用空格子凑满一行 */
	private class SectionAdapter extends HeaderRowsAdapter<ListAdapter> {
		private int mColumns;

		SectionAdapter(ListAdapter adapter) {
			super(adapter);
			notifyDataSetChanged();
		}

		@Override
		protected void build() {
			mColumns = columns();
			int count = mAdapter.getCount();
			if (mAdapter instanceof StickyGridHeadersBaseAdapter) {
				StickyGridHeadersBaseAdapter base = (StickyGridHeadersBaseAdapter) mAdapter;
				int position = 0;
				for (int h = 0; h < base.getNumHeaders(); h++) {
					int n = base.getCountForHeader(h);
					addSection(h, position, Math.min(n, count - position));
					position += n;
				}
			} else {
				StickyGridHeadersSimpleAdapter simple = (StickyGridHeadersSimpleAdapter) mAdapter;
				int start = 0;
				for (int i = 1; i <= count; i++) {
					if (i == count || simple.getHeaderId(i) != simple.getHeaderId(start)) {
						addSection(start, start, i - start);
						start = i;
					}
				}
			}
		}

		private void addSection(int headerArg, int start, int n) {
			addHeader(headerArg);
			fillRow();
			for (int i = 0; i < n; i++) {
				mMap.add(start + i);
			}
			fillRow();
		}

		private void fillRow() {
			while (mMap.size() % mColumns != 0) {
				mMap.add(FILLER);
			}
		}

		@Override
		public View getHeaderView(int arg, View convertView, ViewGroup parent) {
			if (mAdapter instanceof StickyGridHeadersBaseAdapter) {
				return ((StickyGridHeadersBaseAdapter) mAdapter).getHeaderView(arg, convertView, parent);
			}
			return ((StickyGridHeadersSimpleAdapter) mAdapter).getHeaderView(arg, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int value = mMap.get(position);
			View view;
			if (value >= 0) {
				view = mAdapter.getView(value, convertView, parent);
			} else if (value == FILLER) {
				return new PlaceholderView(getContext(), mRowFirstView);
			} else {
				FullWidthLayout layout = convertView instanceof FullWidthLayout ? (FullWidthLayout) convertView
						: new FullWidthLayout(getContext());
				View old = layout.getChildCount() > 0 ? layout.getChildAt(0) : null;
				View header = getHeaderView(mHeaderArgs.get(-value - 1), old, layout);
				if (header != old) {
					layout.removeAllViews();
					layout.addView(header);
				}
				view = layout;
			}
			if (position % mColumns == 0) {
				mRowFirstView = view;
			}
			return view;
		}
	}
}
