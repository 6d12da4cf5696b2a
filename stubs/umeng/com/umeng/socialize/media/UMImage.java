/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize) UMImage: an image to share, by URL / path or
 * by drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {
	private final String mUrl;
	private final int mResId;

	public UMImage(Context context, String url) {
		mUrl = url;
		mResId = 0;
	}

	public UMImage(Context context, int resId) {
		mUrl = null;
		mResId = resId;
	}

	@Override
	public String toString() {
		return "UMImage[" + (mUrl != null ? mUrl : "res " + mResId) + "]";
	}
}
