/*
 * Bound Android service whose binder hands out one ProjectManager, shared by every client that
 * binds.
 */
package com.duanqu.qupai;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.duanqu.qupai.project.ProjectManager;

/**
 * 草稿管理服务; 绑定得到 MediaService, 由它取得 ProjectManager.
 */
public class MediaServer extends Service {

    /**
     * One binder per service instance, so each onBind returns the same object and the same
     * ProjectManager.
     */
    private final MediaService _Binder = new MediaService(new ProjectManager());

    @Override
    public IBinder onBind(Intent intent) {
        return _Binder;
    }
}
