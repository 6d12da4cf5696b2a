/*
 * Stand-in for okhttputils 1.x (com.lzy.okhttputils) PostRequest: a form POST, or a multipart one
 * once a file is added; with a callback set, the upload reports upProgress on the main thread.
 */
package com.lzy.okhttputils.request;

import android.os.SystemClock;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest extends BaseRequest<PostRequest> {
	private final List<Object[]> mFiles = new ArrayList<Object[]>();

	public PostRequest(String url) {
		super(url);
	}

	public PostRequest params(String key, File file) {
		mFiles.add(new Object[] { key, file });
		return this;
	}

	@Override
	protected IOException unsendable() {
		for (Object[] part : mFiles) {
			if (!((File) part[1]).isFile()) {
				return new FileNotFoundException(((File) part[1]).getPath());
			}
		}
		return null;
	}

	@Override
	protected Request build(Request.Builder builder) {
		RequestBody body;
		if (mFiles.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (String[] param : mParams) {
				form.add(param[0], param[1]);
			}
			body = form.build();
		} else {
			MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (String[] param : mParams) {
				multipart.addFormDataPart(param[0], param[1]);
			}
			for (Object[] part : mFiles) {
				File file = (File) part[1];
				String type = URLConnection.guessContentTypeFromName(file.getName());
				MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
				multipart.addFormDataPart((String) part[0], file.getName(), RequestBody.create(mediaType, file));
			}
			body = multipart.build();
		}
		if (mCallback != null) {
			body = new ProgressBody(body, mCallback);
		}
		return builder.url(mUrl).post(body).build();
	}

	/** 数着写出的字节，把上传进度交给回调 */
	private static class ProgressBody extends RequestBody {
		private final RequestBody mBody;
		private final AbsCallback<?> mCallback;

		ProgressBody(RequestBody body, AbsCallback<?> callback) {
			mBody = body;
			mCallback = callback;
		}

		@Override
		public MediaType contentType() {
			return mBody.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return mBody.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			final long total = contentLength();
			final long start = SystemClock.elapsedRealtime();
			BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
				private long mDone;
				private long mLastReport;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					mDone += byteCount;
					long now = SystemClock.elapsedRealtime();
					if (now - mLastReport >= 200 || mDone == total) {
						mLastReport = now;
						post(mDone, total, now > start ? mDone * 1000 / (now - start) : 0);
					}
				}
			});
			mBody.writeTo(counting);
			counting.flush();
		}

		private void post(final long done, final long total, final long speed) {
			final float progress = total > 0 ? done * 1f / total : 0;
			OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
				@Override
				public void run() {
					mCallback.upProgress(done, total, progress, speed);
				}
			});
		}
	}
}
