package com.talsarel.personreadbean.common.view.stickyListHeadersView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.view.HeaderRowsAdapter;

/**
 * 分组的 ListView：适配器是 StickyListHeadersAdapter 时，getHeaderId 变化处插入 getHeaderView 的组头行；
 * 滚动时当前组的组头停在顶部（setAreHeadersSticky），被下一组的组头顶上去。
 * setIsPullonLoading(true, ..) 后列表底部有“加载更多”视图（getFooterView），滑到最后一项时回调
 * OnLastItemVisibleListener。
 */
public class StickyListHeadersListView extends ListView {

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private SectionAdapter mSectionAdapter;
	private boolean mAreHeadersSticky = true;
	private boolean mDrawingListUnderStickyHeader = true;
	private View mStickyHeader;
	private int mStickyHeaderPosition = -1;
	private int mStickyHeaderBottom;
	private View mFooterView;
	private boolean mIsPullonLoading = false;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private OnScrollListener mOnScrollListener;
	/** 已为这个总数回调过“最后一项可见”，数据变多后才再回调 */
	private int mLastNotifiedTotal = -1;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mIsPullonLoading && mOnLastItemVisibleListener != null && visibleItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount != mLastNotifiedTotal) {
					mLastNotifiedTotal = totalItemCount;
					mOnLastItemVisibleListener.onLastItemVisible();
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** 开启上拉加载更多：在列表底部加上“加载更多”视图（起初隐藏） */
	public void setIsPullonLoading(boolean isPullonLoading, Activity activity) {
		mIsPullonLoading = isPullonLoading;
		if (isPullonLoading && mFooterView == null) {
			mFooterView = LayoutInflater.from(activity).inflate(R.layout.listview_footer_view_alp, null);
			mFooterView.setVisibility(View.GONE);
			addFooterView(mFooterView, null, false);
		}
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		invalidate();
	}

	/** false 时列表不画在悬停的组头下面 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mSectionAdapter != null) {
			mSectionAdapter.release();
			mSectionAdapter = null;
		}
		mStickyHeader = null;
		mStickyHeaderPosition = -1;
		mLastNotifiedTotal = -1;
		if (adapter instanceof StickyListHeadersAdapter) {
			mSectionAdapter = new SectionAdapter((StickyListHeadersAdapter) adapter);
			super.setAdapter(mSectionAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		boolean sticky = prepareStickyHeader();
		if (sticky && !mDrawingListUnderStickyHeader) {
			canvas.save();
			canvas.clipRect(0, mStickyHeaderBottom, getWidth(), getHeight());
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
		if (sticky) {
			canvas.save();
			canvas.translate(getPaddingLeft(), mStickyHeaderBottom - mStickyHeader.getMeasuredHeight());
			mStickyHeader.draw(canvas);
			canvas.restore();
		}
	}

	/** 找出顶部应悬停的组头并排好版；没有则返回 false */
	private boolean prepareStickyHeader() {
		if (!mAreHeadersSticky || mSectionAdapter == null || getChildCount() == 0) {
			return false;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= mSectionAdapter.getCount()) {
			return false;
		}
		int section = mSectionAdapter.sectionOf(first);
		int headerRow = mSectionAdapter.mHeaderRows.get(section);
		if (headerRow == first && getChildAt(0).getTop() >= getPaddingTop()) {
			return false; // 组头就在原位
		}
		int dataPosition = mSectionAdapter.mHeaderArgs.get(section);
		if (mStickyHeader == null || dataPosition != mStickyHeaderPosition) {
			mStickyHeader = mSectionAdapter.mAdapter.getHeaderView(dataPosition, mStickyHeader, this);
			mStickyHeaderPosition = dataPosition;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mStickyHeader.layout(0, 0, mStickyHeader.getMeasuredWidth(), mStickyHeader.getMeasuredHeight());
		mStickyHeaderBottom = getPaddingTop() + mStickyHeader.getMeasuredHeight();
		if (section + 1 < mSectionAdapter.mHeaderRows.size()) {
			int next = mSectionAdapter.mHeaderRows.get(section + 1) + getHeaderViewsCount() - getFirstVisiblePosition();
			if (next >= 0 && next < getChildCount()) {
				mStickyHeaderBottom = Math.min(mStickyHeaderBottom, getChildAt(next).getTop());
			}
		}
		return true;
	}

	/** 在 getHeaderId 变化处插入组头行 */
	private class SectionAdapter extends HeaderRowsAdapter<StickyListHeadersAdapter> {

		SectionAdapter(StickyListHeadersAdapter adapter) {
			super(adapter);
			notifyDataSetChanged();
		}

		@Override
		protected void build() {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
					addHeader(i);
				}
				mMap.add(i);
			}
		}

		@Override
		public View getHeaderView(int arg, View convertView, ViewGroup parent) {
			return mAdapter.getHeaderView(arg, convertView, parent);
		}

		@Override
		public void notifyDataSetChanged() {
			mStickyHeaderPosition = -1;
			super.notifyDataSetChanged();
		}
	}
}
