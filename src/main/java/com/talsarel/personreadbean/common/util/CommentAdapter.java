/*
 * Lets subclasses fill list rows without writing holder code. getView gets a holder for the row
 * layout from CommentViewHolder, passes it to convert with the item and position, and returns the
 * holder's view.
 */
package com.talsarel.personreadbean.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每个条目用 layoutId 布局，由子类在 convert 里填充
 */
public abstract class CommentAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Keeps the caller's list itself, so later changes to it show once the adapter is notified.
	 */
	protected List<T> mDatas;
	protected int mItemLayoutId;

	public CommentAdapter(Context context, List<T> datas, int itemLayoutId) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = CommentViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(CommentViewHolder helper, T item, int position);
}
