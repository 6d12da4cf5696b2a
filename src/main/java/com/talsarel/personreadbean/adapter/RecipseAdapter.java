/*
 * One day's menu adapter: each RecipesResponse fills a meal-name and dish-content pair of text
 * views.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.RecipesResponse;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;

import java.util.List;

/**
 * 一天的食谱：餐次（早餐……）和菜品
 */
public class RecipseAdapter extends CommentAdapter<RecipesResponse> {

	public RecipseAdapter(Context context, List<RecipesResponse> list) {
		super(context, list, R.layout.item_recipe);
	}

	public void setData(List<RecipesResponse> list) {
		// Only swaps the list; a redraw needs notifyDataSetChanged.
		mDatas = list;
	}

	@Override
	public void convert(CommentViewHolder helper, RecipesResponse item, int position) {
		TextView mName = helper.getView(R.id.recipe_name);
		TextView mContent = helper.getView(R.id.recipe_content);
		mName.setText(item.getName());
		mContent.setText(item.getContent());
	}
}
