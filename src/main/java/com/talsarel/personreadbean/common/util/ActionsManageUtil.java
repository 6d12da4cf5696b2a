/*
 * Lazily created singleton that sends BaseBusiness requests as JSON POSTs, one new thread and one
 * new HttpClient per call, and writes the parsed reply back into the business object through
 * fromJson. requestServerWithMsg reports through a Handler: the caller's Message is sent unchanged
 * on success, or with what replaced by a Constant code on failure. requestServer runs the same
 * request with no notification at all. Each worker thread shuts its client's connection manager
 * down when it finishes.
 */
package com.talsarel.personreadbean.common.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;
import com.talsarel.personreadbean.constant.Constant;

public class ActionsManageUtil {
	private static ActionsManageUtil mDataManage;
	public static final String TAG = ActionsManageUtil.class.getSimpleName();

	private String str = null;

	private ActionsManageUtil() {
	}

	private HttpClient initHttpClient() {
		// 初始化HttpClient
		HttpClient client = new DefaultHttpClient();
		// 设置超时时间
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
				Constant.NET_CONNECT_TIMEOUT);
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
				Constant.NET_REQUEST_TIMEOUT);
		return client;
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ActionsManageUtil getInstance() {
		if (mDataManage == null) {
			mDataManage = new ActionsManageUtil();
		}
		return mDataManage;
	}

	/**
	 * When execute throws, the handler gets a separate message whose what is the error code, and
	 * the method returns null.
	 */
	private HttpResponse sendJson(BaseBusiness mBusiness,
			final Handler mHandler, HttpClient client) {
		// 通过HttpPost来构造一个post请求
		HttpPost mHttpPost = new HttpPost(mBusiness.toJson());
		HttpResponse response = null;
		StringEntity stringEntity = null;
		try {
			JSONObject o = mBusiness.getRequestJsonObject();
			if (o != null) {
				stringEntity = new StringEntity(o.toString(), "UTF-8");
			}
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		if (stringEntity != null) {
			mHttpPost.setEntity(stringEntity);
		}
		try {
			response = client.execute(mHttpPost);
		} catch (ConnectTimeoutException e) {
			mHandler.sendMessage(mHandler
					.obtainMessage(Constant.NET_CONNECT_TIMEOUT));
			mHttpPost.abort();
		} catch (ClientProtocolException e) {
			mHandler.sendMessage(mHandler
					.obtainMessage(Constant.HTTP_EXEC_EXCEPTION));
			e.printStackTrace();
			mHttpPost.abort();
		} catch (IOException e) {
			mHandler.sendMessage(mHandler
					.obtainMessage(Constant.HTTP_EXEC_EXCEPTION));
			e.printStackTrace();
			mHttpPost.abort();
		}
		return response;
	}

	/**
	 * Quiet variant for requestServer: any failure aborts the post and returns null without
	 * notifying anyone.
	 */
	private HttpResponse sendJson(BaseBusiness mBusiness, HttpClient client) {
		// 通过HttpPost来构造一个post请求
		HttpPost mHttpPost = new HttpPost(mBusiness.toJson());
		HttpResponse response = null;
		StringEntity stringEntity = null;
		try {
			JSONObject o = mBusiness.getRequestJsonObject();
			if (o != null) {
				stringEntity = new StringEntity(o.toString(), "UTF-8");
			}
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		if (stringEntity != null) {
			mHttpPost.setEntity(stringEntity);
		}
		try {
			response = client.execute(mHttpPost);
		} catch (ConnectTimeoutException e) {
			mHttpPost.abort();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			mHttpPost.abort();
		} catch (IOException e) {
			e.printStackTrace();
			mHttpPost.abort();
		}
		return response;
	}

	// 读取响应内容并交给mBusiness解析，失败时返回null
	private String receiveJson(BaseBusiness mBusiness, final Handler mHandler,
			HttpClient client, HttpResponse response) {
		// Returns non-null only after fromJson has run without throwing, so a non-null result
		// means the business object now holds the reply.
		String s = null;
		JSONObject dataJson;
		try {
			HttpEntity entity = response.getEntity();
			BufferedInputStream bis = new BufferedInputStream(
					entity.getContent());
			byte[] strByte = IOUtils.readInputStream(bis);
			String str = new String(strByte, "UTF-8");
			dataJson = new JSONObject(str);
			mBusiness.fromJson(dataJson);
			s = str;
		} catch (Exception e) {
		}
		return s;
	}

	public void requestServerWithMsg(final BaseBusiness mBusiness,
			final Handler mHandler, final Message msg) {
		final HttpClient client = initHttpClient();
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final HttpResponse response = sendJson(mBusiness, mHandler,
							client);
					Log.v(TAG,
							"msg what :" + msg.what + "msg arg1 :" + msg.arg1
									+ "arg2 :" + msg.arg2);
					// A null response or any status other than 200 is reported as
					// HTTP_NO_RESPONSE. When execute threw, this comes after the error-code
					// message that sendJson already sent, so the handler receives two messages.
					if (response != null && response.getStatusLine() != null
							&& response.getStatusLine().getStatusCode() == 200) {
						String receiveMessageString = receiveJson(mBusiness,
								mHandler, client, response);
						// On success the caller's Message goes out with its what unchanged, and
						// the data is read from the business object.
						if (receiveMessageString != null) {
							mHandler.sendMessage(msg);
						} else {
							msg.what = Constant.HTTP_RESPONSE_EXCEPTION;
							mHandler.sendMessage(msg);
						}
					} else {
						msg.what = Constant.HTTP_NO_RESPONSE;
						mHandler.sendMessage(msg);
					}
					client.getConnectionManager().shutdown();
				}
			}).start();
		} catch (Exception e) {
			msg.what = Constant.HTTP_EXEC_EXCEPTION;
			mHandler.sendMessage(msg);
			System.out.println("requestServerWithMsg exception "
					+ e.toString());
		}
	}

	public void requestServer(final BaseBusiness mBusiness) {
		final HttpClient client = initHttpClient();
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final HttpResponse response = sendJson(mBusiness, client);
					if (response != null && response.getStatusLine() != null
							&& response.getStatusLine().getStatusCode() == 200) {
						// The reply is parsed into the business object; the result is ignored, so
						// a parse failure goes unreported.
						receiveJson(mBusiness, null, client, response);
					}
					client.getConnectionManager().shutdown();
				}
			}).start();
		} catch (Exception e) {
			System.out.println("requestServerWithMsg exception "
					+ e.toString());
		}
	}
}
