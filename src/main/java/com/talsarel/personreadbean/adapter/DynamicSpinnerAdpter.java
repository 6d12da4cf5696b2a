package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;

import java.util.List;

/**
 * 班级动态标题下拉框的选项
 */
public class DynamicSpinnerAdpter extends BaseAdapter {
	private Context mContext;
	private List<String> list;

	public DynamicSpinnerAdpter(Context context, List<String> list) {
		this.mContext = context;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_selector_text, parent, false);
			holder = new ViewHolder();
			holder.textTv = (TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textTv.setText(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView textTv;
	}
}
