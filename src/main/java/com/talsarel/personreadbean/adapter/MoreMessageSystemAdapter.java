/*
 * Binds MessageSystem entries to rows showing title, time, sender name, content and a round
 * avatar, with no read or expand state. getView inflates and looks up views only for new rows and
 * reuses recycled ones through the ViewHolder tag. It then sets all the text and starts the avatar
 * load.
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
import com.talsarel.personreadbean.common.pojo.MessageSystem;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;

/**
 * 
 * 
 *系统
 */
public class MoreMessageSystemAdapter extends BaseAdapter {

	private int[] size;
	private Context c;
	private List<MessageSystem> data;

	public List<MessageSystem> getData() {
		return data;
	}


	public MoreMessageSystemAdapter(Context c, List<MessageSystem> data) {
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
					R.layout.item_more_message_xitong, null);
			holder.createTimeTV = (TextView) convertView
					.findViewById(R.id.msg_time_tv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.contextTV = (TextView) convertView
					.findViewById(R.id.msg_context_tv);
			holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
			holder.titleTV = (TextView) convertView
					.findViewById(R.id.msg_title_tv);
			holder.mainLay = (RelativeLayout)convertView.findViewById(R.id.item_main);
			// The avatar side is size[0] / 7, set once when the row is created; a size[0] of 1080
			// gives 154.
			holder.imageView.getLayoutParams().width = size[0] / 7;
			holder.imageView.getLayoutParams().height = size[0] / 7;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position must be inside the list; List.get throws otherwise.
		final MessageSystem item = data.get(position);
		holder.nameTV.setText(item.getTitle());
		holder.createTimeTV.setText(item.getCtime());
		holder.titleTV.setText(item.getSender_name());
		holder.contextTV.setText(item.getContent());
		String url = item.getFace();
		holder.imageView.setTag(url);
		// Defaults are reapplied on the returned BitmapUtils before each load. This row's avatar
		// uses the moren placeholder, load_failed_small on failure, RGB_565, no database source,
		// the BitmapLoadUtil animation and a cap of screen size scaled down by 7.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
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
	 * Holds one row's looked-up views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		ImageView imageView;
		TextView createTimeTV;
		TextView titleTV;
		public TextView contextTV;
		TextView nameTV;
		RelativeLayout mainLay;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Null when the list is null or empty.
		return data != null && data.size() > 0 ? data.get(position) : null;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return data != null ? data.size() : 0;
	}


}
