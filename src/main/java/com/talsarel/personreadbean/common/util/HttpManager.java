package com.talsarel.personreadbean.common.util;

import com.google.gson.Gson;

import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步POST请求，结果以 HttpHelper.HttpResponseContent 通知给 Observer
 */
public class HttpManager {
	private static HttpManager mInstance;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	private HttpManager() {
	}

	public static synchronized HttpManager getInstance() {
		if (mInstance == null) {
			mInstance = new HttpManager();
		}
		return mInstance;
	}

	/**
	 * JSON请求：对象（或Map）转为JSON发送
	 */
	public void post(String url, Object request, Observer observer) {
		String body = request instanceof String ? (String) request : new Gson().toJson(request);
		send(url, body, "application/json; charset=utf-8", observer);
	}

	/**
	 * 发送已组装好的报文文本（Md5Util 签名报文）
	 */
	public void newPost(String url, String body, Observer observer) {
		send(url, body, "text/plain; charset=utf-8", observer);
	}

	private void send(final String url, final String body, final String contentType, Observer observer) {
		final HttpHelper helper = new HttpHelper();
		helper.addObserver(observer);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				helper.post(url, body, contentType);
			}
		});
	}
}
