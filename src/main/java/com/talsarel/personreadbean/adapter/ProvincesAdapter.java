/*
 * Plain string list adapter that binds each name into tv1. SetCityActivity reuses it for city
 * names as well as provinces.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;

import java.util.ArrayList;

/**
 * 省份（和城市）名称列表
 */
public class ProvincesAdapter extends CommentAdapter<String> {

	public ProvincesAdapter(Context context, ArrayList<String> list) {
		super(context, list, R.layout.item_selector_text);
	}

	@Override
	public void convert(CommentViewHolder helper, String item, int position) {
		TextView textTv = helper.getView(R.id.tv1);
		textTv.setText(item);
	}
}
