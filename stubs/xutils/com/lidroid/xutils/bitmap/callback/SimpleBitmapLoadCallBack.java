/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) SimpleBitmapLoadCallBack: shows the loaded bitmap (with
 * the configured animation unless it came from the memory cache), or the load-failed image.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class SimpleBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		setBitmap(container, bitmap);
		if (config.animation != null && from != BitmapLoadFrom.MEMORY_CACHE) {
			container.startAnimation(config.animation);
		}
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		if (drawable != null) {
			setDrawable(container, drawable);
		}
	}
}
