package com.talsarel.personreadbean.babymilestone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MileageCommentInfo;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.util.List;

/**
 * 里程碑详情的评论列表：头像、名字、评论内容、时间
 */
public class MiletonesDeailAdapter extends BaseAdapter {
	private Context mContext;
	private List<MileageCommentInfo> list;
	private int faceWidth;

	public MiletonesDeailAdapter(Context context, List<MileageCommentInfo> list) {
		this.mContext = context;
		this.list = list;
		faceWidth = UIUtil.getScreenWidth(context) / 9;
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
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_detail_pl_list, null);
			hodler = new Hodler();
			hodler.face = (RoundImageView) convertView.findViewById(R.id.student_icon);
			hodler.userName = (TextView) convertView.findViewById(R.id.user_name);
			hodler.chatMessage = (TextView) convertView.findViewById(R.id.chat_message);
			hodler.createTime = (TextView) convertView.findViewById(R.id.create_time);
			convertView.findViewById(R.id.delete_pl).setVisibility(View.GONE);
			hodler.face.getLayoutParams().width = faceWidth;
			hodler.face.getLayoutParams().height = faceWidth;
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		MileageCommentInfo info = list.get(position);
		hodler.userName.setText(info.getName());
		hodler.chatMessage.setText(info.getMessage());
		hodler.createTime.setText(PreferencesHelper.toSimpleDateFormatString(info.getDateline(), "yyyy-MM-dd HH:mm"));
		String face = info.getFace();
		if (face != null && !face.startsWith("http")) {
			face = "http://static.photos.example/" + face;
		}
		ImageLoaderUtils.displayRoundImage(face, hodler.face, new AnimateFirstDisplayListener());
		return convertView;
	}

	private class Hodler {
		private RoundImageView face;
		private TextView userName;
		private TextView chatMessage;
		private TextView createTime;
	}
}
