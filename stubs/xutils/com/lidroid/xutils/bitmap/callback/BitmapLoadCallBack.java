/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) BitmapLoadCallBack: told on the main thread when
 * BitmapUtils starts, finishes or fails a load. setBitmap / setDrawable put an image into the view,
 * through the BitmapSetter when one is set (ImageView: image, other views: background).
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {
	private BitmapSetter<T> mBitmapSetter;

	public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);

	public void setBitmapSetter(BitmapSetter<T> bitmapSetter) {
		mBitmapSetter = bitmapSetter;
	}

	public void setBitmap(T container, Bitmap bitmap) {
		if (mBitmapSetter != null) {
			mBitmapSetter.setBitmap(container, bitmap);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
		}
	}

	public void setDrawable(T container, Drawable drawable) {
		if (mBitmapSetter != null) {
			mBitmapSetter.setDrawable(container, drawable);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}
}
