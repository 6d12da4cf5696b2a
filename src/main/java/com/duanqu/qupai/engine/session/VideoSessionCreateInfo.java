package com.duanqu.qupai.engine.session;

import com.duanqu.qupai.sdk.utils.Common;

/**
 * 录制会话的参数: 输出视频 480x480, 码率, 最短/最长时长 (秒, 见 Common), 水印 (默认无).
 */
public class VideoSessionCreateInfo {

    private final MovieExportOptions _MovieExportOptions = new MovieExportOptions();

    public int getOutputVideoWidth() {
        return 480;
    }

    public int getOutputVideoHeight() {
        return 480;
    }

    public int getOutputVideoBitrate() {
        return 2000 * 1000;
    }

    public MovieExportOptions getMovieExportOptions() {
        return _MovieExportOptions;
    }

    /** 最短时长, 秒 */
    public int getOutputDurationMin() {
        return Common.MIN_DURATION_LIMIT;
    }

    /** 最长时长, 秒 */
    public int getOutputDurationLimit() {
        return Common.MAX_DURATION_LIMIT;
    }

    /** 水印图片 (assets:// 或 file://), null 为不加水印 */
    public String getWaterMarkPath() {
        return null;
    }

    public int getWaterMarkPosition() {
        return Common.WATER_MARK_RIGHT_TOP;
    }
}
