/*
 * Groups file helpers: recursive delete and folder emptying, stream copy, quiet close, camera temp
 * files, cache-file naming for URLs, thumbnail URL building and bitmap saving. copyFile,
 * createTmpFile and saveBitmap catch IOException and print it rather than throwing, so callers
 * learn of a failure only by checking the resulting file.
 */
package com.talsarel.personreadbean.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 让其他应用（如相机）也能读写该文件
	 */
	public static void changeMode(File file) {
		// Passing false for ownerOnly grants read and write to all users, not just to this app.
		file.setReadable(true, false);
		file.setWritable(true, false);
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFile(String path) {
		deleteRecursive(new File(path));
	}

	/**
	 * 清空目录内容，保留目录本身
	 */
	public static void cleanUpFolder(String dir) {
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				deleteRecursive(f);
			}
		}
	}

	private static void deleteRecursive(File file) {
		// listFiles returns null for plain files and unreadable paths, which ends the recursion.
		// Children are deleted before their parent because a non-empty directory cannot be
		// deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	public static void copyFile(File src, String destPath) {
		File dest = new File(destPath);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// out is non-null only once dest was opened, so failing to open src leaves an existing
			// dest untouched, while a failed write deletes the partial copy.
			if (out != null) {
				closeQuietly(out);
				dest.delete();
			}
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拍照用的临时文件（存储卡 DCIM/Camera，不可用时用应用缓存目录）
	 */
	public static File createTmpFile(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		} else {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		// Names have one-second resolution, so two calls in the same second return the same file,
		// and createNewFile leaves an existing file in place.
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
		File file = new File(dir, name);
		try {
			file.createNewFile();
			changeMode(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 网络文件在缓存目录中的本地文件：名称为 "上级目录名_文件名"
	 */
	public static File getCacheFile(String url, String dir) {
		File cacheDir = new File(dir);
		cacheDir.mkdirs();
		// For "a/b/pic.jpg", last is 3 and the name becomes "b_pic.jpg". With no slash, last is -1
		// and the whole URL is the name. A single leading slash also skips the prefix, because
		// last > 0 fails.
		int last = url.lastIndexOf('/');
		String name = url.substring(last + 1);
		if (last > 0) {
			String parent = url.substring(0, last);
			name = parent.substring(parent.lastIndexOf('/') + 1) + "_" + name;
		}
		return new File(cacheDir, name);
	}

	/**
	 * 原图地址转为缩略图地址：original 目录换成 dirName，文件名加 _type=2_宽_高（取 sizes 的第一项 "宽,高"）
	 */
	public static String getImgPath(String path, List sizes, String dirName) {
		if (path == null || sizes == null || sizes.isEmpty()) {
			return path;
		}
		int dot = path.lastIndexOf('.');
		if (dot <= 0) {
			return path;
		}
		// For "x/original/p.jpg" with first size "200,150", the result is "x/" + dirName +
		// "/p_type=2_200_150.jpg". Every occurrence of "original" is replaced, including one
		// inside the file name, and a size without a comma throws ArrayIndexOutOfBoundsException.
		String[] wh = String.valueOf(sizes.get(0)).split(",");
		return (path.substring(0, dot) + "_type=2_" + wh[0].trim() + "_" + wh[1].trim() + path.substring(dot))
				.replaceAll("original", dirName);
	}

	/**
	 * 把图片保存到指定路径（.png 存为PNG，否则JPEG）
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The extension check ignores case. The quality of 90 applies to JPEG only, because
			// PNG is lossless.
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}
}
