/*
 * Wraps the shared ImageLoader with fixed option sets: default, placeholder, face, rounded and
 * local-only, all caching in memory. Most display methods first pass the path through toUri, so
 * local paths become file URIs. displayNetImage and displayNetFaceImage pass the address unchanged
 * and need a full URI. ImageLoader must be initialized before any call.
 */
package com.talsarel.personreadbean.common.imageLoad;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.talsarel.personreadbean.R;

import java.io.File;

/**
 * 图片显示(universal-image-loader, 由 MyApplication 初始化)
 * 路径可以是网络地址, 也可以是本地文件路径.
 */
public class ImageLoaderUtils {

	/** 圆角半径(像素) */
	private static final int ROUND_CORNER = 10;

	/**
	 * Caches in memory and on disk, applies EXIF orientation, and sets no placeholder.
	 */
	private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	/** 加载中和加载失败时显示占位图 */
	private static final DisplayImageOptions DRAWABLE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo)
			.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();

	/** 头像: 没有或加载失败时显示默认头像 */
	private static final DisplayImageOptions FACE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.face).showImageForEmptyUri(R.drawable.face)
			.showImageOnFail(R.drawable.face).cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Rounds corners by ROUND_CORNER pixels while drawing; the other options match
	 * DEFAULT_OPTIONS.
	 */
	private static final DisplayImageOptions ROUND_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(ROUND_CORNER)).build();

	/** 本地图片不写磁盘缓存 */
	private static final DisplayImageOptions LOCAL_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();

	/**
	 * 本地路径加上 file:// 前缀, 已带协议的地址不变
	 */
	private static String toUri(String path) {
		// null and empty paths pass through, so the loader's empty-URI handling applies. Anything
		// containing :// keeps its scheme unchanged.
		if (path == null || "".equals(path) || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(toUri(uri), imageView, DEFAULT_OPTIONS);
	}

	public static void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(toUri(uri), imageView, DEFAULT_OPTIONS, listener);
	}

	public static void displayDrawableImage(String uri, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(toUri(uri), imageView, DRAWABLE_OPTIONS, listener);
	}

	public static void displayLocalImage(String path, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(toUri(path), imageView, LOCAL_OPTIONS, listener);
	}

	public static void displayNetImage(String url, ImageView imageView, ImageLoadingListener listener) {
		// There is no toUri here, so a bare local path is not turned into a file URI.
		ImageLoader.getInstance().displayImage(url, imageView, DEFAULT_OPTIONS, listener);
	}

	public static void displayNetFaceImage(String url, ImageView imageView, ImageLoadingListener listener) {
		// Shows the face drawable while loading, for empty addresses and on failure; EXIF
		// orientation is not applied.
		ImageLoader.getInstance().displayImage(url, imageView, FACE_OPTIONS, listener);
	}

	public static void displayRoundImage(String uri, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(toUri(uri), imageView, ROUND_OPTIONS, listener);
	}

	/**
	 * 显示图片并回调下载进度
	 */
	public static void displayProgressImage(String uri, ImageView imageView, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		// progressListener receives byte counts as the download proceeds.
		ImageLoader.getInstance().displayImage(toUri(uri), imageView, DEFAULT_OPTIONS, listener, progressListener);
	}

	/**
	 * 网络图片在磁盘缓存中的文件(未缓存时文件不存在)
	 */
	public static File getDiskCacheFile(String url) {
		// The lookup uses the raw url, so it must be the same string the image was loaded with.
		return ImageLoader.getInstance().getDiskCache().get(url);
	}
}
