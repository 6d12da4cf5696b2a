package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.NewClassAlbumInfo;

import java.util.List;

/**
 * 班级相册列表（相册名）
 */
public class OrgClassAlbumAdapter extends BaseAdapter {
	private Context c;
	private List<NewClassAlbumInfo> data;

	public OrgClassAlbumAdapter(Context context, List<NewClassAlbumInfo> data) {
		this.c = context;
		this.data = data;
	}

	public void setData(List<NewClassAlbumInfo> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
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
			holder.name = (TextView) convertView.findViewById(R.id.tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(data.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
