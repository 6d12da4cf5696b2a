/*
 * Holds one app-wide upload manager in a static field and starts this service. startServer creates
 * the manager first, so getmUploadManager returns it once that call returns, and onCreate repeats
 * the same lazy creation. Binding returns null, so the service can only be started.
 */
package com.talsarel.personreadbean.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 相册上传服务: 持有全局的上传队列 UploadManager; 服务在后台运行, 上传中的应用不易被回收.
 * 上传线程由 UploadListActivity 通过 UploadManager.startManage 启动.
 */
public class UploadService extends Service {

	private static UploadManager mUploadManager;

	/**
	 * 创建上传队列(已有时不变)并启动服务, 返回时 getmUploadManager 即可用
	 */
	public static void startServer(Context context) {
		createManager(context);
		context.startService(new Intent(context, UploadService.class));
	}

	public static UploadManager getmUploadManager() {
		return mUploadManager;
	}

	/**
	 * Synchronized together with the null check, so callers running at the same time build at most
	 * one manager.
	 */
	private static synchronized void createManager(Context context) {
		if (mUploadManager == null) {
			mUploadManager = new UploadManager(context.getApplicationContext());
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createManager(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
