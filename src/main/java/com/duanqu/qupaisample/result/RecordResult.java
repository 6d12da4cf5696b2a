/*
 * Wraps the record page's result Intent and reads the exported video path and thumbnails from its
 * bundle.
 */
package com.duanqu.qupaisample.result;

import android.content.Intent;
import android.os.Bundle;

import com.duanqu.qupai.editor.EditorResult;

/**
 * 读取录制界面返回的结果 (结果 Intent 中的 "qupai.edit.result").
 */
public class RecordResult {

    public static final String RESULT_KEY = "qupai.edit.result";

    private final Bundle mResult;

    public RecordResult(Intent data) {
        // data must be non-null. A missing bundle becomes an empty one, so both getters then
        // return null.
        Bundle result = data.getBundleExtra(RESULT_KEY);
        mResult = result == null ? new Bundle() : result;
    }

    /** 导出的视频文件路径 */
    public String getPath() {
        return mResult.getString(EditorResult.XTRA_PATH);
    }

    /** 导出的缩略图路径, 第一张为视频首帧 */
    public String[] getThumbnail() {
        return mResult.getStringArray(EditorResult.XTRA_THUMBNAIL);
    }
}
