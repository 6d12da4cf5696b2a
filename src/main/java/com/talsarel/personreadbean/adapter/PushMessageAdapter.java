package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.PushInfo;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.List;

/**
 * 我的消息（推送消息）列表：发送人头像、名字、消息类型说明、时间；编辑状态下显示选择框
 */
public class PushMessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<? extends PushInfo> list;
	private onCheckClickLinstener checkClickLinstener;

	public interface onCheckClickLinstener {
		void onCheckClick(int position, CheckBox checkBox);
	}

	public PushMessageAdapter(Context context, List<? extends PushInfo> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setCheckClickLinstener(onCheckClickLinstener checkClickLinstener) {
		this.checkClickLinstener = checkClickLinstener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_push_message, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.checkBox.setFocusable(false);// 不抢列表项的点击
			holder.faceImg = (RoundImageView) convertView.findViewById(R.id.face_img);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushInfo pushInfo = list.get(position);
		String senderName = pushInfo.getSenderName() == null ? "" : pushInfo.getSenderName();
		holder.nameTv.setText(senderName);
		holder.contentTv.setText(getTypeText(pushInfo.getMdFlag()));
		String date = PreferencesHelper.toSimpleDateFormatString(pushInfo.getDate(), "yyyy-MM-dd HH:mm");
		holder.dateTv.setText(date != null ? date : pushInfo.getDate());

		String facePath = pushInfo.getFacePath();
		if (facePath == null || facePath.indexOf("http") <= -1) {
			facePath = "http://static.appserver.example/" + pushInfo.getFacePath();
		}
		ImageLoaderUtils.displayRoundImage(facePath, holder.faceImg, new AnimateFirstDisplayListener());

		// 编辑（多选删除）状态下显示选择框
		holder.checkBox.setVisibility(Boolean.TRUE.equals(pushInfo.getIsEdit()) ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(Boolean.TRUE.equals(pushInfo.getIsCheck()));
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkClickLinstener != null) {
					checkClickLinstener.onCheckClick(position, holder.checkBox);
				}
			}
		});
		return convertView;
	}

	/**
	 * 消息类型的说明（与首页推送提示一致）
	 */
	private String getTypeText(String mdFlag) {
		if ("07".equals(mdFlag)) {
			return "点赞了你";
		} else if ("08".equals(mdFlag)) {
			return "评论了你";
		} else if ("09".equals(mdFlag)) {
			return "回复了你";
		} else if ("10".equals(mdFlag)) {
			return "园所通知你";
		} else if ("11".equals(mdFlag)) {
			return "提醒你关注";
		} else if ("12".equals(mdFlag)) {
			return "园所已经考勤了你的孩子";
		} else if ("13".equals(mdFlag)) {
			return "制作了成长手册";
		} else if ("06".equals(mdFlag)) {
			return "发布园所通知";
		} else if ("99".equals(mdFlag)) {
			return "发布了信息";
		}
		return "发信息了";
	}

	private class ViewHolder {
		CheckBox checkBox;
		RoundImageView faceImg;
		TextView nameTv;
		TextView contentTv;
		TextView dateTv;
	}
}
