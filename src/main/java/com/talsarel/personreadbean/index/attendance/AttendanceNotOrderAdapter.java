/*
 * Binds each AttenceInfo to an item_att_record row for a list that has no photos. The face image
 * is hidden, the card holder's name is shown in colored HTML, the check time is formatted as
 * HH:mm:ss, and the type decides between a car icon and a person icon.
 */
package com.talsarel.personreadbean.index.attendance;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AttenceInfo;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.PreferencesHelper;

import java.util.List;

/**
 * 已绑卡但未订购考勤服务时的考勤记录：只显示持卡人和考勤时间，不显示考勤照片
 */
public class AttendanceNotOrderAdapter extends CommentAdapter<AttenceInfo> {

	/**
	 * Hands the list and the row layout to CommentAdapter, which calls convert once for each row
	 * it shows.
	 */
	public AttendanceNotOrderAdapter(List<AttenceInfo> list, Context context) {
		super(context, list, R.layout.item_att_record);
	}

	@Override
	public void convert(CommentViewHolder helper, AttenceInfo info, int position) {
		TextView mHoldName = helper.getView(R.id.cardHolder);// 持卡人
		ImageView mFace = helper.getView(R.id.face);// 图片
		TextView mTime = helper.getView(R.id.att_time);// 时间
		ImageView mTypeImg = helper.getView(R.id.type_img);// 类型图片
		// Set on every bind, so a recycled row never shows a photo.
		mFace.setVisibility(View.GONE);
		mHoldName.setText(Html.fromHtml("持卡人 " + "<font color=#59a6d2>" + info.getCard_name() + "</font>"));
		// Appending "000" scales the value by 1000 as text before formatting, e.g. "1500000000"
		// becomes "1500000000000".
		mTime.setText("考勤时间" + ": "
				+ PreferencesHelper.toSimpleDateFormatString(info.getCheck_time() + "000", "HH:mm:ss"));
		// Only the exact string "car" picks the vehicle icon; null or any other type falls to the
		// person icon. Calling equals on the literal keeps a null type from throwing.
		if ("car".equals(info.getType())) {
			mTypeImg.setImageResource(R.drawable.car_2);// 车辆
		} else {
			mTypeImg.setImageResource(R.drawable.home_att);// 人员
		}
	}
}
