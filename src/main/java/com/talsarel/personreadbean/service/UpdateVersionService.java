/*
 * Downloads an update package in the background and hands it to the system installer.
 * onStartCommand takes the "downUrl" extra and starts createThread; a bound component can get the
 * service through MsgBinder and set a DownListener. Progress and the final result are posted to
 * the main thread. With a listener, it receives progress, success or failure, calls installApk
 * itself, and keeps the service running. Without one, the service installs or shows a toast, then
 * stops itself.
 */
package com.talsarel.personreadbean.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.talsarel.personreadbean.common.util.FileDownloader;
import com.talsarel.personreadbean.constant.FamilyConstant;

import java.io.File;
import java.io.IOException;

/**
 * 升级服务：在后台下载 extra "downUrl" 的新版本安装包，下载完交给系统安装。
 * 绑定了 DownListener（强制更新的进度框）时，进度、成功、失败都回调给它，由它调用 installApk()。
 */
public class UpdateVersionService extends Service {
	private static final String TAG = "UpdateVersionService";
	private static final String APK_NAME = "update.apk";

	private String downUrl;
	/**
	 * Fixed path, so each download overwrites the same file and installApk reads it from there.
	 */
	private File apkFile = new File(FamilyConstant.APP_DIR + File.separator + "update", APK_NAME);
	private boolean isDownloading = false;
	private DownListener downListener;
	/**
	 * Bound to the main looper, so listener calls, Toast and stopSelf run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface DownListener {
		void onDownUpdateProgress(int progress);

		void onDownUpdateFail();

		void onDownUpdateSuccess();
	}

	public class MsgBinder extends Binder {
		public UpdateVersionService getService() {
			return UpdateVersionService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// getService returns this instance, so the binder's holder can call setDownListener and
		// installApk.
		return new MsgBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("downUrl") != null) {
			downUrl = intent.getStringExtra("downUrl");
			createThread();
		}
		// The system does not restart the service after killing it, so an interrupted download is
		// not resumed.
		return START_NOT_STICKY;
	}

	public void setDownListener(DownListener downListener) {
		this.downListener = downListener;
	}

	/**
	 * 开一个线程下载安装包（正在下载时不重复下载）
	 */
	public void createThread() {
		// Ignores a second start while a download runs or when no address is known.
		if (isDownloading || downUrl == null) {
			return;
		}
		isDownloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileDownloader downloader = new FileDownloader();
				downloader.setmOnDownloadingListerner(new FileDownloader.OnDownloadingListerner() {
					// Starts at -1 so the first report, even 0, is posted.
					private int lastProgress = -1;

					@Override
					public void onDownloading(int downSize, int totalSize) {
						// Multiplies as long, so large sizes do not overflow: 30,000,000 bytes of
						// 60,000,000 gives 3,000,000,000 / 60,000,000 = 50.
						final int progress = (int) (downSize * 100L / totalSize);
						// Posts only when the whole percentage changes, so many chunks within one
						// percent make one callback.
						if (progress != lastProgress) {
							lastProgress = progress;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (downListener != null) {
										downListener.onDownUpdateProgress(progress);
									}
								}
							});
						}
					}
				});
				boolean success;
				try {
					downloader.downloadFile(downUrl, apkFile.getParent(), APK_NAME);
					success = true;
				} catch (IOException e) {
					Log.e(TAG, "download " + downUrl, e);
					success = false;
				}
				// Copied into a final local so the posted Runnable can read it.
				final boolean ok = success;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared on the main thread before the callbacks, so a listener can start
						// a new download from them.
						isDownloading = false;
						if (ok) {
							if (downListener != null) {
								downListener.onDownUpdateSuccess();
							} else {
								installApk();
							}
						} else {
							if (downListener != null) {
								downListener.onDownUpdateFail();
							} else {
								Toast.makeText(UpdateVersionService.this, "下载失败", Toast.LENGTH_SHORT).show();
							}
						}
						// Stops only without a listener; a bound listener keeps the service alive
						// so it can call installApk later.
						if (downListener == null) {
							stopSelf();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 把下载好的安装包交给系统安装
	 */
	public void installApk() {
		// Does nothing when no package has been downloaded.
		if (!apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because the activity is started from a Service context, not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
