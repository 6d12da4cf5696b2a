package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.DayImages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 本地图片按天分组的列表：每项显示日期和当天的张数（T 为显示它的列表控件类型）
 */
public class DayImagesAdapter<T> extends BaseAdapter {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private Context mContext;
	private List<DayImages> mDayImagesList;

	public DayImagesAdapter(Context context, List<DayImages> dayImagesList) {
		this.mContext = context;
		this.mDayImagesList = dayImagesList;
	}

	@Override
	public int getCount() {
		return mDayImagesList == null ? 0 : mDayImagesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDayImagesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView headTv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_sticky_head, parent, false);
			headTv = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(headTv);
		} else {
			headTv = (TextView) convertView.getTag();
		}
		DayImages dayImages = mDayImagesList.get(position);
		String day = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(dayImages.getTimeDay() * DAY_MILLIS));
		headTv.setText(day + " (" + dayImages.getImageInfoList().size() + "张)");
		return convertView;
	}
}
