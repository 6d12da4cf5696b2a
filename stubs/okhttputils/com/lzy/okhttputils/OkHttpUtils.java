/*
 * Stand-in for okhttputils 1.x (com.lzy.okhttputils) OkHttpUtils, on okhttp 3: the shared client,
 * the request chains, cancelling by tag, and the main-thread Handler callbacks are delivered on.
 */
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpUtils sInstance;

	private final OkHttpClient mOkHttpClient;
	private final Handler mDelivery;

	private OkHttpUtils() {
		mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(60, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.build();
		mDelivery = new Handler(Looper.getMainLooper());
	}

	public static synchronized OkHttpUtils getInstance() {
		if (sInstance == null) {
			sInstance = new OkHttpUtils();
		}
		return sInstance;
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	public Handler getDelivery() {
		return mDelivery;
	}

	/** 取消 tag 相同的排队中和进行中的请求 */
	public void cancelTag(Object tag) {
		if (tag == null) {
			return;
		}
		for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
