/*
 * Collects render output details into one Bundle under the XTRA_ keys. Each setter writes one
 * entry, overwriting any earlier value for that key. get returns the same Bundle rather than a
 * copy, so setter calls made afterwards still change what a caller already holds.
 */
package com.duanqu.qupai.editor;

import android.os.Bundle;

import com.duanqu.qupai.project.Project;

/**
 * 渲染结果, 由 get() 得到的 Bundle 放在结果 Intent 的 "qupai.edit.result" 中.
 */
public class EditorResult {

    /**
     * Readers of the result Bundle look entries up by these key strings, so renaming one breaks
     * them.
     */
    public static final String XTRA_PATH = "path";
    public static final String XTRA_THUMBNAIL = "thumbnail";
    public static final String XTRA_THUMBNAIL_WITHOUT_ANIMATION = "thumbnailWithoutAnimation";
    public static final String XTRA_DURATION = "duration";
    public static final String XTRA_DURATION_LIMIT = "durationLimit";
    public static final String XTRA_TIMESTAMP = "timestamp";
    public static final String XTRA_PROJECT = "project";
    public static final String XTRA_RENDER_TIME = "renderTime";

    private final Bundle _Bundle = new Bundle();

    /** 视频时长, 纳秒 */
    public void setDurationNano(long duration) {
        // Nanoseconds, unlike the limit, which is stored in seconds.
        _Bundle.putLong(XTRA_DURATION, duration);
    }

    /** 最长时长, 秒 */
    public void setDurationLimit(int limit) {
        _Bundle.putInt(XTRA_DURATION_LIMIT, limit);
    }

    /**
     * Wall-clock milliseconds at the moment of the call.
     */
    public void setTimestamp() {
        _Bundle.putLong(XTRA_TIMESTAMP, System.currentTimeMillis());
    }

    public void fromProject(Project project) {
        // The project must already have its Uri, set by ProjectConnection.setProjectUri; otherwise
        // getUri is null and toString throws NullPointerException.
        _Bundle.putString(XTRA_PROJECT, project.getUri().toString());
    }

    public void setExportPath(String path) {
        _Bundle.putString(XTRA_PATH, path);
    }

    public void setExportThumbnail(String[] thumbnails) {
        _Bundle.putStringArray(XTRA_THUMBNAIL, thumbnails);
    }

    public void setExportThumbnailWithoutAnimation(String[] thumbnails) {
        _Bundle.putStringArray(XTRA_THUMBNAIL_WITHOUT_ANIMATION, thumbnails);
    }

    public void setRenderTimeNano(long time) {
        _Bundle.putLong(XTRA_RENDER_TIME, time);
    }

    public Bundle get() {
        return _Bundle;
    }
}
