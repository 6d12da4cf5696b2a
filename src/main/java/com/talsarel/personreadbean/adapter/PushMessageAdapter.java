/*
 * Push message list adapter. Each row shows the sender avatar, the name, a phrase chosen by the
 * message type code, and the time. In edit mode a check box appears, set from PushInfo on each
 * bind. Its clicks are passed with the row position to the registered listener.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.PushInfo;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.List;

/**
 * 我的消息（推送消息）列表：发送人头像、名字、消息类型说明、时间；编辑状态下显示选择框
 */
public class PushMessageAdapter extends CommentAdapter<PushInfo> {
	/**
	 * While this is null, check box clicks are ignored.
	 */
	private onCheckClickLinstener checkClickLinstener;

	public interface onCheckClickLinstener {
		void onCheckClick(int position, CheckBox checkBox);
	}

	public PushMessageAdapter(Context context, List<PushInfo> list) {
		super(context, list, R.layout.item_push_message);
	}

	public void setCheckClickLinstener(onCheckClickLinstener checkClickLinstener) {
		this.checkClickLinstener = checkClickLinstener;
	}

	@Override
	public void convert(CommentViewHolder helper, PushInfo pushInfo, final int position) {
		final CheckBox checkBox = helper.getView(R.id.check_box);
		// Without this the check box would take focus and stop the row's own item click.
		checkBox.setFocusable(false);// 不抢列表项的点击
		RoundImageView faceImg = helper.getView(R.id.face_img);
		TextView nameTv = helper.getView(R.id.name_tv);
		TextView contentTv = helper.getView(R.id.content_tv);
		TextView dateTv = helper.getView(R.id.date_tv);
		String senderName = pushInfo.getSenderName() == null ? "" : pushInfo.getSenderName();
		nameTv.setText(senderName);
		contentTv.setText(getTypeText(pushInfo.getMdFlag()));
		String date = PreferencesHelper.toSimpleDateFormatString(pushInfo.getDate(), "yyyy-MM-dd HH:mm");
		// If formatting returns null, the raw date string is shown unchanged.
		dateTv.setText(date != null ? date : pushInfo.getDate());

		String facePath = pushInfo.getFacePath();
		// A path without "http" is relative and gets the static host prefixed; indexOf returns -1
		// when it is absent. A null path stays null.
		if (facePath != null && facePath.indexOf("http") <= -1) {
			facePath = "http://static.appserver.example/" + pushInfo.getFacePath();
		}
		ImageLoaderUtils.displayRoundImage(facePath, faceImg, new AnimateFirstDisplayListener());

		// 编辑（多选删除）状态下显示选择框
		checkBox.setVisibility(Boolean.TRUE.equals(pushInfo.getIsEdit()) ? View.VISIBLE : View.GONE);
		checkBox.setChecked(Boolean.TRUE.equals(pushInfo.getIsCheck()));
		// position is final, so each listener reports the row it was bound for.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkClickLinstener != null) {
					checkClickLinstener.onCheckClick(position, checkBox);
				}
			}
		});
	}

	/**
	 * 消息类型的说明（与首页推送提示一致）
	 */
	private String getTypeText(String mdFlag) {
		// Calling equals on the literal tolerates a null code. Unknown or null codes fall through
		// to the generic text at the end.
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
}
