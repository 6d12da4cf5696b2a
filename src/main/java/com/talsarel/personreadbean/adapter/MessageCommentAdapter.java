package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.MessageComment;

import java.util.List;

/**
 * 园所通知详情的回复列表："某某回复某某:内容"
 */
public class MessageCommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageComment> list;

	public MessageCommentAdapter(Context context, List<MessageComment> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setList(List<MessageComment> list) {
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
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dynamic_pl_list, null);
			hodler = new Hodler();
			hodler.userName = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		MessageComment comment = list.get(position);
		String userReplay = "<font color='#86aec3'>" + comment.getAuthor_name() + "</font>";
		if (!TextUtils.isEmpty(comment.getReply_name())) {
			userReplay += "回复" + "<font color='#86aec3'>" + comment.getReply_name() + "</font>";
		}
		userReplay += ":" + comment.getContent();
		hodler.userName.setText(Html.fromHtml(userReplay));
		return convertView;
	}

	private class Hodler {
		private TextView userName;
	}
}
