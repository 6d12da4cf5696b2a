/*
 * Loads one local video's thumbnail off the UI thread, rescales it to a given width, and sets it
 * on an ImageView if that view still exists.
 */
package com.talsarel.personreadbean.common.localpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 加载本地视频的缩略图, 按指定宽度等比缩放后显示到 ImageView
 */
public class VideoLoadAsync extends MediaAsync<String, Void, Bitmap> {

	private final Context mContext;
	private final WeakReference<ImageView> mImageViewRef;
	/** 列表滑动中时不解码 */
	private final boolean mIsSliding;
	private final int mWidth;

	public VideoLoadAsync(Context context, ImageView imageView, boolean isSliding, int width) {
		// The application context keeps the task from holding an Activity.
		mContext = context.getApplicationContext();
		mImageViewRef = new WeakReference<ImageView>(imageView);
		mIsSliding = isSliding;
		mWidth = width;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (mIsSliding || params == null || params.length == 0 || params[0] == null) {
			return null;
		}
		Bitmap bitmap = getVideoThumbnail(mContext, params[0]);
		if (bitmap != null && mWidth > 0 && bitmap.getWidth() > 0 && bitmap.getWidth() != mWidth) {
			// The height keeps the aspect ratio using long arithmetic; for example, 320x240 scaled
			// to width 160 gives 240*160/320 = 120. Any result below 1 is raised to 1.
			int height = (int) ((long) bitmap.getHeight() * mWidth / bitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(bitmap, mWidth, Math.max(height, 1), true);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = mImageViewRef.get();
		// A null bitmap, whether from sliding, a missing path or a failed decode, leaves the view
		// unchanged.
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
