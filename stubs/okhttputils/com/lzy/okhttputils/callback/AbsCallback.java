/*
 * Stand-in for okhttputils 1.x (com.lzy.okhttputils) AbsCallback: the calls a request makes on its
 * callback. parseNetworkResponse runs on the network thread; the others on the main thread.
 * There is no response cache here, so isFromCache is always false.
 */
package com.lzy.okhttputils.callback;

import android.util.Log;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {

	/** 请求开始前，在发起请求的线程上调用 */
	public void onBefore(BaseRequest request) {
	}

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

	public void onError(boolean isFromCache, Call call, Response response, Exception e) {
		Log.w("OkHttpUtils", "request failed: " + call.request().url(), e);
	}

	public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}

	public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}
}
