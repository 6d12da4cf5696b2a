/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) BitmapCommonUtils: the screen size, and the setter that
 * puts images into an ImageView's image.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapSetter;
import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapCommonUtils {

	public static final BitmapSetter<ImageView> sDefaultImageViewSetter = new BitmapSetter<ImageView>() {
		@Override
		public void setBitmap(ImageView container, Bitmap bitmap) {
			container.setImageBitmap(bitmap);
		}

		@Override
		public void setDrawable(ImageView container, Drawable drawable) {
			container.setImageDrawable(drawable);
		}
	};

	private BitmapCommonUtils() {
	}

	public static BitmapSize getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new BitmapSize(dm.widthPixels, dm.heightPixels);
	}
}
