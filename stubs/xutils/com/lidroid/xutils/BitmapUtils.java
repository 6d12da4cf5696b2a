/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) BitmapUtils, as this app's build of it is called:
 * loads an image from an http(s) URL, a file path or (configDefaultSourceFromDataBase) a MediaStore
 * image id (turned by the degrees the view's String tag holds) into a view, scaled down to the max
 * size; displayRound draws it with round corners. Decoding runs on background threads, the result is
 * set on the main thread.
 * Downloads are kept in a disk cache, decoded bitmaps in a memory cache (LruCache, 1/8 of the heap);
 * configDefaultSourceFromLocal(false) reads past both caches. A view that is bound to another uri
 * before its load ends gets only the newer result.
 */
package com.lidroid.xutils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final String TAG = "BitmapUtils";

	private final Context mContext;
	private final BitmapDisplayConfig mDefaultConfig = new BitmapDisplayConfig();
	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** 每个视图当前的加载任务（只在主线程读写） */
	private final WeakHashMap<View, LoadTask<?>> mCurrentTasks = new WeakHashMap<View, LoadTask<?>>();
	private final Object mPauseLock = new Object();
	private boolean mPaused;

	public BitmapUtils(Context context) {
		mContext = context.getApplicationContext();
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		File cacheDir = mContext.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = mContext.getCacheDir();
		}
		mDiskCacheDir = new File(cacheDir, "xBitmapCache");
	}

	public void configDefaultLoadingImage(int resId) {
		mDefaultConfig.loadingDrawable = mContext.getResources().getDrawable(resId);
	}

	public void configDefaultLoadingImage(Bitmap bitmap) {
		mDefaultConfig.loadingDrawable = toDrawable(bitmap);
	}

	public void configDefaultLoadFailedImage(int resId) {
		mDefaultConfig.loadFailedDrawable = mContext.getResources().getDrawable(resId);
	}

	public void configDefaultLoadFailedImage(Bitmap bitmap) {
		mDefaultConfig.loadFailedDrawable = toDrawable(bitmap);
	}

	public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
		mDefaultConfig.bitmapMaxSize = maxSize;
	}

	public void configDefaultImageLoadAnimation(Animation animation) {
		mDefaultConfig.animation = animation;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		mDefaultConfig.bitmapConfig = config;
	}

	public void configDefaultSourceFromDataBase(boolean fromDataBase) {
		mDefaultConfig.sourceFromDataBase = fromDataBase;
	}

	public void configDefaultSourceFromLocal(boolean fromLocal) {
		mDefaultConfig.sourceFromLocal = fromLocal;
	}

	public <T extends View> void display(T container, String uri) {
		load(container, uri, null, null, false);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		load(container, uri, config, null, false);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		load(container, uri, null, callBack, false);
	}

	/** 同 display，图片画成圆角 */
	public <T extends View> void displayRound(T container, String uri) {
		load(container, uri, null, null, true);
	}

	/**
	 * The disk-cache file of uri: for a URL the downloaded file, or null when it has not been
	 * downloaded; for a local file a copy of it in the cache (callers rename or copy the result).
	 */
	public File getBitmapFileFromDiskCache(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		File cached = diskFile(uri);
		if (cached.exists()) {
			return cached;
		}
		File local = new File(localPath(uri));
		if (isHttp(uri) || !local.isFile()) {
			return null;
		}
		try {
			copy(new FileInputStream(local), cached);
			return cached;
		} catch (IOException e) {
			Log.w(TAG, "cannot cache " + uri, e);
			return null;
		}
	}

	public void pauseTasks() {
		synchronized (mPauseLock) {
			mPaused = true;
		}
	}

	public void resumeTasks() {
		synchronized (mPauseLock) {
			mPaused = false;
			mPauseLock.notifyAll();
		}
	}

	private <T extends View> void load(T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack, boolean round) {
		if (container == null) {
			return;
		}
		if (callBack == null) {
			callBack = new SimpleBitmapLoadCallBack<T>();
		}
		BitmapDisplayConfig cfg = (config != null ? config : mDefaultConfig).copy();
		if (cfg.bitmapMaxSize == null) {
			cfg.bitmapMaxSize = BitmapCommonUtils.getScreenSize(mContext);
		}
		mCurrentTasks.remove(container);
		callBack.onPreLoad(container, uri, cfg);
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, newDrawable(cfg.loadFailedDrawable));
			return;
		}
		String key = (round ? "round:" : "") + uri + "@" + cfg.bitmapMaxSize.getWidth() + "x"
				+ cfg.bitmapMaxSize.getHeight();
		if (cfg.sourceFromLocal) {
			Bitmap cached = mMemoryCache.get(key);
			if (cached != null) {
				callBack.onLoadCompleted(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE);
				return;
			}
		}
		if (cfg.loadingDrawable != null) {
			callBack.setDrawable(container, newDrawable(cfg.loadingDrawable));
		}
		// 相册图片按 tag 里的角度转正
		int rotation = 0;
		if (cfg.sourceFromDataBase && container.getTag() instanceof String) {
			try {
				rotation = Integer.parseInt((String) container.getTag());
			} catch (NumberFormatException e) {
				rotation = 0;
			}
		}
		LoadTask<T> task = new LoadTask<T>(container, uri, key, cfg, callBack, round, rotation);
		mCurrentTasks.put(container, task);
		mExecutor.execute(task);
	}

	private class LoadTask<T extends View> implements Runnable {
		private final T mContainer;
		private final String mUri;
		private final String mKey;
		private final BitmapDisplayConfig mConfig;
		private final BitmapLoadCallBack<T> mCallBack;
		private final boolean mRound;
		private final int mRotation;

		LoadTask(T container, String uri, String key, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack,
				boolean round, int rotation) {
			mContainer = container;
			mUri = uri;
			mKey = key;
			mConfig = config;
			mCallBack = callBack;
			mRound = round;
			mRotation = rotation;
		}

		@Override
		public void run() {
			synchronized (mPauseLock) {
				while (mPaused) {
					try {
						mPauseLock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			BitmapLoadFrom from = BitmapLoadFrom.URI;
			Bitmap bitmap = null;
			try {
				BitmapSize max = mConfig.bitmapMaxSize;
				if (isHttp(mUri)) {
					File file = diskFile(mUri);
					if (mConfig.sourceFromLocal && file.exists()) {
						from = BitmapLoadFrom.DISK_CACHE;
					} else {
						download(mUri, file);
					}
					bitmap = decode(file, max, mConfig.bitmapConfig);
				} else if (mConfig.sourceFromDataBase) {
					Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							Long.parseLong(mUri));
					bitmap = decode(uri, max, mConfig.bitmapConfig);
				} else {
					bitmap = decode(new File(localPath(mUri)), max, mConfig.bitmapConfig);
				}
				if (bitmap != null && mRotation % 360 != 0) {
					Matrix m = new Matrix();
					m.postRotate(mRotation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				}
				if (bitmap != null && mRound) {
					bitmap = toRoundCorner(bitmap);
				}
			} catch (Exception e) {
				Log.w(TAG, "load failed: " + mUri, e);
				bitmap = null;
			}
			if (bitmap != null && mConfig.sourceFromLocal) {
				mMemoryCache.put(mKey, bitmap);
			}
			final Bitmap result = bitmap;
			final BitmapLoadFrom loadFrom = from;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCurrentTasks.get(mContainer) != LoadTask.this) {
						return;
					}
					mCurrentTasks.remove(mContainer);
					if (result != null) {
						mCallBack.onLoadCompleted(mContainer, mUri, result, mConfig, loadFrom);
					} else {
						mCallBack.onLoadFailed(mContainer, mUri, newDrawable(mConfig.loadFailedDrawable));
					}
				}
			});
		}
	}

	private static boolean isHttp(String uri) {
		return uri.startsWith("http://") || uri.startsWith("https://");
	}

	private static String localPath(String uri) {
		return uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
	}

	/** 磁盘缓存文件：url 的 MD5 加扩展名 */
	private File diskFile(String uri) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(mDiskCacheDir, name + ".0");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void download(String url, File target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		try {
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			copy(conn.getInputStream(), target);
		} finally {
			conn.disconnect();
		}
	}

	/** 先写临时文件再改名，缓存里不会留下半个文件 */
	private static void copy(InputStream in, File target) throws IOException {
		File dir = target.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File tmp = new File(dir, target.getName() + ".tmp" + Thread.currentThread().getId());
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		if (!tmp.renameTo(target)) {
			tmp.delete();
			throw new IOException("cannot write " + target);
		}
	}

	/** source 为文件或 content Uri；读两遍：先取尺寸，再按采样率解码 */
	private Bitmap decode(Object source, BitmapSize max, Bitmap.Config config) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = open(source);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		prepare(opts, max, config);
		in = open(source);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	private InputStream open(Object source) throws IOException {
		if (source instanceof Uri) {
			return mContext.getContentResolver().openInputStream((Uri) source);
		}
		return new FileInputStream((File) source);
	}

	/** 按最大尺寸算采样率 */
	private static void prepare(BitmapFactory.Options opts, BitmapSize max, Bitmap.Config config) {
		int sample = 1;
		if (max.getWidth() > 0 && max.getHeight() > 0) {
			while (opts.outWidth / sample > max.getWidth() || opts.outHeight / sample > max.getHeight()) {
				sample *= 2;
			}
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		if (config != null) {
			opts.inPreferredConfig = config;
		}
	}

	private static Bitmap toRoundCorner(Bitmap source) {
		int w = source.getWidth();
		int h = source.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = Math.min(w, h) / 10f;
		new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		return out;
	}

	private Drawable toDrawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
	}

	/** 每个视图用自己的 Drawable 实例，免得共用一个的边界 */
	private Drawable newDrawable(Drawable drawable) {
		if (drawable == null || drawable.getConstantState() == null) {
			return drawable;
		}
		return drawable.getConstantState().newDrawable(mContext.getResources());
	}
}
