/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) BitmapDisplayConfig: how one image is loaded and shown.
 * BitmapUtils keeps one as its default (the configDefault* calls) and hands a copy to every load,
 * so a later change to the default does not touch a load already running.
 * sourceFromDataBase: the uri is a MediaStore image id; sourceFromLocal: the caches may be used.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
	public BitmapSize bitmapMaxSize;
	public Drawable loadingDrawable;
	public Drawable loadFailedDrawable;
	public Animation animation;
	public Bitmap.Config bitmapConfig;
	public boolean sourceFromDataBase;
	public boolean sourceFromLocal = true;

	public BitmapDisplayConfig() {
	}

	public BitmapDisplayConfig copy() {
		BitmapDisplayConfig c = new BitmapDisplayConfig();
		c.bitmapMaxSize = bitmapMaxSize;
		c.loadingDrawable = loadingDrawable;
		c.loadFailedDrawable = loadFailedDrawable;
		c.animation = animation;
		c.bitmapConfig = bitmapConfig;
		c.sourceFromDataBase = sourceFromDataBase;
		c.sourceFromLocal = sourceFromLocal;
		return c;
	}
}
