/*
 * Pages through the photos held in Cache.sChosenLocalImageInfoList for a Gallery preview, one
 * screen-sized image per item. Count and content are read straight from that shared list, so
 * changes to it show only after notifyDataSetChanged. Each bind reconfigures BitmapUtils and then
 * loads the photo with a callback. The callback shows the page's progress bar while the photo
 * loads and hides it on success or failure.
 */
package com.talsarel.personreadbean.newAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.MyImageView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

public class PreviewBrowseAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Match-parent Gallery parameters are shared by every page, so each page fills the gallery.
	 */
	private Gallery.LayoutParams p = new Gallery.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	private int screenSize[];

	public PreviewBrowseAdapter(Context context) {
		this.context = context;
		screenSize = OtherUtil.getDisplay(context);
	}

	private boolean isFistShowNetStatusToast = true;

	@Override
	public int getCount() {
		return Cache.sChosenLocalImageInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem or getItemId; getView reads the shared list by
		// position itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_preview_pic, null);
			holder.imageView = (MyImageView) convertView
					.findViewById(R.id.imageView);

			holder.prb = (ProgressBar) convertView.findViewById(R.id.probar);
			holder.tv = (TextView) convertView.findViewById(R.id.prb_text);

			holder.main = (RelativeLayout) convertView.findViewById(R.id.item_main);
			holder.playVideoBt = (ImageButton) convertView
					.findViewById(R.id.play_video);

			// 设置屏幕信息
			holder.imageView.setparams(screenSize[0], screenSize[1]);
			((RelativeLayout) holder.imageView.getParent())
					.setLayoutParams(p);

			// Screen size and the parent's match-parent parameters are applied only when the view
			// is inflated; recycled views keep them.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LocalImageInfo item = Cache.sChosenLocalImageInfoList
				.get(position);

		// A final copy of the holder lets the anonymous callback reach this page's progress bar.
		final ViewHolder finalHolder = holder;
		String url = item.getPath();
		// The defaults set below come before display, so this load uses them: a black placeholder,
		// RGB_565 bitmaps, a 0.5 to 1.0 alpha fade over 300 ms, and a maximum size of the screen
		// size scaled down by a factor of 1.
		BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(context);
		holder.imageView.setTag(url);
		/** 加载失败时的图片 */
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
		/** 默认展示图片 */
		bitmapUtils.configDefaultLoadingImage(R.color.black);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
		animation.setDuration(300);
		// 设置图片加载的渐变效果
		bitmapUtils.configDefaultImageLoadAnimation(animation);

		// 图片最大化
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(context).scaleDown(1));

		SimpleBitmapLoadCallBack<ImageView> callBack = new SimpleBitmapLoadCallBack<ImageView>() {

			@Override
			public void onPreLoad(ImageView container, String uri,
					BitmapDisplayConfig config) {
				// The progress bar appears when loading starts and is hidden on either outcome,
				// completion or failure.
				finalHolder.prb.setVisibility(View.VISIBLE);

				super.onPreLoad(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String url,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				finalHolder.prb.setVisibility(View.GONE);
				super.onLoadCompleted(container, url, bitmap, config, from);
			}

			@Override
			public void onLoadFailed(ImageView container, String url,
					Drawable drawable) {
				finalHolder.prb.setVisibility(View.GONE);

				super.onLoadFailed(container, url, drawable);
			}
		};
		callBack.setBitmapSetter(BitmapCommonUtils.sDefaultImageViewSetter);
		bitmapUtils.display(holder.imageView, url, callBack);
		return convertView;
	}

	public class ViewHolder {
		public MyImageView imageView;
		public View main;
		public ImageButton playVideoBt;
		public ProgressBar prb;
		public TextView tv;
	}

}
