/*
 * Binds a list of AlbumGroup records to rows of item_album. Each row shows a name, a creation
 * time, a thumbnail and a slide-in menu of edit, delete and back buttons. At most one row's menu
 * is open at a time: clickMenuIndex holds its position, or -1 for none, and getView reapplies it
 * on every bind. mLastClickViewHolder keeps that row's two layouts so the menu button can close it
 * before opening another. Edit and delete presses go to MenuClickCallback with the row position.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AlbumGroup;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;

import java.util.List;

public class AlbumListViewAdapter extends BaseAdapter {

	private List<AlbumGroup> data;
	/**
	 * Result of OtherUtil.getDisplay; only size[0] is read, to scale the thumbnail.
	 */
	private int[] size;
	private MenuClickCallback menuClickCallback;
	private Context c;
	/**
	 * Position of the row whose menu is open, or -1 when none is; getView compares it with each
	 * position and the back button resets it.
	 */
	private int clickMenuIndex = -1;
	private Animation mShowAction;
	private Animation mHiddenAction;
	/**
	 * Holds only the hideLay and bottomLay of the row opened last, so that row can be closed from
	 * another row's menu click; it is read only while clickMenuIndex is not -1.
	 */
	private ViewHolder mLastClickViewHolder;
	private BitmapUtils bitmapUtils;

	public MenuClickCallback getMenuClickCallback() {
		return menuClickCallback;
	}

	public void setMenuClickCallback(MenuClickCallback menuClickCallback) {
		this.menuClickCallback = menuClickCallback;
	}

	public AlbumListViewAdapter(Context context, List<AlbumGroup> data) {
		this.c = context;
		this.data = data;
		size = OtherUtil.getDisplay(c);

		// Slides the menu in from one own width to the right back into place over 300 ms; the hide
		// animation below does the reverse in 50 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		mShowAction.setDuration(300);

		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		mHiddenAction.setDuration(50);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_album, null);

			holder.bookNameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.createTimeTv = (TextView) convertView.findViewById(R.id.create_time_tv);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.menuImageView = (ImageView) convertView.findViewById(R.id.menu_imageView);

			holder.hideLay = (LinearLayout) convertView.findViewById(R.id.hide_lay);
			holder.bottomLay = (LinearLayout) convertView.findViewById(R.id.bottom_lay);
			holder.deleteBt = (Button) convertView.findViewById(R.id.delete_album_bt);
			holder.editBt = (Button) convertView.findViewById(R.id.edit_album_bt);
			holder.backBt = (Button) convertView.findViewById(R.id.back_menu_bt);

			// The thumbnail is sized once per inflated view from size[0]: with 720 it becomes 240
			// wide and 192 tall (720 * 4 / 15), a 5:4 box that stays when the view is recycled.
			holder.imageView.getLayoutParams().width = size[0] / 3;
			holder.imageView.getLayoutParams().height = (int) (size[0] * 4 / 15f);
			holder.imageView.setPadding(10, 5, 10, 5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Applied on every bind because views are recycled: a row reused for another position must
		// not keep a menu that was open elsewhere.
		if (position == clickMenuIndex) {
			holder.hideLay.setVisibility(View.VISIBLE);
			holder.bottomLay.setVisibility(View.INVISIBLE);
		} else {
			holder.bottomLay.setVisibility(View.VISIBLE);
			holder.hideLay.setVisibility(View.GONE);
		}

		AlbumGroup item = data.get(position);
		holder.bookNameTv.setText(item.getName());
		holder.createTimeTv.setText(item.getCtime());

		String url = item.getThumb();
		holder.imageView.setTag(url);
		// Loader defaults are set again before each display: placeholder, failure image, RGB_565
		// pixels, a fade-in and a maximum size of a third of the screen size.
		bitmapUtils = BitmapHelp.getBitmapUtils(c);
		bitmapUtils.configDefaultLoadingImage(R.drawable.moren);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_small);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultImageLoadAnimation(BitmapLoadUtil.getAlphaAnimal());
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(c).scaleDown(3));
		bitmapUtils.display(holder.imageView, url, BitmapLoadUtil.getBitmapLoadCallBack());

		// Final copy so the listeners below can reach this row's views; they are rebuilt on each
		// bind, so they capture the current position.
		final ViewHolder holder1 = holder;
		holder.menuImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Closes the previously opened row first so only one menu shows; after the back
				// button clickMenuIndex is -1, so a leftover mLastClickViewHolder is skipped.
				if (clickMenuIndex != -1) {
					mLastClickViewHolder.hideLay.setVisibility(View.GONE);
					mLastClickViewHolder.bottomLay.setVisibility(View.VISIBLE);
					mLastClickViewHolder = null;
				}

				clickMenuIndex = position;
				holder1.hideLay.setVisibility(View.VISIBLE);
				holder1.bottomLay.setVisibility(View.INVISIBLE);

				holder1.hideLay.startAnimation(mShowAction);

				// A fresh holder with only the two layouts is enough, since the close step above
				// touches nothing else.
				mLastClickViewHolder = new ViewHolder();
				mLastClickViewHolder.hideLay = holder1.hideLay;
				mLastClickViewHolder.bottomLay = holder1.bottomLay;
			}
		});

		holder.backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder1.bottomLay.setVisibility(View.VISIBLE);
				holder1.hideLay.setVisibility(View.INVISIBLE);
				holder1.hideLay.startAnimation(mHiddenAction);
				// Marks no menu as open, so later binds show every row with its bottom bar.
				clickMenuIndex = -1;
			}
		});

		holder.editBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a callback the edit and delete buttons do nothing.
				if (menuClickCallback != null) {
					menuClickCallback.edit(position);
				}
			}
		});

		holder.deleteBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuClickCallback != null) {
					menuClickCallback.delete(position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the views of one inflated row in its tag so that recycled rows skip findViewById.
	 */
	private class ViewHolder {

		TextView bookNameTv, createTimeTv;

		ImageView imageView, menuImageView;

		Button editBt, deleteBt, backBt;

		LinearLayout hideLay, bottomLay;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; any other position goes straight to List.get,
		// which throws when out of range.
		if (null == data || data.size() <= 0) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public int getCount() {
		return null == data ? 0 : data.size();
	}

	public interface MenuClickCallback {
		public void itemOnclick(int position);

		public void edit(int position);

		public void delete(int position);
	}

}
