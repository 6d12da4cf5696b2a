/*
 * Implements QupaiService with drafts kept under the app's files directory. The constructor starts
 * the Bootstrap session and stop ends it. showRecordPage launches RecordActivity with a new draft
 * directory. deleteDraft removes a draft directory located through a result Uri.
 */
package com.duanqu.qupai.sdk.android.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.Bootstrap;
import com.duanqu.qupai.recorder.RecordActivity;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.utils.FileUtils;

import java.io.File;

/**
 * 草稿放在 files/qupai/project/&lt;时间&gt;/ 中; 录制会话随服务启动与停止.
 */
public class QupaiServiceImpl implements QupaiService {

    /** showRecordPage 无法打开录制界面 */
    public static final int FAILURE_START_RECORD_PAGE = 1;

    private final File _DraftRoot;

    public QupaiServiceImpl(Context context) {
        _DraftRoot = new File(context.getFilesDir(), "qupai/project");
        Bootstrap.startSession();
    }

    public void stop(Context context) {
        Bootstrap.stopSession();
    }

    @Override
    public void showRecordPage(Activity activity, int requestCode, Boolean isGuideShow, FailureCallback callback) {
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra(RecordActivity.XTRA_DRAFT_DIR,
                new File(_DraftRoot, String.valueOf(System.currentTimeMillis())).getAbsolutePath());
        // A null isGuideShow counts as false.
        intent.putExtra(RecordActivity.XTRA_GUIDE_SHOW, Boolean.TRUE.equals(isGuideShow));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // The callback is optional; when it is null, the failure is not reported.
            if (callback != null) {
                callback.onFailure(FAILURE_START_RECORD_PAGE, e.getMessage());
            }
        }
    }

    /**
     * data 的 Uri 为草稿文件; 只删除本服务草稿目录中的草稿.
     */
    @Override
    public void deleteDraft(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null || uri.getPath() == null) {
            return;
        }
        // The Uri points at a file inside the draft directory, so its parent is the directory to
        // remove.
        File dir = new File(uri.getPath()).getParentFile();
        // For example, files/qupai/project/12345/project.json gives dir 12345, whose parent is the
        // draft root, so it is deleted; a file anywhere else is left alone.
        if (dir != null && _DraftRoot.equals(dir.getParentFile())) {
            FileUtils.deleteDirectory(dir);
        }
    }
}
