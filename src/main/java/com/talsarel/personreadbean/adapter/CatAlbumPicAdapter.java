/*
 * Feeds full-screen pages of Album images to a Gallery, inflating item_cat_album_gallery for each
 * page and loading each image_path through the xUtils BitmapUtils. Each bind reconfigures the
 * loader and attaches a callback. That callback shows the page's progress bar while loading and
 * hides it again on success or failure.
 */
package com.talsarel.personreadbean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.MyImageView;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.util.ArrayList;

public class CatAlbumPicAdapter extends BaseAdapter {
	private Context context;

	private  ArrayList<Album> data;
	
	/**
	 * From OtherUtil.getDisplay; both entries are handed to MyImageView.setparams.
	 */
	private int screenSize[];

	/**
	 * One MATCH_PARENT layout params object, shared by every page, so each page fills the Gallery.
	 */
	private Gallery.LayoutParams p;
	
	private  boolean isFistShowNetStatusToast = true;
	

	public CatAlbumPicAdapter(Context context, ArrayList< Album> data) {
		p=new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,Gallery.LayoutParams.MATCH_PARENT);
		this.context = context;
		this.data = data;
		screenSize=OtherUtil.getDisplay(context);
	}

	@Override
	public int getCount() {
		// data must be non-null, since size() is called on it without a check.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers cannot look up
		// the Album through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cat_album_gallery, null);
			holder.imageView = (MyImageView) convertView.findViewById(R.id.imageView);
			holder.prb = (ProgressBar) convertView.findViewById(R.id.probar);
			holder.tv = (TextView) convertView.findViewById(R.id.prb_text);
			holder.main = (RelativeLayout) convertView.findViewById(R.id.item_main);
			holder.imageView.setparams(screenSize[0], screenSize[1]);
			((RelativeLayout)holder.imageView.getParent()).setLayoutParams(p);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Album item=data.get(position);
		
		// url must be non-null, since startsWith is called on it; the source flag is chosen from
		// its prefix.
		String url=item.getImage_path();
		
		BitmapUtils bitmapUtils=BitmapHelp.getBitmapUtils(context);
		if (url.startsWith("http")) {
			bitmapUtils.configDefaultSourceFromLocal(true);
		} else {
			bitmapUtils.configDefaultSourceFromLocal(false);
		}
		holder.imageView.setTag(url);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
		// A transparent placeholder, a 300 ms fade from half to full opacity, and a maximum size
		// of the full screen size (scaleDown(1)).
		bitmapUtils.configDefaultLoadingImage(R.color.transparent);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		AlphaAnimation alpAnimation = new AlphaAnimation(0.5f, 1f);
		alpAnimation.setDuration(300);
		bitmapUtils.configDefaultImageLoadAnimation(alpAnimation);
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(1));
		final ViewHolder holder1=holder;
		// Each step of this callback updates this page's progress bar and then calls the super
		// method, so the default handling still runs.
		SimpleBitmapLoadCallBack<ImageView> callBack=new SimpleBitmapLoadCallBack<ImageView>() {
			

			@Override
			public void onPreLoad(ImageView container, String uri,
					BitmapDisplayConfig config) {
				holder1.prb.setVisibility(View.VISIBLE);
				super.onPreLoad(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String url,
					 Bitmap bitmap,  BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				holder1.prb.setVisibility(View.GONE);
				super.onLoadCompleted(container, url, bitmap, config, from);
			}

			@Override
			public void onLoadFailed(ImageView container, String url, Drawable drawable) {
				holder1.prb.setVisibility(View.GONE);
				super.onLoadFailed(container, url, drawable);
			}
			
		};
		// Uses the library's default ImageView setter to put the loaded bitmap into the view.
		callBack.setBitmapSetter(BitmapCommonUtils.sDefaultImageViewSetter);
		bitmapUtils.display(holder.imageView,url, callBack);

		return convertView;
	}

	public class ViewHolder {
		public MyImageView imageView;

		public ProgressBar prb;

		public TextView tv;

		public View main;
	}
	

	
}
