/*
 * Downloads one URL into a file on the calling thread and reports progress, failure and completion
 * through optional listeners, which must be set before downloadFile. Progress is reported only
 * when the server sends a length. On any I/O failure the partial file is deleted and the fail
 * listener runs, and the exception still reaches the caller. The finish listener runs only after
 * the whole body has been written and the file closed.
 */
package com.talsarel.personreadbean.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载一个文件（在调用线程上执行，回调也在该线程）
 */
public class FileDownloader {
	private OnDownloadFailLinstener mDownloadFailLinstener;
	private OnDownloadOverListerner mOnDownloadOverListerner;
	private OnDownloadingListerner mOnDownloadingListerner;

	/**
	 * 下载 url 到 dir/fileName；失败时删除不完整的文件并回调失败后抛出异常
	 */
	public void downloadFile(String url, String dir, String fileName) throws IOException {
		File file = new File(dir, fileName);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// The result of mkdirs is ignored. A directory that cannot be made shows up as a
			// FileNotFoundException from the stream below, which goes down the failure path.
			new File(dir).mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			// Any status other than 200 is thrown as an IOException, so it gets the same cleanup
			// and fail callback as a broken read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			// -1 when the length is unknown; the total > 0 check then skips every progress call.
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int downloaded = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				downloaded += n;
				if (mOnDownloadingListerner != null && total > 0) {
					mOnDownloadingListerner.onDownloading(downloaded, total);
				}
			}
			// Closed inside try so that a failed close counts as a failure. Setting out to null
			// stops the catch from closing it a second time.
			out.close();
			out = null;
		} catch (IOException e) {
			FileUtils.closeQuietly(out);
			file.delete();
			if (mDownloadFailLinstener != null) {
				mDownloadFailLinstener.OnDownloadFail();
			}
			throw e;
		} finally {
			FileUtils.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (mOnDownloadOverListerner != null) {
			mOnDownloadOverListerner.onDownloadOver();
		}
	}

	public void setmDownloadFailLinstener(OnDownloadFailLinstener listener) {
		mDownloadFailLinstener = listener;
	}

	public void setmOnDownloadOverListerner(OnDownloadOverListerner listener) {
		mOnDownloadOverListerner = listener;
	}

	public void setmOnDownloadingListerner(OnDownloadingListerner listener) {
		mOnDownloadingListerner = listener;
	}

	public interface OnDownloadFailLinstener {
		void OnDownloadFail();
	}

	public interface OnDownloadOverListerner {
		void onDownloadOver();
	}

	public interface OnDownloadingListerner {
		void onDownloading(int downSize, int totalSize);
	}
}
