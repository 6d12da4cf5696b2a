/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) BitmapSetter: puts a bitmap or drawable into a view.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface BitmapSetter<T extends View> {
	void setBitmap(T container, Bitmap bitmap);

	void setDrawable(T container, Drawable drawable);
}
