/*
 * Stand-in for okhttputils 1.x (com.lzy.okhttputils) BaseRequest: the chain shared by GET and POST
 * (tag, headers, params, callback) and its execution on okhttp 3, either synchronous (execute(),
 * the caller reads the Response) or queued (execute(callback): onBefore, then parseNetworkResponse
 * on the network thread and onResponse / onError on the main thread; an HTTP error status is an error).
 */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
	protected final String mUrl;
	protected final List<String[]> mParams = new ArrayList<String[]>();
	protected AbsCallback<?> mCallback;
	private final Headers.Builder mHeaders = new Headers.Builder();
	private Object mTag;

	protected BaseRequest(String url) {
		mUrl = url;
	}

	public R tag(Object tag) {
		mTag = tag;
		return self();
	}

	public R headers(String key, String value) {
		mHeaders.add(key, value);
		return self();
	}

	public R params(String key, String value) {
		mParams.add(new String[] { key, value });
		return self();
	}

	public R setCallback(AbsCallback callback) {
		mCallback = callback;
		return self();
	}

	/** 子类设置地址、方法和请求体 */
	protected abstract Request build(Request.Builder builder);

	/** 还没发出就注定失败的原因（如要上传的文件不在），没有则为 null */
	protected IOException unsendable() {
		return null;
	}

	public Response execute() throws IOException {
		IOException unsendable = unsendable();
		if (unsendable != null) {
			throw unsendable;
		}
		return newCall().execute();
	}

	public <T> void execute(final AbsCallback<T> callback) {
		mCallback = callback;
		callback.onBefore(this);
		Call call = newCall();
		IOException unsendable = unsendable();
		if (unsendable != null) {
			sendError(callback, call, null, unsendable);
			return;
		}
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(callback, call, null, e);
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					if (!response.isSuccessful()) {
						sendError(callback, call, response, new IOException("HTTP " + response.code()));
						return;
					}
					final T data = callback.parseNetworkResponse(response);
					OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(false, data, call.request(), response);
						}
					});
				} catch (Exception e) {
					sendError(callback, call, response, e);
				} finally {
					response.close();
				}
			}
		});
	}

	private Call newCall() {
		Request.Builder builder = new Request.Builder().tag(mTag).headers(mHeaders.build());
		return OkHttpUtils.getInstance().getOkHttpClient().newCall(build(builder));
	}

	private static void sendError(final AbsCallback<?> callback, final Call call, final Response response,
			final Exception e) {
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				callback.onError(false, call, response, e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private R self() {
		return (R) this;
	}
}
