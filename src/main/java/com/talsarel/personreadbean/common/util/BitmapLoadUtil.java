/*
 * Decodes image files into downsampled bitmaps, downloads and caches network images, rotates
 * photos by their EXIF orientation, writes bitmaps out as JPEG files, and groups gallery images
 * into albums. Most decoders make two passes: a bounds-only decode fills BitmapFactory.Options
 * with the source size, an integer sample size is derived from it, and a second decode reads the
 * pixels. getMediaInnerStore drives getAlbumsInfo, which packs each image as an "id&path" string
 * that the caller splits apart again. Downloaded files are tracked in the "FILE_DOWN" shared
 * preferences, keyed by URL. Two animations are built lazily on first request and then shared by
 * every caller, including the xUtils load callback.
 */
package com.talsarel.personreadbean.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.ImageView;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.talsarel.personreadbean.common.pojo.Image;
import com.talsarel.personreadbean.common.pojo.ImageDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BitmapLoadUtil {

	/**
	 * Built on the first call to getAlphaAnimal and then reused, so every view gets the same
	 * instance and any change made to it affects all of them.
	 */
	private static AlphaAnimation alfAnimation = null;
	private static ScaleAnimation scaleAnimation = null;

	/**
	 * A null path returns null without touching the file; otherwise this delegates with the same
	 * flag and target size.
	 */
	public static Bitmap loadCropedImage(String path, boolean isWidth, int constant) {
		if (path == null)
			return null;
		return decodeUriAsBitmap(path, isWidth, constant);
	}

	/**
	 * 等比例缩放 根据规定的宽度或高度
	 * 
	 * @param path
	 * @param iswidith
	 * @param widith
	 * @return
	 */
	public static Bitmap decodeUriAsBitmap(String path, boolean iswidith, int widith) {
		// Stays null if decoding runs out of memory or BitmapFactory cannot read the file, so
		// callers must handle null.
		Bitmap bitmap = null;
		try {

			// A zero target would make the division below throw ArithmeticException; this throws
			// IllegalArgumentException instead, which the OutOfMemoryError catch does not
			// intercept, so it reaches the caller.
			if (widith == 0) {
				throw new IllegalArgumentException("!widith = 0 &&height = 0");
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the header, filling outWidth and outHeight without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sampleSize;
			// Integer division gives the sample size: a 4000-pixel-wide source with target 1000
			// gives 4, so it decodes about 1000 wide, while a 1500-wide source gives 1 and is not
			// reduced.
			if (iswidith) {
				sampleSize = options.outWidth / widith;
			} else {
				sampleSize = options.outHeight / widith;
			}
			// A source smaller than the target divides to 0, which is clamped to 1 so the image is
			// decoded at full size.
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			options.inSampleSize = sampleSize;// 按比例缩小
			// Must be reset, or the second decode would again return only bounds and a null
			// bitmap.
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);// 根据路径解析成bitmap

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	/**
	 * 只解析图片的尺寸信息
	 * 
	 * @param path
	 * @return
	 */
	public static BitmapFactory.Options decodeOption(String path) {
		// Null is returned only on OutOfMemoryError, so callers should check the out fields before
		// trusting the size.
		BitmapFactory.Options option = null;
		try {
			option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, option);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			option = null;
		}
		return option;
	}

	/**
	 * 等比例缩放 根据规定的宽度或高度 优化bitmap
	 * 
	 * @param path
	 * @param iswidith
	 * @param widith
	 * @param option
	 * @return
	 */
	public static Bitmap decodeOptionsBitmap(String path, boolean iswidith, int widith, BitmapFactory.Options option) {
		// Same rule as decodeUriAsBitmap, but it reuses options already filled by a bounds-only
		// decode such as decodeOption's, skipping the header read; option must be non-null and is
		// modified in place.
		Bitmap bitmap = null;
		try {
			if (widith == 0) {
				throw new IllegalArgumentException("!widith = 0 &&height = 0");
			}
			int sampleSize;
			if (iswidith) {
				sampleSize = option.outWidth / widith;
			} else {
				sampleSize = option.outHeight / widith;
			}
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			option.inSampleSize = sampleSize;// 按比例缩小
			option.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, option);// 根据路径解析成bitmap

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	/**
	 * 等比例缩放 根据规定的宽度或高度
	 * 
	 * @param path
	 * @param iswidth
	 * @param maxHeight
	 * @param height
	 * @param width
	 * @return
	 */
	public static Bitmap decodeHeightBitmap(String path, boolean iswidth, int maxHeight, int height, int width) {
		// Only path, iswidth and maxHeight influence the decode; maxHeight is the divisor
		// whichever dimension iswidth selects.
		Bitmap bitmap = null;
		try {
			if (maxHeight == 0) {
				throw new IllegalArgumentException("!widith = 0 &&height = 0");
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int inWidth = options.outWidth;
			int inHeight = options.outHeight;

			int sampleSize;
			// Example: a 3000-pixel-tall source with iswidth false and maxHeight 800 gives 3000 /
			// 800 = 3.
			if (iswidth) {
				sampleSize = options.outWidth / maxHeight;
			} else {
				sampleSize = options.outHeight / maxHeight;
			}

			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			options.inSampleSize = sampleSize;// 按比例缩小
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);// 根据路径解析成bitmap

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	/**
	 * 对url解析成bitmap，优先使用本地缓存
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public static Bitmap getDownBit(String url, Context context) {
		// This preferences file maps each URL to the local path of its downloaded copy.
		final String FILE_DOWN = "FILE_DOWN";
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_DOWN, Context.MODE_PRIVATE);
		String imagePath = sharedPreferences.getString(url, null);
		Bitmap bitmap = null;
		// The cached path is used only if it still decodes, so a deleted or corrupt file falls
		// through to a fresh download.
		if (imagePath != null) {
			bitmap = BitmapFactory.decodeFile(imagePath);
			if (bitmap != null) {
				return bitmap;
			}

		}
		try {
			bitmap = null;
			URL picURL = new URL(url);
			// IOExceptions from opening, reading or closing are swallowed by the outer catch,
			// returning null or whatever had already been decoded; network I/O runs on the calling
			// thread, which on Android must not be the main thread.
			HttpURLConnection conn = (HttpURLConnection) picURL.openConnection();
			InputStream input = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(input);
			} catch (OutOfMemoryError e) {
				// The failed decode has consumed part of the stream, so the connection is reopened
				// and the image fetched again, decoded at half width and height, a quarter of the
				// pixels.
				input.close();
				conn.disconnect();
				conn = (HttpURLConnection) picURL.openConnection();
				input = conn.getInputStream();
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inSampleSize = 2;
				bitmap = BitmapFactory.decodeStream(input, null, op);
			} finally {
				// Closes whichever stream is current, the retry stream when the retry ran.
				input.close();
				conn.disconnect();
			}
			// The cache file name is the current time in milliseconds under the storage root, so
			// each download writes a new file and the URL's preference entry is overwritten.
			long currtime = System.currentTimeMillis();
			imagePath = StorageUtils.getFileRoot() + String.valueOf(currtime);
			FileUtils.saveBitmap(imagePath, bitmap);
			sharedPreferences.edit().putString(url, imagePath).commit();
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Same cache check and download as getDownBit, but returns the local file path, or null on
	 * IOException; validating the cache decodes the full bitmap, and there is no half-size retry
	 * on out-of-memory.
	 */
	public static String getDownBitPath(String url, Context context) {
		final String FILE_DOWN = "FILE_DOWN";
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_DOWN, Context.MODE_PRIVATE);
		String imagePath = sharedPreferences.getString(url, null);
		if (imagePath != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			if (bitmap != null) {
				return imagePath;
			}

		}
		try {
			Bitmap bitmap = null;
			URL picURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) picURL.openConnection();
			InputStream input = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(input);
			} finally {
				input.close();
				conn.disconnect();
			}
			long currtime = System.currentTimeMillis();
			imagePath = StorageUtils.getFileRoot() + String.valueOf(currtime);
			FileUtils.saveBitmap(imagePath, bitmap);
			sharedPreferences.edit().putString(url, imagePath).commit();
		} catch (IOException e) {
			imagePath = null;

		}
		return imagePath;
	}

	public static Bitmap getCanvasBitmap(Context context) {
		// A fixed 800 by 1280 ARGB_8888 bitmap takes 4 bytes per pixel, 800 * 1280 * 4 = 4,096,000
		// bytes.
		Bitmap bitmap = Bitmap.createBitmap(800, 1280, Bitmap.Config.ARGB_8888);
		return bitmap;
	}

	/**
	 * 通过临时文件复制像素，得到一个新的可修改的bitmap
	 * 
	 * @param imgIn
	 * @return
	 */
	public static Bitmap convertToMutable(Bitmap imgIn) {
		try {
			// this is the file going to use temporally to save the bytes.
			// This file will not be a image, it will store the raw image data.
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

			// Open an RandomAccessFile
			// Make sure you have added uses-permission
			// android:name="android.permission.WRITE_EXTERNAL_STORAGE"
			// into AndroidManifest.xml file
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

			// get the width and height of the source bitmap.
			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			Bitmap.Config type = imgIn.getConfig();

			// Copy the byte to the file
			// Assume source bitmap loaded using options.inPreferredConfig =
			// Config.ARGB_8888;
			FileChannel channel = randomAccessFile.getChannel();
			// The mapped region is row bytes times height; a 1000-wide ARGB_8888 bitmap has
			// 4000-byte rows, so 500 rows map 2,000,000 bytes.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);
			// The bitmap made by createBitmap with width, height and config is mutable, and the
			// buffer is rewound so pixels are read back from the start; on IOException the method
			// returns whatever imgIn holds at that point.
			imgIn = Bitmap.createBitmap(width, height, type);
			map.position(0);
			// create a new bitmap to load the bitmap again.Probably the memory
			// will be available.
			imgIn.copyPixelsFromBuffer(map);
			// close the file
			channel.close();
			randomAccessFile.close();

			// delete the temp file
			file.delete();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return imgIn;
	}

	/**
	 * 获得透明渐现动画
	 * 
	 * @return
	 */
	public static AlphaAnimation getAlphaAnimal() {
		// Lazy creation without synchronization; the animation fades from half to full opacity
		// over 200 ms.
		if (alfAnimation == null) {
			alfAnimation = new AlphaAnimation(0.5f, 1.0f);
			alfAnimation.setDuration(200);
		}
		return alfAnimation;
	}

	/**
	 * 获得缩放的动画
	 * 
	 * @return
	 */
	public static ScaleAnimation getScaleAnimal() {
		if (scaleAnimation == null) {
			// Grows from zero to full size about the view's centre (0.5 relative to itself) over
			// 200 ms.
			scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(200);
		}
		return scaleAnimation;
	}

	/**
	 * 缩放并纠正方向后保存到comPress，失败时返回原路径
	 * 
	 * @param srcPath
	 * @param comPress
	 * @return
	 */
	public static String scaleBitmapToFile(String srcPath, String comPress) {
		// Returns comPress only when a rotated or unrotated bitmap was written there; on
		// out-of-memory, an unopenable output file or no usable bitmap it returns srcPath, so
		// callers can compare the result with comPress.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// Examples: a 3000x2000 landscape gives (int)(3000 / 480) = 6 and a 2000x3000 portrait
		// gives (int)(3000 / 800) = 3; a square source matches neither branch and keeps be at 1
		// whatever its size.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		} catch (OutOfMemoryError e) {
			return srcPath;
		}
		/**
		 * 压缩bitmap to file.
		 */
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// Quality 100 keeps the most detail; the size reduction comes only from sampling.
		int quality = 100;

		OutputStream stream;
		try {
			stream = new FileOutputStream(comPress);
		} catch (FileNotFoundException e1) {
			return srcPath;
		}
		// EXIF is read from the source path because the sampled bitmap carries no orientation;
		// when no bitmap results, the output file opened above is closed and left as created.
		Bitmap bitmap1 = dispControl(srcPath, bitmap);
		if (null == bitmap1) { // 没有可用的bitmap时
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bitmap1.compress(format, quality, stream);
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			srcPath = comPress;
		}
		return srcPath;
	}

	/**
	 * 纠正拍照方向
	 * 
	 * @param realPath
	 * @param temp
	 * @return
	 */
	public static Bitmap dispControl(String realPath, Bitmap temp) {
		// degree stays 0 when the EXIF cannot be read, the tag is missing (parseInt on null throws
		// NumberFormatException) or the value is not a plain rotation, and temp is then returned
		// unchanged.
		Bitmap bitmap = null;
		float degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(realPath);
			// 获取图片的旋转信息
			String temps = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = Integer.parseInt(temps);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}
		if (degree != 0) {
			// 旋转图片
			Matrix m = new Matrix();
			m.postRotate(degree);
			// With a nonzero rotation and a null temp the result is null.
			if (temp != null) {
				// Filtering smooths the rotated pixels; 90 or 270 degrees swaps width and height
				// in the new bitmap.
				bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
			}

		} else {
			bitmap = temp;
		}
		return bitmap;
	}

	/**
	 * 获取所有图片相册
	 * 
	 * @param appContext
	 * @param uri
	 * @return
	 */

	public static ArrayList<ImageDir> getMediaInnerStore(Context appContext, Uri uri) {
		// Null when the query yields no cursor or an exception occurs before the list exists;
		// otherwise a list that may be empty.
		ArrayList<ImageDir> thumbsInfo = null;
		Cursor cursor = null;

		try {

			String[] prjs = new String[] { BaseColumns._ID, MediaStore.Images.Media.DATA, Media.DISPLAY_NAME, Media.DATE_TAKEN, Media.ORIENTATION };
			// A null projection returns all columns, including the bucket_display_name that
			// getAlbumsInfo reads; newest-first order makes each album's first kept image its
			// cover.
			cursor = appContext.getContentResolver().query(uri, null, null, null, MediaStore.Images.Media.DATE_TAKEN + " desc");
			if (cursor == null) {
				return null;
			}
			HashMap<String, LinkedList<Image>> albumsInfos = getAlbumsInfo(cursor);
			thumbsInfo = new ArrayList<ImageDir>();
			// HashMap iteration leaves albums in no set order, though images keep cursor order
			// within an album.
			Set<Entry<String, LinkedList<Image>>> allEntiry = albumsInfos.entrySet();
			for (Map.Entry<String, LinkedList<Image>> me : allEntiry) {
				LinkedList<Image> list = me.getValue();
				if (null != list && list.size() > 0) {
					ImageDir thumb = new ImageDir();
					thumb.setDisplayName(me.getKey());

					// The count starts at every grouped entry and is decremented for each rejected
					// file, ending as the number kept.
					thumb.setPicturecount(list.size());

					StringBuffer temp = new StringBuffer();
					ArrayList<Image> data = thumb.getPicDataList();
					data.clear();
					for (Image image : list) {
						String id;
						// Splits the "id&path" built in getAlbumsInfo at the first '&':
						// "42&/sdcard/a.jpg" gives path "/sdcard/a.jpg" and, below, id "42"; since
						// the id is numeric, a '&' inside the path does not move the split.
						String path = image.getPath().substring(image.getPath().indexOf('&') + 1);
						temp.setLength(0);
						temp.append(path);
						File file = new File(temp.toString());// 把图片的路径解析成文件
						// 过滤小于30KB的图片
						if (file != null && file.exists() && file.length() >= 30 * 1024) {

							Image item = new Image();
							item.setPath(temp.toString());
							id = image.getPath().substring(0, image.getPath().indexOf('&'));
							item.setId(id);
							String cTime = image.getcTime();
							item.setcTime(cTime);
							item.setOrientation(image.getOrientation());
							data.add(item);
						} else {
							thumb.picturecount--;
						}

					}
					if (thumb.picturecount > 0) {
						try {
							// The cover id and path come from the first kept image, the newest
							// under the query's sort.
							String id = data.get(0).getId();
							String albumpath = data.get(0).getPath();
							thumb.setPath(albumpath);
							thumb.setId(id);
							thumbsInfo.add(thumb);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				}

			}

		} catch (Exception e) {
			// An exception partway through still returns the albums collected so far.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return thumbsInfo;
	}

	/**
	 * 按相册名分组图片
	 * 
	 * @param cursor
	 * @return
	 */
	public static HashMap<String, LinkedList<Image>> getAlbumsInfo(Cursor cursor) {
		// Rows are skipped when DATE_TAKEN is empty, the path contains one of the listed
		// substrings, or the file is absent; the rest are keyed by bucket name, a null name being
		// a valid HashMap key.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		LinkedList<Image> listInfo = new LinkedList<Image>();
		HashMap<String, LinkedList<Image>> albumsInfos = new HashMap<String, LinkedList<Image>>();
		String pathColumn = MediaStore.Images.Media.DATA;
		String albumColumn = "bucket_display_name";
		StringBuffer stringBuffer = new StringBuffer();
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));

				String path = cursor.getString(cursor.getColumnIndex(pathColumn));
				String album = cursor.getString(cursor.getColumnIndex(albumColumn));
				String addTime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

				// Reads EXIF for every row, before the filters below decide whether the row is
				// kept.
				String orientation = String.valueOf(BitmapLoadUtil.getRotation(new File(path)));

				if (addTime == null || addTime.equals("") || path.contains("djt") || path.contains("digit") || path.contains("djtPerson")) {
					continue;
				} else {
					File file = new File(path);// 把图片的路径解析成文件
					if (file == null || !file.exists()) {// 判断文件是否存在
						continue;
					}
				}
				stringBuffer.setLength(0);
				// DATE_TAKEN holds epoch milliseconds, formatted as yyyy-MM-dd in the default time
				// zone; a non-numeric value throws NumberFormatException out to the caller.
				String date = sDateFormat.format(new Date(Long.parseLong(addTime)));
				if (albumsInfos.containsKey(album)) {// 判读是否包含相册名
					// Removing and re-putting the same list amounts to appending the new image to
					// that album.
					LinkedList<Image> albums = albumsInfos.remove(album);
					Image img = new Image();
					stringBuffer.append(id).append("&").append(path);// 这里拼接id&path
					img.setPath(stringBuffer.toString());
					img.setcTime(date);
					img.setOrientation(orientation);
					albums.add(img);
					albumsInfos.put(album, albums);
				} else {
					LinkedList<Image> albums = new LinkedList<Image>();
					stringBuffer.append(id).append("&").append(path);
					Image img = new Image();
					img.setPath(stringBuffer.toString());
					img.setcTime(date);
					img.setOrientation(orientation);
					albums.add(img);
					albumsInfos.put(album, albums);
				}
				stringBuffer.setLength(0);

			} while (cursor.moveToNext());
		}
		return albumsInfos;
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees: 90, 180 or 270, and 0 for a missing file,
	 * any failure opening EXIF, undefined, normal or mirrored values.
	 */
	public static int getRotation(File bitmapFile) {
		int rotate = 0;
		if (bitmapFile == null || !bitmapFile.exists()) {
			return 0;
		}
		ExifInterface ei;
		try {
			ei = new ExifInterface(bitmapFile.getPath());
		} catch (Throwable e) {
			return 0;
		}
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;
		default:
			rotate = 0;
			break;
		}
		return rotate;
	}

	/**
	 * With topUpdate and negative baseValue, the view passes unless its shifted bottom is more
	 * than 200 px above 0 or its shifted top lies below screenHeight - startPostionOfScreen; e.g.
	 * baseValue -500, top 100, bottom 300 gives -200 and -400, so true. bottomUpdate passes only
	 * when the shifted top is above that limit; every other case returns true.
	 */
	public static boolean checkloadRect(int baseValue, int screenHeight, int startPostionOfScreen, View v, boolean topUpdate, boolean bottomUpdate) {
		int IMAGE_HEIGHT = 200;
		int topToParent = v.getTop();
		int bottomToParent = v.getBottom();
		if (topUpdate) {
			if (baseValue < 0) {
				if ((baseValue + bottomToParent < -IMAGE_HEIGHT) || (topToParent + baseValue > screenHeight - startPostionOfScreen)) {
					return false;
				} else {
					return true;
				}

			} else if (baseValue == 0) {
				return true;
			}
		} else if (bottomUpdate) {
			if ((topToParent + baseValue < screenHeight - startPostionOfScreen)) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 以JPEG格式保存bitmap到文件
	 * 
	 * @param pathName
	 * @param b
	 */
	public static void saveMyBitmap(String pathName, Bitmap b) {
		// b must be non-null; JPEG quality 70, and I/O failures are only printed.
		try {
			File f = new File(pathName);
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 压缩成指定大小的文件
	 * 
	 * @param bitmap
	 * @param maxLength
	 * @param f
	 */
	public static void CompressImage(Bitmap bitmap, int maxLength, File f) {
		// maxLength is in KB using integer division, so 1.9 KB counts as 1; f is opened, and so
		// truncated, before any encoding.
		try {
			FileOutputStream out = new FileOutputStream(f);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			// The first pass re-encodes at 100, then 90, 80 and so on down to 0; if even quality 0
			// is over the limit, that encoding is written anyway.
			while (baos.toByteArray().length / 1024 > maxLength && options >= 0) {
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;

			}
			baos.writeTo(out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按指定的高和宽等比例缩放解析图片
	 * 
	 * @param srcPath
	 * @param hh
	 * @param ww
	 * @return
	 */
	public static Bitmap compressImage(String srcPath, float hh, float ww) {
		// Same sampling rule as scaleBitmapToFile with caller-given bounds, but without rotation,
		// and an OutOfMemoryError propagates to the caller.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inJustDecodeBounds = false;
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * 判断书的封面是否为高清封面
	 * 
	 * @param icon_width
	 * @param icon_height
	 * @param path
	 * @param limtCoverResolution
	 * @return
	 */
	public static Boolean isHDCover(int icon_width, int icon_height, String path, float limtCoverResolution) {
		// The threshold is compared with pixel area: 300x400 = 120000 is below a limit of 150000,
		// so the cover is not HD; when either given dimension is 0 the size is read from the file,
		// and an unreadable file counts as not HD.
		Boolean isHD = true;
		if (icon_width == 0 || icon_height == 0) {
			// 宽或高为0时，从图片文件中读取尺寸
			BitmapFactory.Options icon_opt = BitmapLoadUtil.decodeOption(path);
			if (icon_opt != null && icon_opt.outWidth != 0) {
				icon_width = icon_opt.outWidth;
				icon_height = icon_opt.outHeight;
				if (icon_width * icon_height < limtCoverResolution) {
					// 如果小于标准分辨率
					isHD = false;
				}
			} else {
				isHD = false;
			}
		} else {
			if (icon_width * icon_height < limtCoverResolution) {
				// 如果小于标准分辨率
				isHD = false;
			}
		}

		return isHD;

	}

	/**
	 * 图片加载完成后淡入显示，失败时显示失败图片
	 */
	public static <T extends View> BitmapLoadCallBack<T> getBitmapLoadCallBack() {
		// The container is cast to ImageView, so a container of any other View type throws
		// ClassCastException; on success the shared fade animation plays.
		return new BitmapLoadCallBack<T>() {
			@Override
			public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				((ImageView) container).setImageBitmap(bitmap);
				container.startAnimation(getAlphaAnimal());
			}

			// On failure the drawable supplied by xUtils is shown without animation.
			@Override
			public void onLoadFailed(T container, String uri, Drawable drawable) {
				((ImageView) container).setImageDrawable(drawable);
			}
		};
	}
}
