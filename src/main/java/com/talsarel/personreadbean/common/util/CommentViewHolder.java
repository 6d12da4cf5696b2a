/*
 * Inflates a row layout once and tags the row view with itself. It caches child views by id, so
 * repeated lookups skip findViewById.
 */
package com.talsarel.personreadbean.common.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommentAdapter 的通用 ViewHolder：按 id 缓存条目里的控件
 */
public class CommentViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private int mLayoutId;

	private CommentViewHolder(Context context, ViewGroup parent, int layoutId) {
		mLayoutId = layoutId;
		// attachToRoot is false because the adapter returns the view and the list adds it itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 复用 convertView（同一布局）或新建
	 */
	static CommentViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled view is reused only if its tag is a holder for the same layout. Otherwise a
		// new row is inflated, so rows with different layouts never share views.
		if (convertView != null && convertView.getTag() instanceof CommentViewHolder) {
			CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
			if (holder.mLayoutId == layoutId) {
				return holder;
			}
		}
		return new CommentViewHolder(context, parent, layoutId);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A null result is stored too, but get then returns null, so a missing id is looked up
			// again on every call.
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type throws ClassCastException in the caller.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
