/*
 * Builds a thread-like list in which row 0 carries a header from the DynamicClass given to
 * setItem: tag, author, last post time, message, reply count, picture and round avatar. Every row
 * also carries one DynamicDetail reply, read in reverse list order. getCount never drops below 1,
 * so the header row exists even with no replies; the reply part is then hidden. Row 0's header is
 * filled only once setItem has supplied an item. Images go through xUtils BitmapUtils, whose
 * loading and failure images are changed between display calls.
 */
package com.talsarel.personreadbean.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.DynamicClass;
import com.talsarel.personreadbean.common.pojo.DynamicDetail;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class DynamicInfoAdapter extends BaseAdapter {
	private List<DynamicDetail> data;
	/**
	 * From OtherUtil.getDisplay; size[0] sizes the reply avatar.
	 */
	private int[] size;
	private Context c;
	private MenuCallback callback;
	private DynamicClass item;
    private BitmapUtils bitmapUtils;

	public List<DynamicDetail> getData() {
		return data;
	}

	public void setItem(DynamicClass item) {
		this.item = item;
	}

	public DynamicInfoAdapter(Context context, List<DynamicDetail> data) {
		c = context;
		this.data = data;
		size = OtherUtil.getDisplay(c);
		// RGB_565 stores two bytes per pixel, half of ARGB_8888.
		bitmapUtils = BitmapHelp.getBitmapUtils(c);
		
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_dyncamic_info, null);

			holder.createTimeTV1 = (TextView) convertView.findViewById(R.id.time_tv1);
			holder.headView1 = (ImageView) convertView.findViewById(R.id.headView1);
			holder.nameTV1 = (TextView) convertView.findViewById(R.id.mumNameTv1);
			holder.contextViewTv1 = (TextView) convertView.findViewById(R.id.context_tv1);
			holder.top_lay1 = (RelativeLayout) convertView.findViewById(R.id.top_lay1);
			// Avatars are squares one tenth of size[0] wide: 72 by 72 when size[0] is 720.
			holder.headView1.getLayoutParams().width = size[0] / 10;
			holder.headView1.getLayoutParams().height = size[0] / 10;

			holder.middle_lay = (LinearLayout) convertView.findViewById(R.id.middle_lay);
			holder.contextTV = (TextView) convertView.findViewById(R.id.context_tv);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			// The header picture is as wide as getDisplay()[0] and a quarter of getDisplay()[1]
			// tall, for example 720 by 320 for 720 and 1280.
			holder.imageView.getLayoutParams().height = OtherUtil.getDisplay(c)[1] / 4;
			holder.imageView.getLayoutParams().width = OtherUtil.getDisplay(c)[0];
			holder.flagView = (TextView) convertView.findViewById(R.id.flagView);
			holder.headView = (ImageView) convertView.findViewById(R.id.headView);
			holder.headView.getLayoutParams().width = OtherUtil.getDisplay(c)[0] / 10;
			holder.headView.getLayoutParams().height = OtherUtil.getDisplay(c)[0] / 10;
			holder.nameTV = (TextView) convertView.findViewById(R.id.mumNameTv);
			holder.sumTV = (TextView) convertView.findViewById(R.id.message_sum_tv);
			holder.createTimeTV = (TextView) convertView.findViewById(R.id.time_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only row 0 shows the header block; a recycled view must have it hidden again at any
		// other position.
		if (position != 0) {
			holder.middle_lay.setVisibility(View.GONE);
		} else {
			holder.middle_lay.setVisibility(View.VISIBLE);
			// When no item has been set, row 0 shows the header layout with whatever its views
			// held before.
			if (item != null) {
				try {
					Bitmap bit = null;
					// This local loader shadows the field; its loading and failure images are set
					// to a null Bitmap for the picture load below.
					BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(c);
					bitmapUtils.configDefaultLoadingImage(bit);
					bitmapUtils.configDefaultLoadFailedImage(bit);

					String tag = item.getTag();
					// A null or empty tag hides the flag label instead of showing a blank one.
					if (tag != null && !tag.equals("")) {
						holder.flagView.setText(tag);
						holder.flagView.setVisibility(View.VISIBLE);
					} else {
						holder.flagView.setVisibility(View.GONE);
					}
					holder.nameTV.setText(item.getAuthor());
					holder.createTimeTV.setText(item.getLastpost());
					holder.contextTV.setText(item.getMessage());
					holder.sumTV.setText(item.getReplies());

					String url = item.getPicture_thumb();
					holder.imageView.setTag(url);

					bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(c).scaleDown(1));
					final ViewHolder holder1 = holder;
					// This callback does the displaying itself: on success it shows the view and
					// sets the bitmap, on failure it hides the picture view.
					bitmapUtils.display(holder.imageView, url, new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container, String url,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							container.setVisibility(View.VISIBLE);
							holder1.imageView.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container, String url,
								Drawable drawable) {
							container.setVisibility(View.GONE);
						}
					});
					// These defaults are set only after the picture's display call, so that call
					// keeps the null images while the avatar gets moren.
					bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
					bitmapUtils.configDefaultLoadFailedImage(R.drawable.moren);
					bitmapUtils.displayRound(holder.headView, item.getFace());
				} catch (Exception e) {
					Log.e("DynamicInfoAdapter", "bind header item failed", e);
				}
			}
		}

		if (data != null && data.size() > 0) {
			holder.top_lay1.setVisibility(View.VISIBLE);

			// Replies are read from the end of the list: with 3 replies, row 0 shows index 2, row
			// 1 index 1 and row 2 index 0, so the last reply shares row 0 with the header.
			DynamicDetail item = data.get(data.size() - position - 1);
			holder.nameTV1.setText(item.getAuthor());
			holder.createTimeTV1.setText(item.getDateline());
			holder.contextViewTv1.setText(item.getMessage());
            // Placeholders are set before every avatar so each one gets them, whatever
            // configuration came earlier.
            bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.moren);
			bitmapUtils.displayRound(holder.headView1, item.getFace());
		} else {
			holder.top_lay1.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {

		TextView contextTV;

		ImageView imageView;

		TextView createTimeTV;

		TextView sumTV;

		TextView flagView;

		ImageView headView;

		TextView nameTV;

		LinearLayout middle_lay;

		RelativeLayout top_lay1;

		TextView contextViewTv1;

		TextView createTimeTV1;

		ImageView headView1;

		TextView nameTV1;

		public ViewHolder() {
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the reply at the list index equal to position, or null when the list is null or
		// empty.
		if (null == data || data.size() <= 0) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public int getCount() {
		// At least 1, so that row 0, and with it the header, exists when there are no replies.
		return null == data || data.size() <= 0 ? 1 : data.size();
	}

	/**
	 * Receives a row holder and its position; it is stored and read through the accessors below.
	 */
	public interface MenuCallback {
		public void submitHasRead(ViewHolder holder, int position);
	}

	public MenuCallback getCallback() {
		return callback;
	}

	public void setCallback(MenuCallback callback) {
		this.callback = callback;
	}

}
