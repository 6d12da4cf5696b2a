package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.callback.FailureCallback;

/**
 * 短视频录制服务 (由 QupaiComponent 注册).
 */
public interface QupaiService {

    /**
     * 打开录制界面; 录制并导出后以 requestCode 回到 activity 的 onActivityResult,
     * 结果由 RecordResult 读取. 无法打开时调用 callback.
     */
    void showRecordPage(Activity activity, int requestCode, Boolean isGuideShow, FailureCallback callback);

    /** 删除 showRecordPage 返回结果所属的草稿 (含导出的视频与缩略图) */
    void deleteDraft(Context context, Intent data);
}
