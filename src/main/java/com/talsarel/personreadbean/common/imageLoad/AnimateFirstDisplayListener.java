/*
 * Fades an image in the first time its URI loads into an ImageView. It hides an attached progress
 * bar whenever loading completes, fails or is cancelled.
 */
package com.talsarel.personreadbean.common.imageLoad;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入, 加载结束后隐藏加载进度条
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so every instance shares one record of shown URIs for the life of
	 * the process, and each URI fades only once.
	 */
	private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	private ProgressBar mProgressBar;

	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	public void setLoadImgProgressBar(ProgressBar progressBar) {
		// Both setters write the same field, so the later call wins.
		mProgressBar = progressBar;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		hideProgressBar();
		// Failed decodes and targets that aren't an ImageView are skipped; the fade lasts 500 ms.
		if (loadedImage != null && view instanceof ImageView) {
			if (!displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(view, 500);
				displayedImages.add(imageUri);
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		hideProgressBar();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		hideProgressBar();
	}

	private void hideProgressBar() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}
}
