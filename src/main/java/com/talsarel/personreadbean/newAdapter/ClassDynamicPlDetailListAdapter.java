/*
 * Shows at most three replies under a class-space post, each as one line of HTML-styled text: the
 * sender is colored, followed by an optional colored reply target and then the message after a
 * colon. The caller supplies the list through setReplyList, and getView reads the entry at each
 * position.
 */
package com.talsarel.personreadbean.newAdapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级空间详细评论回复列表
 */
public class ClassDynamicPlDetailListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount gives 0 before a list is set. A null list set later also gives 0
	 * through the null checks.
	 */
	private List<ClassDynamicReplyInfo> replyList = new ArrayList<ClassDynamicReplyInfo>();
	private int[] size;// 获取屏幕的高和宽
	private int thumbnailWidth;
	private int thumbnailHeight;

	public ClassDynamicPlDetailListAdapter(Context _Context) {
		this.mContext = _Context;
		this.size = OtherUtil.getDisplay(_Context);
		// The square thumbnail side is one seventh of the screen width, so 1080 px gives 154 px.
		thumbnailWidth = size[0]/7;
		thumbnailHeight = thumbnailWidth;
	}

	@Override
	public int getCount() {
		// Shows no more than three replies even when the list is longer.
		int icount = replyList == null ? 0 : replyList.size();
		if (icount > 3){
			icount = 3;
		}
		return icount;
	}

	@Override
	public Object getItem(int position) {
		return replyList == null ? 0 : replyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return replyList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_dynamic_pl_list, null);
			hodler = new Hodler();
			hodler.userName = (TextView) convertView.findViewById(R.id.user_name);
			hodler.chatMessage = (TextView) convertView.findViewById(R.id.chat_message);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		// A non-empty reply name gives "sender回复target:message", and otherwise "sender:message".
		// Every piece is HTML-escaped before it is wrapped in font tags, so names or messages
		// containing < or & show as typed rather than as markup.
		if (replyList.get(position).getReply_name() != null && !"".equals(replyList.get(position).getReply_name()) ) {
			String userReplay = "<font color='#86aec3'>"
					+ TextUtils.htmlEncode(String.valueOf(replyList.get(position).getSend_name())) + "</font>" + "回复"
					+ "<font color='#86aec3'>"
					+ TextUtils.htmlEncode(replyList.get(position).getReply_name()) + "</font>" + ":" + TextUtils.htmlEncode(String.valueOf(replyList.get(position).getReplay_message()));	
			// The whole composed line goes into the user-name view.
			hodler.userName.setText(Html.fromHtml(userReplay));
		} else {
			String userReplay = "<font color='#86aec3'>"
					+ TextUtils.htmlEncode(String.valueOf(replyList.get(position).getSend_name())) + "</font>" + ":" + TextUtils.htmlEncode(String.valueOf(replyList.get(position).getReplay_message()));
			hodler.userName.setText(Html.fromHtml(userReplay));
		}

		return convertView;
	}

	public List<ClassDynamicReplyInfo> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ClassDynamicReplyInfo> replyList) {
		this.replyList = replyList;
	}

	/**
	 * Keeps the row's text views in its tag so a recycled row reuses them.
	 */
	private class Hodler {
		private TextView userName;
		private TextView chatMessage;
	}
	
}
