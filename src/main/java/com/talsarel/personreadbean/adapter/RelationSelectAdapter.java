/*
 * Relation picker adapter backed by a map from code strings to labels instead of the base list.
 * The count is the map size, position p shows the label under key p+1, and the clicked position is
 * drawn red.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;

import java.util.HashMap;

/**
 * 与宝宝的关系选择：第 position 项是编码 position+1 的关系（爸爸、妈妈……），选中项标红
 */
public class RelationSelectAdapter extends CommentAdapter<String> {
	private HashMap<String, String> data;
	/**
	 * -1 means nothing is highlighted. A new value shows after the list redraws.
	 */
	private int clickPosition = -1;

	public RelationSelectAdapter(Context context, HashMap<String, String> data) {
		// The base list is null. getCount and getItem are overridden to read the map instead.
		super(context, null, R.layout.item_selector_text);
		this.data = data;
	}

	public HashMap<String, String> getData() {
		return data;
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public String getItem(int position) {
		// Keys must run "1" to "n" without gaps, or a position maps to null. For example, keys 1,
		// 2 and 4 give size 3, so position 2 asks for "3" and gets null.
		return data.get(String.valueOf(position + 1));
	}

	@Override
	public void convert(CommentViewHolder helper, String item, int position) {
		TextView relationTv = helper.getView(R.id.tv1);
		relationTv.setText(item);
		relationTv.setTextColor(mContext.getResources().getColor(
				position == clickPosition ? R.color.red_user : R.color.text_black));
	}
}
