/*
 * Feeds a grid of Album thumbnails, each labelled R.string.make when the thumbnail path does not
 * start with http and R.string.modify when it does. Cell size is fixed once in the constructor
 * from size[0]. getView reuses cells through ViewHolder and reconfigures the loader on every call
 * before displaying.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;

/**
 * 自己的相册
 * 
 */
public class EditAlbumGridViewAdapter extends BaseAdapter {
	private int[] size;
	private Context c;
	private List<Album> data;
	private LinearLayout.LayoutParams lp;

	public List<Album> getData() {
		return data;
	}

	private MenuClickCallback menuClickCallback;

	public MenuClickCallback getMenuClickCallback() {
		return menuClickCallback;
	}

	public void setMenuClickCallback(MenuClickCallback menuClickCallback) {
		this.menuClickCallback = menuClickCallback;
	}

	public EditAlbumGridViewAdapter(Context c, List<Album> data) {
		this.c = c;
		this.data = data;
		size = OtherUtil.getDisplay(c);
		// Width is half of size[0] less 30, and height is that width times 8/5 in integer steps: a
		// size[0] of 1080 gives 525, then 525 * 8 = 4200, then 4200 / 5 = 840.
		lp = new LinearLayout.LayoutParams((size[0] - 30) / 2, (size[0] - 30)
				/ 2 * 8 / 5);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(
					R.layout.item_edit_album, null);
			holder.tagTV = (TextView) convertView.findViewById(R.id.tag_tv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			// The one shared lp goes on every new cell, so all cells get the same size.
			holder.imageView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Album item = data.get(position);
		final String url = item.getImage_thumb();
		// getImage_thumb must be non-null here because startsWith is called on it. Both branches
		// set the text because recycled cells keep the previous label.
		if (!url.startsWith("http")) {
			holder.tagTV.setText(c.getResources().getString(R.string.make));
		}else {
			holder.tagTV.setText(c.getResources().getString(R.string.modify));
		}
		holder.imageView.setTag(url);
		// Defaults are set on the returned BitmapUtils before each display. This cell's load uses
		// the moren placeholder, the load_failed_bit failure image, RGB_565, no database source,
		// the BitmapLoadUtil animation and a cap of screen size scaled down by 2.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultSourceFromDataBase(false);
		bitmapUtils.configDefaultImageLoadAnimation(BitmapLoadUtil
				.getAlphaAnimal());
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(c).scaleDown(2));
		bitmapUtils.display(holder.imageView, url,
				BitmapLoadUtil.getBitmapLoadCallBack());
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView tagTV;
	}

	public interface MenuClickCallback {
		/**
		 * Each action takes the grid position of the album it concerns.
		 */
		public void itemOnclick(int position);

		public void make(int position);

		public void modify(int position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Null for a null or empty list; other out-of-range positions throw from List.get.
		return data != null && data.size() > 0 ? data.get(position) : null;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}
}
