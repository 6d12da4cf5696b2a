package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.RecipesResponse;

import java.util.List;

/**
 * 一天的食谱：餐次（早餐……）和菜品
 */
public class RecipseAdapter extends BaseAdapter {
	private Context context;
	private List<RecipesResponse> list;

	public RecipseAdapter(Context context, List<RecipesResponse> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<RecipesResponse> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recipe, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mName = (TextView) convertView.findViewById(R.id.recipe_name);
			viewHolder.mContent = (TextView) convertView.findViewById(R.id.recipe_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mName.setText(list.get(position).getName());
		viewHolder.mContent.setText(list.get(position).getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView mName;
		TextView mContent;
	}
}
