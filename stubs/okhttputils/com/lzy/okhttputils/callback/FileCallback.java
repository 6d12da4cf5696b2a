/*
 * Stand-in for okhttputils 1.x (com.lzy.okhttputils) FileCallback: writes the response body to
 * destFileDir/destFileName, reporting downloadProgress on the main thread, and answers that file.
 */
package com.lzy.okhttputils.callback;

import android.os.SystemClock;

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
	private final String mDestFileDir;
	private final String mDestFileName;

	public FileCallback(String destFileDir, String destFileName) {
		mDestFileDir = destFileDir;
		mDestFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response) throws Exception {
		File dir = new File(mDestFileDir);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, mDestFileName);
		ResponseBody body = response.body();
		long total = body.contentLength();
		InputStream in = body.byteStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			long start = SystemClock.elapsedRealtime();
			long lastReport = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				long now = SystemClock.elapsedRealtime();
				if (now - lastReport >= 200) {
					lastReport = now;
					postProgress(done, total, start, now);
				}
			}
			postProgress(done, total > 0 ? total : done, start, SystemClock.elapsedRealtime());
		} finally {
			out.close();
			in.close();
		}
		return file;
	}

	private void postProgress(final long done, final long total, long start, long now) {
		final long speed = now > start ? done * 1000 / (now - start) : 0;
		final float progress = total > 0 ? done * 1f / total : 0;
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				downloadProgress(done, total, progress, speed);
			}
		});
	}
}
