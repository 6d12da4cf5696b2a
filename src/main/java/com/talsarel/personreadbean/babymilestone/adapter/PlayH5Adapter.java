/*
 * Binds play entries to list rows, showing each entry's name, a range from its create date to its
 * update date, and a play icon and text colour that depend on whether it has pictures. Rows are
 * recycled through a ViewHolder injected by xUtils and stored as the view's tag. setData swaps the
 * backing list.
 */
package com.talsarel.personreadbean.babymilestone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.PlayH5Bean;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PlayH5Adapter extends BaseAdapter {
	private Context context;
	private List<PlayH5Bean> list;

	@Override
	public int getCount() {
		// No null check here: the list given to the constructor or to setData must be non-null.
		return list.size();
	}

	public PlayH5Adapter(Context context, List<PlayH5Bean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		PlayH5Bean playH5Bean = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_h5_list,
					null);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.m_themeName.setText(playH5Bean.getName());

		String m_themeTime1 = list.get(position).getCreate_time();
		String m_themeTime2 = list.get(position).getUpdate_time();
		// Both dates are formatted only when both are non-empty; if either is missing, both are
		// blanked and the row shows just "至" instead of a half range.
		if (!TextUtils.isEmpty(m_themeTime1)
				&& !TextUtils.isEmpty(m_themeTime2)) {
			m_themeTime1 = PreferencesHelper.toSimpleDateFormatString(
					m_themeTime1, "yyyy年MM月dd日");
			m_themeTime2 = PreferencesHelper.toSimpleDateFormatString(
					m_themeTime2, "yyyy年MM月dd日");
		} else {
			m_themeTime1 = "";
			m_themeTime2 = "";
		}
		viewHolder.m_themeTime.setText(m_themeTime1 + "至" + m_themeTime2);

		// A null have_pic or "0" gives the play_noitem icon and gray text; any other value, such
		// as "1", gives play_item and test_color.
		if (playH5Bean.getHave_pic() == null
				|| playH5Bean.getHave_pic().equals("0")) {
			viewHolder.m_play_bt.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.play_noitem));
			viewHolder.m_themeName.setTextColor(context.getResources().getColor(
					R.color.miletone_text_gray_color));
			viewHolder.m_themeTime.setTextColor(context.getResources().getColor(
					R.color.miletone_text_gray_color));
		}else {
			viewHolder.m_play_bt.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.play_item));
			viewHolder.m_themeName.setTextColor(context.getResources().getColor(
					R.color.test_color));
			viewHolder.m_themeTime.setTextColor(context.getResources().getColor(
					R.color.test_color));
		}
		return convertView;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to show
	 * the new data.
	 */
	public void setData(List<PlayH5Bean> list) {
		this.list = list;
	}

	/**
	 * Holds the three row views injected by ViewUtils.inject, reused while the row view is
	 * recycled.
	 */
	public class ViewHolder {
		@ViewInject(R.id.play_bt)
		private ImageView m_play_bt;

		@ViewInject(R.id.themeName)
		private TextView m_themeName;

		@ViewInject(R.id.themeTime)
		private TextView m_themeTime;
	}
}
