package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;

import java.util.ArrayList;

/**
 * 省份（和城市）名称列表
 */
public class ProvincesAdapter extends BaseAdapter {
	private Context c;
	private ArrayList<String> data;

	public ProvincesAdapter(Context c, ArrayList<String> data) {
		this.c = c;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(R.layout.item_selector_text, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(data.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;
	}
}
