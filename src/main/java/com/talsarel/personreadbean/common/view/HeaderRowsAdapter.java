/*
 * Subclasses fill mMap in build, calling addHeader for each group header. notifyDataSetChanged
 * clears all three lists and rebuilds them before telling observers, and the observer on the
 * wrapped adapter sends its changes through that rebuild. Every list method then decodes a row's
 * mMap value to do one of three things: forward to the wrapped adapter, draw a header through
 * getHeaderView, or return an empty filler view.
 */
package com.talsarel.personreadbean.common.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表的行（StickyListHeadersListView 和 StickyGridHeadersGridView 共用）：在各组之前插入组头行。
 * mMap 中每行的值：>= 0 为原适配器的数据位置，-1 - 组号 为组头，FILLER 为空格子。原适配器变化时由 build 重排。
 */
public abstract class HeaderRowsAdapter<A extends ListAdapter> extends BaseAdapter {
	public static final int FILLER = Integer.MIN_VALUE;

	public final A mAdapter;
	protected final List<Integer> mMap = new ArrayList<Integer>();
	/** 每组组头所在的行 */
	public final List<Integer> mHeaderRows = new ArrayList<Integer>();
	/** 每组 getHeaderView 的 position 参数 */
	public final List<Integer> mHeaderArgs = new ArrayList<Integer>();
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

	protected HeaderRowsAdapter(A adapter) {
		mAdapter = adapter;
		// mMap stays empty until the first notifyDataSetChanged, because the constructor does not
		// call build.
		mAdapter.registerDataSetObserver(mObserver);
	}

	public void release() {
		mAdapter.unregisterDataSetObserver(mObserver);
	}

	/** 清空后按原适配器重排各行 */
	protected abstract void build();

	public abstract View getHeaderView(int arg, View convertView, ViewGroup parent);

	/** 在当前位置加一行组头 */
	protected void addHeader(int arg) {
		mHeaderRows.add(mMap.size());
		mHeaderArgs.add(arg);
		// Headers are stored as -1 minus the group number, so the first header added becomes -1
		// and the third -3. getView maps the value back with -value - 1.
		mMap.add(-mHeaderRows.size());
	}

	/** 第 row 行所在的组；在第一个组头之前为 -1 */
	public int sectionOf(int row) {
		int section = -1;
		// Relies on mHeaderRows being ascending, which holds because addHeader always records the
		// current end of mMap. Example: headers at rows 0 and 5 put row 4 in group 0 and row 5 in
		// group 1.
		for (int i = 0; i < mHeaderRows.size() && mHeaderRows.get(i) <= row; i++) {
			section = i;
		}
		return section;
	}

	@Override
	public void notifyDataSetChanged() {
		mMap.clear();
		mHeaderRows.clear();
		mHeaderArgs.clear();
		build();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMap.size();
	}

	@Override
	public Object getItem(int position) {
		int value = mMap.get(position);
		return value >= 0 ? mAdapter.getItem(value) : null;
	}

	@Override
	public long getItemId(int position) {
		int value = mMap.get(position);
		return value >= 0 ? mAdapter.getItemId(value) : -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int value = mMap.get(position);
		return value >= 0 && mAdapter.isEnabled(value);
	}

	@Override
	public int getViewTypeCount() {
		// One extra view type, numbered after the wrapped adapter's types, is reserved for
		// headers. Fillers are left out of recycling.
		return mAdapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int value = mMap.get(position);
		if (value >= 0) {
			return mAdapter.getItemViewType(value);
		}
		return value == FILLER ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int value = mMap.get(position);
		if (value >= 0) {
			return mAdapter.getView(value, convertView, parent);
		}
		if (value == FILLER) {
			// Fillers are fresh empty views on every call, which matches their
			// IGNORE_ITEM_VIEW_TYPE so they are never recycled.
			return new View(parent.getContext());
		}
		return getHeaderView(mHeaderArgs.get(-value - 1), convertView, parent);
	}
}
