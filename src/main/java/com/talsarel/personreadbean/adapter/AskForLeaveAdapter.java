/*
 * Teacher contact list for leave requests. Each row shows the teacher name with a title suffix and
 * the phone number. Tapping the row opens a confirm dialog; the positive button starts an
 * ACTION_CALL intent for that number, and cancel only dismisses.
 */
package com.talsarel.personreadbean.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AllTeacherPhoneListInfo;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;

import java.util.List;

/**
 * 请假：班级老师的姓名和电话，点击确认后拨打
 */
public class AskForLeaveAdapter extends CommentAdapter<AllTeacherPhoneListInfo> {

	public AskForLeaveAdapter(Context context, List<AllTeacherPhoneListInfo> list) {
		super(context, list, R.layout.item_ask_for_leave);
	}

	@Override
	public void convert(CommentViewHolder helper, final AllTeacherPhoneListInfo info, int position) {
		TextView nameTv = helper.getView(R.id.teacher_name);
		TextView telTv = helper.getView(R.id.teacher_tel);
		nameTv.setText(info.getTeacher_name() + "老师");
		telTv.setText(info.getTeacher_tel());
		helper.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(info.getTeacher_name() + "老师:" + info.getTeacher_tel())
						.setMessage("是否确认拨打")
						.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL dials straight away without showing the dialer, so
								// the dialog is the only confirmation. It also needs the
								// CALL_PHONE permission, or startActivity throws a
								// SecurityException.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + info.getTeacher_tel()));
								mContext.startActivity(intent);
							}
						}).setNegativeButton("取消", null);
				builder.create().show();
			}
		});
	}
}
