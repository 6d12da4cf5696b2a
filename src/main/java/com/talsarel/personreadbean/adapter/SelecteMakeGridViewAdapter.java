/*
 * Binds a list of Album items to grid cells that each show a thumbnail and a tag label, and sizes
 * every cell from the screen width. getView reuses cells through a ViewHolder and picks the label
 * text by whether the thumbnail value begins with "http". It then loads the image through the
 * shared BitmapUtils. Tapping the label re-reads the same item and applies the same test to call
 * either make or modify on the callback, so the label text and the action agree.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;

public class SelecteMakeGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<Album> data;
	/**
	 * One LayoutParams built in the constructor and given to every newly inflated ImageView, so
	 * all cells share one size.
	 */
	private LinearLayout.LayoutParams lp;

	/**
	 * May be null; the click handler checks for null before calling it.
	 */
	private SelecteMakeGridViewAdapter.MenuClickCallback menuClickCallback;

	public MenuClickCallback getMenuClickCallback() {
		return menuClickCallback;
	}

	public void setMenuClickCallback(MenuClickCallback menuClickCallback) {
		this.menuClickCallback = menuClickCallback;
	}

	public SelecteMakeGridViewAdapter(Context con, List<Album> data, MenuClickCallback menuClickCallback) {
		super();
		this.context = con;
		this.data = data;
		this.menuClickCallback = menuClickCallback;


		int[] size = OtherUtil.getDisplay(context);
		// Two columns from the screen width minus 30 px, with height 8/5 of the width. For
		// example, a 1080 px wide screen gives (1080-30)/2 = 525 wide and 525*8/5 = 840 tall,
		// using integer division.
		lp = new LinearLayout.LayoutParams((size[0]-30)/2,(size[0]-30)/2*8/5);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh inflate creates the holder and sets the size; a recycled view already
		// carries both through its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_selecte_make_album, null);
			holder.tagTV = (TextView) convertView.findViewById(R.id.tag_tv);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.imageView.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Album item = data.get(position);
		String url = item.getImage_thumb();

		// Thumbnails not starting with "http" get the make label, others get modify;
		// getImage_thumb must not return null, since startsWith is called on it.
		if(!url.startsWith("http")){
			holder.tagTV.setText(context.getResources().getString(R.string.make));
		}else {
			holder.tagTV.setText(context.getResources().getString(R.string.modify));
			url = item.getImage_thumb();
		}

		holder.imageView.setTag(url);

		// The loader defaults are set on each bind, before display, so they apply to this load: a
		// failure image, RGB_565 decoding, a 300 ms fade from half to full alpha, and a size cap
		// of half the screen.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);

		bitmapUtils.configDefaultLoadFailedImage(R.drawable.face);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		AlphaAnimation animation = new AlphaAnimation(0.5f,1.0f);
		animation.setDuration(300);
		bitmapUtils.configDefaultImageLoadAnimation(animation);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(2));
		bitmapUtils.display(holder.imageView, url);


		// A new listener is attached on every bind and captures this call's position, so a
		// recycled view never acts on the row it showed before.
		holder.tagTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Album item = data.get(position);
				String url = item.getImage_thumb();


				if(!url.startsWith("http")){
					if (menuClickCallback != null) {
						menuClickCallback.make(position);
					}
				}else {
					if (menuClickCallback != null) {
						menuClickCallback.modify(position);
					}
				}
			}
		});
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list instead of indexing into it.
		return data != null && data.size() > 0 ? data.get(position) : null;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView tagTV;
	}


	public interface MenuClickCallback{
		public void make(int position);
		public void modify(int position);
		public void itemOnclick(int position);
	}
}
