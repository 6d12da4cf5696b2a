package com.duanqu.qupai.sdk.utils;

/** 公用属性定义
 */
public class Common {

    /** 最小时长限制设置 */
    public static final int MIN_DURATION_LIMIT = 2;

    /** 最大时长设置 */
    public static final int MAX_DURATION_LIMIT = 60;

    /** 右上位置水印 */
    public static final int WATER_MARK_RIGHT_TOP = 1;

    /** 右下位置水印 */
    public static final int WATER_MARK_RIGHT_BOTTOM = 2;

    /** 默认视频路径 */
    public static String DEFAULT_VIDEO_PATH = FileUtil.newOutgoingFilePath();

    /** 默认缩略图路径 */
    public static String DEFAULT_THUMB_PATH = DEFAULT_VIDEO_PATH + ".jpg";

}
