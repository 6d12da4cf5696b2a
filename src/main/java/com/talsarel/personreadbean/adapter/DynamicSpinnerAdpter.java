/*
 * Spinner adapter for the class-dynamics title: each string is bound into tv1 of a one-text-view
 * row.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;

import java.util.List;

/**
 * 班级动态标题下拉框的选项
 */
public class DynamicSpinnerAdpter extends CommentAdapter<String> {

	public DynamicSpinnerAdpter(Context context, List<String> list) {
		super(context, list, R.layout.item_selector_text);
	}

	@Override
	public void convert(CommentViewHolder helper, String item, int position) {
		TextView textTv = helper.getView(R.id.tv1);
		textTv.setText(item);
	}
}
