package com.talsarel.personreadbean.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AllTeacherPhoneListInfo;

import java.util.List;

/**
 * 请假：班级老师的姓名和电话，点击确认后拨打
 */
public class AskForLeaveAdapter extends BaseAdapter {
	private Context mContext;
	private List<AllTeacherPhoneListInfo> list;

	public AskForLeaveAdapter(Context context, List<AllTeacherPhoneListInfo> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ask_for_leave, parent, false);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.teacher_name);
			holder.telTv = (TextView) convertView.findViewById(R.id.teacher_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AllTeacherPhoneListInfo info = list.get(position);
		holder.nameTv.setText(info.getTeacher_name() + "老师");
		holder.telTv.setText(info.getTeacher_tel());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(info.getTeacher_name() + "老师:" + info.getTeacher_tel())
						.setMessage("是否确认拨打")
						.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + info.getTeacher_tel()));
								mContext.startActivity(intent);
							}
						}).setNegativeButton("取消", null);
				builder.create().show();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView nameTv;
		TextView telTv;
	}
}
