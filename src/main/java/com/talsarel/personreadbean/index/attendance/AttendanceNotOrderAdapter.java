package com.talsarel.personreadbean.index.attendance;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AttenceInfo;
import com.talsarel.personreadbean.common.util.PreferencesHelper;

import java.util.List;

/**
 * 已绑卡但未订购考勤服务时的考勤记录：只显示持卡人和考勤时间，不显示考勤照片
 */
public class AttendanceNotOrderAdapter extends BaseAdapter {
	private List<AttenceInfo> list;
	private Context context;

	public AttendanceNotOrderAdapter(List<AttenceInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_att_record, null);
			viewHolder.mHoldName = (TextView) convertView.findViewById(R.id.cardHolder);
			viewHolder.mFace = (ImageView) convertView.findViewById(R.id.face);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.att_time);
			viewHolder.mTypeImg = (ImageView) convertView.findViewById(R.id.type_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AttenceInfo info = list.get(position);
		viewHolder.mFace.setVisibility(View.GONE);
		viewHolder.mHoldName.setText(Html.fromHtml("持卡人 " + "<font color=#59a6d2>" + info.getCard_name() + "</font>"));
		viewHolder.mTime.setText("考勤时间" + ": "
				+ PreferencesHelper.toSimpleDateFormatString(info.getCheck_time() + "000", "HH:mm:ss"));
		if ("car".equals(info.getType())) {
			viewHolder.mTypeImg.setImageResource(R.drawable.car_2);// 车辆
		} else {
			viewHolder.mTypeImg.setImageResource(R.drawable.home_att);// 人员
		}
		return convertView;
	}

	class ViewHolder {
		private TextView mHoldName;// 持卡人
		private ImageView mFace;// 图片
		private TextView mTime;// 时间
		private ImageView mTypeImg;// 类型图片
	}
}
