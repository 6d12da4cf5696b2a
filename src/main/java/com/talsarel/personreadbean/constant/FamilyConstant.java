/*
 * Holds process-wide settings and path strings. The relation map and the first four directories
 * come from Constant; relationMap is the same map object, so an edit through either name is seen
 * through both. The cache, growth, album, web and video-copy directories are built under APP_DIR
 * with File.separator. Net_STATUS and startOutOfLineLogin are mutable statics, so any class can
 * change them and every reader sees the shared value.
 */
package com.talsarel.personreadbean.constant;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

/**
 * 常量, 与 Constant 相同的目录和标志, 另有缓存目录
 */
public class FamilyConstant {

	/** 网络状态, 由 MyApplication 的网络监听更新 */
	public static boolean Net_STATUS = true;

	/** 亲属关系代码与名称 */
	public static HashMap<String, String> relationMap = Constant.relationMap;

	/** 没有网络时是否直接离线登录(不提示无网络) */
	public static boolean startOutOfLineLogin = true;

	public static final String TEMP_APP_DIR = Constant.TEMP_APP_DIR;

	/**
	 * Root of the derived directories below; only DIR_GROW_SRC_CACHE ends with a separator, so a
	 * file name can be appended to it directly.
	 */
	public static final String APP_DIR = Constant.APP_DIR;

	public static final String BABY_ALBUM_CREAMER_PATH = Constant.BABY_ALBUM_CREAMER_PATH;

	public static final String DIR_VIDEO = Constant.DIR_VIDEO;

	/** 图片缓存目录 */
	public static final String DIR_CACHE = APP_DIR + File.separator + "Cache";

	/** 成长档案素材缓存目录(用时直接拼接文件名) */
	public static final String DIR_GROW_SRC_CACHE = APP_DIR + File.separator + "GrowSrc" + File.separator;

	/** 相册目录 */
	public static final String DIR_ALBUM = APP_DIR + File.separator + "Album";

	/** 网页缓存目录 */
	public static final String WEBVIEW_CACHE = APP_DIR + File.separator + "WebCache";

	/** 趣拍录制的视频及封面的副本目录 */
	public static final String QUPAI_APP_DIR = APP_DIR + File.separator + "Qupai";

	/** 保存到系统相册的图片目录 */
	public static final String DJT_ALBUM = Environment.getExternalStorageDirectory() + File.separator + "DCIM"
			+ File.separator + "djt";
}
