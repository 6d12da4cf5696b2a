/*
 * Header adapter for local images grouped by day: each DayImages entry shows its formatted date
 * and the number of images in its list.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.DayImages;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 本地图片按天分组的列表：每项显示日期和当天的张数（T 为显示它的列表控件类型）
 */
public class DayImagesAdapter<T> extends CommentAdapter<DayImages> {
	/**
	 * Milliseconds in one day: 86,400,000.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public DayImagesAdapter(Context context, List<DayImages> dayImagesList) {
		super(context, dayImagesList, R.layout.view_sticky_head);
	}

	@Override
	public void convert(CommentViewHolder helper, DayImages dayImages, int position) {
		TextView headTv = helper.getView(R.id.header);
		// getTimeDay is treated as a count of days since the epoch. Multiplying gives the start of
		// that UTC day (day 1 gives 86,400,000 ms), which is then formatted in the device's
		// default time zone.
		String day = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(dayImages.getTimeDay() * DAY_MILLIS));
		headTv.setText(day + " (" + dayImages.getImageInfoList().size() + "张)");
	}
}
