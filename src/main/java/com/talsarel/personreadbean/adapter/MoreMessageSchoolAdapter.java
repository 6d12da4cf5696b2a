/*
 * Binds MessageSchool entries to expandable message rows showing title, time, sender, content, a
 * read flag, a round avatar and a reply control. For each item, isVisable chooses between
 * expanded, with content shown, and collapsed. The read state chooses the title color and flag.
 * The reply row appears only when the item is expanded, needs a reply and is unread. A tap on the
 * reply text goes to MenuCallback with the row's ViewHolder, whose public fields let the receiver
 * change that row's views directly.
 */
package com.talsarel.personreadbean.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.MessageSchool;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;

/**
 *
 *
 *园区的消息
 */
public class MoreMessageSchoolAdapter extends BaseAdapter {

	private int[] size;
	private Context c;
	private List<MessageSchool> data;

	public List<MessageSchool> getData() {
		return data;
	}


	public MoreMessageSchoolAdapter(Context c, List<MessageSchool> data) {
		this.c = c;
		this.data = data;
		size = OtherUtil.getDisplay(c);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(
					R.layout.item_more_message_yuanqu, null);
			holder.tagTV = (TextView) convertView.findViewById(R.id.tag_tv);
			holder.createTimeTV = (TextView) convertView
					.findViewById(R.id.msg_time_tv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.imageViewFlag = (ImageView) convertView
					.findViewById(R.id.new_flag_iv);
			holder.contextTV = (TextView) convertView
					.findViewById(R.id.msg_context_tv);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.titleTV = (TextView) convertView
					.findViewById(R.id.msg_title_tv);
			holder.replyLay = (RelativeLayout) convertView
					.findViewById(R.id.reply_lay);
			holder.replyTv = (TextView) convertView
					.findViewById(R.id.reply_tv);
			holder.mainLay = (RelativeLayout)convertView.findViewById(R.id.item_main);
			// The avatar is a square a seventh of size[0]; a size[0] of 1080 gives 154 by 154
			// after integer division.
			holder.imageView.getLayoutParams().width = size[0] / 7;
			holder.imageView.getLayoutParams().height = size[0] / 7;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageSchool item = data.get(position);
		holder.nameTV.setText(item.getTitle());
		holder.createTimeTV.setText(item.getCtime());
		holder.titleTV.setText(item.getSender_name());
		holder.contextTV.setText(item.getContent());

		boolean isVisable = item.isVisable();
		// Every branch sets the visibility of contextTV and replyLay and the tag background, since
		// recycled rows keep the previous item's state. Trace: expanded, needs reply and unread
		// shows the reply row; expanded and already read hides it.
		if (isVisable) {
			holder.contextTV.setVisibility(View.VISIBLE);
			holder.tagTV.setBackgroundResource(R.drawable.zhankan_1);
			// 需要回复
			if (item.isNeed_reply()) {
				// 未阅时显示回复
				if (!item.isIs_read()) {
					holder.replyLay.setVisibility(View.VISIBLE);
				} else {
					holder.replyLay.setVisibility(View.GONE);
				}
			} else {
				holder.replyLay.setVisibility(View.GONE);
			}
		} else {
			holder.contextTV.setVisibility(View.GONE);
			holder.replyLay.setVisibility(View.GONE);
			holder.tagTV.setBackgroundResource(R.drawable.zhankan);
		}
		 // Read items get gray titles and an INVISIBLE flag, which still keeps its space so the
		 // layout does not shift. Unread items get red titles and a visible flag.
		 if (item.isIs_read()) {
			holder.nameTV.setTextColor(c.getResources().getColor(R.color.gray_user));	
			holder.imageViewFlag.setVisibility(View.INVISIBLE);
		} else {
			holder.nameTV.setTextColor(c.getResources().getColor(R.color.red_user));	
			holder.imageViewFlag.setVisibility(View.VISIBLE);
		}
		// A new listener on each bind captures this row's holder and current position, so a
		// recycled view never reports an old position. With no callback set, taps do nothing.
		holder.replyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.submitHasRead(holder, position);
				}
			}
		});
		String url = item.getFace();
		holder.imageView.setTag(url);
		// Loader defaults are reset before each avatar load: moren_head while loading,
		// load_failed_small on failure, RGB_565, no database source, the BitmapLoadUtil animation,
		// and a size cap of the screen size scaled down by 7.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_small);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultSourceFromDataBase(false);
		bitmapUtils.configDefaultImageLoadAnimation(BitmapLoadUtil
				.getAlphaAnimal());
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(c).scaleDown(7));
		bitmapUtils.displayRound(holder.imageView,url);
		return convertView;
	}

	/**
	 * Three of its views are public so a MenuCallback receiver can change them on the row it is
	 * handed.
	 */
	public class ViewHolder {
		public TextView tagTV;
		ImageView imageView;
		ImageView imageViewFlag;
		TextView createTimeTV;
		TextView titleTV;
		public TextView contextTV;
		TextView nameTV;
		public RelativeLayout replyLay;
		TextView replyTv;
		RelativeLayout mainLay;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return data != null && data.size() > 0 ? data.get(position) : null;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	private MenuCallback callback;

	public MenuCallback getCallback() {
		return callback;
	}

	public void setCallback(MenuCallback callback) {
		this.callback = callback;
	}

	public interface MenuCallback {
		/**
		 * Called with the holder of the tapped row and that row's list position.
		 */
		public void submitHasRead(ViewHolder holder, int position);
	}

}
