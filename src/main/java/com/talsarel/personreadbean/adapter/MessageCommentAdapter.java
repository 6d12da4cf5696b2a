/*
 * Reply list adapter: each MessageComment becomes one HTML line, with the author and an optional
 * reply target in colour followed by the content. It is rendered through Html.fromHtml.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.MessageComment;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;

import java.util.List;

/**
 * 园所通知详情的回复列表："某某回复某某:内容"
 */
public class MessageCommentAdapter extends CommentAdapter<MessageComment> {

	public MessageCommentAdapter(Context context, List<MessageComment> list) {
		super(context, list, R.layout.item_dynamic_pl_list);
	}

	public void setList(List<MessageComment> list) {
		// Only swaps the list; the view changes after notifyDataSetChanged.
		mDatas = list;
	}

	@Override
	public void convert(CommentViewHolder helper, MessageComment comment, int position) {
		// Names and content are HTML-escaped before being wrapped in font tags, so text such as
		// "<b>" shows literally. String.valueOf turns a null into the text "null".
		String userReplay = "<font color='#86aec3'>" + TextUtils.htmlEncode(String.valueOf(comment.getAuthor_name())) + "</font>";
		// Without a reply target the line reads "author:content".
		if (!TextUtils.isEmpty(comment.getReply_name())) {
			userReplay += "回复" + "<font color='#86aec3'>" + TextUtils.htmlEncode(comment.getReply_name()) + "</font>";
		}
		userReplay += ":" + TextUtils.htmlEncode(String.valueOf(comment.getContent()));
		TextView userName = helper.getView(R.id.user_name);
		userName.setText(Html.fromHtml(userReplay));
	}
}
