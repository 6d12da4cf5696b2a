/*
 * Fills one comment row per MileageCommentInfo: a square round avatar sized from the screen width,
 * the name, the message and a formatted time. The delete control is hidden.
 */
package com.talsarel.personreadbean.babymilestone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MileageCommentInfo;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.List;

/**
 * 里程碑详情的评论列表：头像、名字、评论内容、时间
 */
public class MiletonesDeailAdapter extends CommentAdapter<MileageCommentInfo> {
	private int faceWidth;

	public MiletonesDeailAdapter(Context context, List<MileageCommentInfo> list) {
		super(context, list, R.layout.item_dynamic_detail_pl_list);
		// One ninth of the screen width, computed once; for example, a 1080 px screen gives 120 px
		// avatars.
		faceWidth = UIUtil.getScreenWidth(context) / 9;
	}

	@Override
	public void convert(CommentViewHolder helper, MileageCommentInfo info, int position) {
		RoundImageView faceView = helper.getView(R.id.student_icon);
		TextView userName = helper.getView(R.id.user_name);
		TextView chatMessage = helper.getView(R.id.chat_message);
		TextView createTime = helper.getView(R.id.create_time);
		// Hidden on every bind, so no row in this list offers deleting a comment.
		helper.getView(R.id.delete_pl).setVisibility(View.GONE);
		faceView.getLayoutParams().width = faceWidth;
		faceView.getLayoutParams().height = faceWidth;
		userName.setText(info.getName());
		chatMessage.setText(info.getMessage());
		// dateline is handed as text to PreferencesHelper with the pattern yyyy-MM-dd HH:mm.
		createTime.setText(PreferencesHelper.toSimpleDateFormatString(info.getDateline(), "yyyy-MM-dd HH:mm"));
		String face = info.getFace();
		// Relative face paths get the static host prefix, while http and https addresses stay as
		// they are. null passes straight to the image loader, and a prefixed path already has a
		// scheme, so toUri keeps it.
		if (face != null && !face.startsWith("http")) {
			face = "http://static.photos.example/" + face;
		}
		ImageLoaderUtils.displayRoundImage(face, faceView, new AnimateFirstDisplayListener());
	}
}
