/*
 * Fills one list row per attendance record with the card holder's name and the check time, and for
 * people a photo loaded from a fixed base URL plus the record's check_face path. Rows are recycled
 * through a ViewHolder kept in each row's tag, so every call to getView must reset whatever it
 * changes. setData swaps the backing list that getCount and getItem read directly, so the caller
 * must notify the list view after swapping.
 */
package com.talsarel.personreadbean.index.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AttenceInfo;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;

import java.util.List;

public class AttendanceInfoAdapter extends BaseAdapter {
	private List<AttenceInfo> list;
	private Context context;
	/**
	 * Half the screen width in pixels, fixed at construction and used by getView to size the photo
	 * area.
	 */
	private int mWidth;

	public AttendanceInfoAdapter(List<AttenceInfo> list, Context context) {
		this.list = list;
		this.context = context;
		mWidth = UIUtil.getScreenWidth(context)/2;
	}

	public void setData(List<AttenceInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are inflated and looked up only for a new row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_att_record, null);
			viewHolder.mHoldName = (TextView) convertView.findViewById(R.id.cardHolder);
			viewHolder.mFace = (ImageView) convertView.findViewById(R.id.face);
			viewHolder.mTime = (TextView) convertView.findViewById(R.id.att_time);
			viewHolder.mTypeImg = (ImageView) convertView.findViewById(R.id.type_img);
			viewHolder.mRelativeInfoTv = (LinearLayout) convertView.findViewById(R.id.relative_info_tv);
			viewHolder.mRelativeMain = (RelativeLayout) convertView.findViewById(R.id.left);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// These sizes are reapplied on every call from mWidth at a 4:3 ratio. On a 1080 px wide
		// screen mWidth is 540, so the main area becomes 405 high and the photo 500 by 375.
		viewHolder.mRelativeMain.getLayoutParams().height = mWidth*3/4;
		viewHolder.mFace.getLayoutParams().width = mWidth - 40;
		viewHolder.mFace.getLayoutParams().height = (mWidth - 40)*3/4;
		String uri="http://static.cdn.example/"	+ list.get(position).getCheck_face();
		viewHolder.mFace.setTag(uri);
		ImageLoaderUtils.displayImage(uri,viewHolder.mFace,new AnimateFirstDisplayListener());
		viewHolder.mHoldName.setText(Html.fromHtml("持卡人 " + "<font color=#59a6d2>" + list.get(position).getCard_name() + "</font>"));
		// Appending "000" to check_time multiplies its value by 1000 before it is formatted as
		// hours, minutes and seconds; for example 1500000000 becomes 1500000000000.
		viewHolder.mTime.setText("考勤时间"
				+ ": "
				+ PreferencesHelper.toSimpleDateFormatString(
						list.get(position).getCheck_time() + "000", "HH:mm:ss"));
		// Records typed "car" get the car icon and car background with the photo hidden. Any other
		// type is treated as a person, whose photo is shown only when check_face is non-null and
		// does not contain "nophoto".
		if (list.get(position) != null && list.get(position).getType().equals("car")) {
			// 车辆
			viewHolder.mFace.setVisibility(View.VISIBLE);
			viewHolder.mFace.setVisibility(View.GONE);
			viewHolder.mTypeImg.setImageResource(R.drawable.car_2);
			viewHolder.mRelativeInfoTv.setBackgroundResource(R.drawable.car_att_bg);
		} else {
			// 人员
			if (list.get(position).getCheck_face() != null
					&& !list.get(position).getCheck_face().contains("nophoto")) {
				viewHolder.mFace.setVisibility(View.VISIBLE);
				PreferencesHelper.displayImage(
						viewHolder.mFace,
						"http://static.cdn.example/"
								+ list.get(position).getCheck_face(), context, 2,false);
				viewHolder.mRelativeInfoTv.setBackground(null);
			} else {
				viewHolder.mFace.setVisibility(View.GONE);
			}
			viewHolder.mTypeImg.setImageResource(R.drawable.home_att);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		private TextView mHoldName;// 持卡人
		private ImageView mFace;// 图片
		private TextView mTime;// 时间
		private ImageView mTypeImg;// 类型图片
		private LinearLayout mRelativeInfoTv;
		private RelativeLayout mRelativeMain;
	}
}
