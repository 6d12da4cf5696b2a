/*
 * Supplies picture cells for PicInfo items, each a rounded thumbnail with a video marker for type
 * 1 items. Cell width is a third of size[0]. When the list holds more than three items, heights
 * cycle through six preset values by position, so the cells are uneven; otherwise cells are
 * square. One BitmapUtils is taken in the constructor, and its defaults are reapplied on every
 * getView.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.PicInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;

public class OrgClassPicListAdapter extends BaseAdapter {
	private int[] size;
	private int thumbImgWidth;
	private Context c;
	private List<PicInfo> data;
	private RelativeLayout.LayoutParams lp;
	BitmapUtils bitmapUtils;
	public List<PicInfo> getData() {
		return data;
	}
	private int[] anyHeight;
	public OrgClassPicListAdapter(Context c, List<PicInfo> data) {
		bitmapUtils = BitmapHelp.getBitmapUtils(c);
		this.c = c;
		this.data = data;
		size = OtherUtil.getDisplay(c);
		thumbImgWidth = size[0];
		int height = thumbImgWidth / 2;
		// Six heights derived from half of size[0]: a size[0] of 1080 gives 540, 270, 320, 360,
		// 510 and 280.
		anyHeight = new int[]{height, height / 2, height / 2 + 50, thumbImgWidth / 3 ,height- 30,height / 2 +10};
		lp = new RelativeLayout.LayoutParams(size[0] / 4, size[0] / 4 * 5
				/ 5);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(
					R.layout.item_org_class_pic, null);
			holder.tagTV = (TextView) convertView.findViewById(R.id.tag_tv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.video_icon = (ImageView) convertView.findViewById(R.id.video_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// staggered heights once there are more than three pictures
		holder.imageView.getLayoutParams().width = size[0] / 3;
		// Sizes are set on every bind, not only on creation, because the height depends on
		// position. For example, position 7 takes anyHeight[7 % 6], which is anyHeight[1].
		if (data.size() > 3) {
			holder.imageView.getLayoutParams().height = anyHeight[position % anyHeight.length];
		}else {
			holder.imageView.getLayoutParams().height = size[0] / 3;
		}
		String url = data.get(position).getThumb();
		// Type 0 hides the video marker and logs the position; type 1 shows it.
		if (data.get(position).getType().equals("0")) {
			Log.d("position_Image", position+"");
			holder.video_icon.setVisibility(View.GONE);
		}else if (data.get(position).getType().equals("1")) {
			holder.video_icon.setVisibility(View.VISIBLE);
			// type 1 is a video; its thumbnail is the .jpg beside the .mp4
			if (url.contains(".mp4")) {
				// lastIndexOf replaces only the last .mp4 and drops anything after it, so a/v.mp4
				// becomes a/v.jpg.
				url  = url.substring(0,url.lastIndexOf(".mp4"))+".jpg";
			}
		}
		holder.imageView.setTag(url);
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_small);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultSourceFromDataBase(false);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(c).scaleDown(4));
		// Placeholder and failure images, RGB_565, no database source and a cap of screen size
		// scaled down by 4 are set on the held instance right before this load.
		bitmapUtils.displayRound(holder.imageView,url);
		return convertView;
	}

	public class ViewHolder {
		TextView tagTV;
		ImageView imageView;
		ImageView video_icon;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Null for a null or empty list; positions beyond the end throw from List.get.
		return data != null && data.size() > 0 ? data.get(position) : null;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

}
