/*
 * Holds process-wide static state that screens share: the chosen media lists, an activity stack
 * and a growbook refresh flag. All of them are read and written directly, with no synchronization.
 * Static fields outlive any single screen, so Activities pushed on the stack stay referenced until
 * they are popped.
 */
package com.talsarel.personreadbean.common;

import android.app.Activity;

import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.PhotoInfo;
import com.talsarel.personreadbean.common.pojo.StudentPhotoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 界面间共享的选择结果
 */
public class Cache {

	/** 默认最多可选的图片数 */
	private static final int CHOOSE_IMAGE_LIMIT_NUM = 9;

	/** 本地选中的图片/视频 */
	public static List<LocalImageInfo> sChosenLocalImageInfoList = new ArrayList<LocalImageInfo>();

	/** 预览前本地选中集合的副本 */
	public static List<LocalImageInfo> sChosenLocalTempImageInfoList = new ArrayList<LocalImageInfo>();

	/** 从相册中选中的图片/视频 */
	public static List<PhotoInfo> sChosenAlbumImageInfoList = new ArrayList<PhotoInfo>();

	/** 选中的学生照片 */
	public static List<StudentPhotoInfo> sChosenStudentImageInfoList = new ArrayList<StudentPhotoInfo>();

	/** 进入成长档案编辑前打开的界面 */
	public static Stack<Activity> sActivityStack = new Stack<Activity>();

	/** 成长档案进度是否需要刷新 */
	private static boolean sNeedUpdateGrowbookProgress;

	/**
	 * The limit is only reported here; the lists themselves accept any number of items.
	 */
	public static int getsChooseImageLimitNum() {
		return CHOOSE_IMAGE_LIMIT_NUM;
	}

	public static void setNeedUpdateGrowbookProgress(boolean needUpdate) {
		sNeedUpdateGrowbookProgress = needUpdate;
	}
}
