/*
 * Holds one process-wide VideoSessionClient. startSession replaces it with a new one, stopSession
 * clears it, and getVideoSessionClient returns it to any activity, or null outside a session.
 */
package com.duanqu.qupai.engine.session;

import android.app.Activity;

/**
 * 录制会话在 QupaiService 启动时建立, 停止时释放; 各录制界面由此取得.
 */
public class Bootstrap {

    private static VideoSessionClient sClient;

    public static void startSession() {
        // Each start replaces the previous client, dropping its repository, mapper and settings.
        sClient = new VideoSessionClient();
    }

    public static void stopSession() {
        sClient = null;
    }

    public static VideoSessionClient getVideoSessionClient(Activity activity) {
        return sClient;
    }
}
