/*
 * Shows thumbnails for video paths, reusing PNG files saved on storage. loadBitmap first looks for
 * a PNG whose path is derived from the video path; if found it is displayed, otherwise a
 * placeholder is set and a BitmapLoaderTask is started unless one for the same key is already
 * listed in mCurrentTasks. The task grabs and scales a frame, saves it under that same derived
 * path, puts it in the LRU cache and displays it on completion. clear empties the cache.
 */
package com.talsarel.personreadbean.common.localpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**本地图片下拉加载类
 * 
 *  下载页面滑动图片的缓存文件
 */
public class VideoCacheLoader {
	/**
	 * Capacity is in bytes because sizeOf counts 4 bytes per pixel; a 200x150 thumbnail costs
	 * 120000.
	 */
	private LruCache<String, Bitmap> mBitmapCache;
	/**
	 * Keys with a task in flight, changed only on the main thread in onPreExecute and
	 * onPostExecute, so one video is not decoded twice at once.
	 */
	private ArrayList<String> mCurrentTasks;
	private int mMaxWidth;
	private int mMaxHeight;

	public VideoCacheLoader(int size, int maxWidth, int maxHeight) {
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mBitmapCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap bm) {
				// The size is 4 times of the bitmap width * height (ARGB)
				return (bm.getHeight() * bm.getWidth()) * 4;
			}
		};
		mCurrentTasks = new ArrayList<String>();
	}

	/**
	 * Keeps the first bitmap stored for a key and ignores later ones.
	 */
	private void addBitmapToCache(String imageKey, Bitmap value) {
		if (getBitmapFromCache(imageKey) == null) {
			mBitmapCache.put(imageKey, value);
		}
	}

	private Bitmap getBitmapFromCache(String imageKey) {
		return mBitmapCache.get(imageKey);
	}
	/**获取缩略图在本地的地址
	 * 
	 * 视频地址如 .../photo/original/1432189835434865.mp4
	 * 缓存如下 /original/original_1432189835434865.png
	 * 
	 * @param mImageKey
	 * @return 缓存文件的路径，不存在时为空字符串
	 */
	private String getVideoThumbPathCache(String mImageKey) {
		// The key needs at least two '/' characters or substring throws. For the example above:
		// prefix /original, name 1432189835434865.png, result
		// thumbRoot/original/original_1432189835434865.png.
		int indexLast = mImageKey.lastIndexOf("/");
		String uriDir = mImageKey.substring(0, indexLast);
		int lastSecondIndex = uriDir.lastIndexOf("/");
		// 取出这个字段  name : /original
		String fileName_prefix = uriDir.substring(lastSecondIndex);
		String name = mImageKey.substring(indexLast + 1);
		int mp4Index = name.indexOf(".mp4");
		if (mp4Index >= 0) {
			// 与保存缩略图时的文件名一致
			name = name.substring(0, mp4Index) + ".png";
		}
		String fileName = fileName_prefix +"_"+ name;
		// 将图片从SD卡中取出来
		String localThumbPath = StorageUtils.getVideoThumbPath() + fileName_prefix + fileName;
		File file = new File(localThumbPath);
		if (!file.exists()) {
			localThumbPath = "";
		}
		return localThumbPath;
	}

	public void loadBitmap(Context context, String imageKey, ImageView imageView, boolean isAilding) {
		String localThumbPath = getVideoThumbPathCache(imageKey);

		// An empty path means no saved file, which triggers a background load.
		if (!TextUtils.isEmpty(localThumbPath)) {
			ImageLoaderUtils.displayImage(localThumbPath, imageView);

		} else {
			imageView.setImageResource(R.drawable.moren);
			if (!mCurrentTasks.contains(imageKey)) {
				BitmapLoaderTask task = new BitmapLoaderTask(imageKey, imageView);
				task.execute();
			}
		}
	}

	private class BitmapLoaderTask extends AsyncTask<Void, Void, String> {
		private String mImageKey;
		private ImageView imageView;

		public BitmapLoaderTask(String imageKey, ImageView imageView) {
			this.imageView = imageView;
			mImageKey = imageKey;
		}

		@Override
		protected void onPreExecute() {
			mCurrentTasks.add(mImageKey);
		}

		@Override
		protected String doInBackground(Void... params) {
			Bitmap bitmap = null;
			String cecheThumbPath = null;
			try {
				bitmap = ThumbnailUtils.createVideoThumbnail(mImageKey, android.provider.MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);

				// Scaling fits the frame inside mMaxWidth x mMaxHeight keeping its aspect: 400x300
				// into 200x200 gives 0.5 and 200x150. Small frames are enlarged, and max(1, ...)
				// keeps each side at least one pixel.
				if (bitmap != null) {
					// Resize bitmap if needed
					float scale = Math.min((float) mMaxWidth / bitmap.getWidth(), (float) mMaxHeight / bitmap.getHeight());
					bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
							Math.max(1, Math.round(bitmap.getHeight() * scale)), false);
					// 将这张图片缓存到本地
					// 视频地址如 .../photo/original/1432189835434865.mp4
					// 缓存文件夹
					// videoThumb/original/original_1432189835434865.png
					int indexLast = mImageKey.lastIndexOf("/");
					// This naming must match getVideoThumbPathCache exactly, or saved thumbnails
					// are never found on later loads.
					String uriDir = mImageKey.substring(0, indexLast);
					int lastSecondIndex = uriDir.lastIndexOf("/");
					// 取出这个字段  name : /original
					String fileName_prefix = uriDir.substring(lastSecondIndex);
					String name = mImageKey.substring(indexLast + 1);
					int mp4Index = name.indexOf(".mp4");
					if (mp4Index >= 0) {
						name = name.substring(0, mp4Index) + ".png";
					}
					String fileName = fileName_prefix + "_" + name;
					cecheThumbPath = StorageUtils.getVideoThumbPath() +fileName_prefix + fileName;
					FileUtils.saveBitmap(cecheThumbPath, bitmap);
					addBitmapToCache(mImageKey, bitmap);
				}


			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
				// Any failure returns null, so onPostExecute leaves the placeholder showing.
				cecheThumbPath = null;
			}
			
			return cecheThumbPath;
		}

		@Override
		protected void onPostExecute(String cecheThumbPath) {
			// Removing the key lets a later loadBitmap retry when no file was written.
			mCurrentTasks.remove(mImageKey);
			if (!TextUtils.isEmpty(cecheThumbPath)) {
				ImageLoaderUtils.displayImage(cecheThumbPath, imageView);
			}
		}
	}

	public void clear() {
		mBitmapCache.evictAll();
	}

}
