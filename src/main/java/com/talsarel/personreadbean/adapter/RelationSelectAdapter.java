package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;

import java.util.HashMap;

/**
 * 与宝宝的关系选择：第 position 项是编码 position+1 的关系（爸爸、妈妈……），选中项标红
 */
public class RelationSelectAdapter extends BaseAdapter {
	private Context mContext;
	private HashMap<String, String> data;
	private int clickPosition = -1;

	public RelationSelectAdapter(Context context, HashMap<String, String> data) {
		this.mContext = context;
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
	public Object getItem(int position) {
		return data.get(String.valueOf(position + 1));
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
			holder.relationTv = (TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.relationTv.setText(data.get(String.valueOf(position + 1)));
		holder.relationTv.setTextColor(mContext.getResources().getColor(
				position == clickPosition ? R.color.red_user : R.color.text_black));
		return convertView;
	}

	private class ViewHolder {
		TextView relationTv;
	}
}
