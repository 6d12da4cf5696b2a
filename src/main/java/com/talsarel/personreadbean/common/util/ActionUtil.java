/*
 * Runs a BaseAction as a JSON HTTP POST on background threads and reports back through a Handler
 * Message whose what is the caller's MSG_ID. doAction sets the request parameters on a new thread,
 * and requestServerWithMsg starts a further thread with a fresh client that has connect and read
 * timeouts. sendJson posts the action's JSON body to the address returned by toJson, and
 * receiveJson parses the reply. On success the message carries arg1 = 1 and the JSONObject in obj;
 * on failure obj holds a text from getMSGStr.
 */
package com.talsarel.personreadbean.common.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.BaseAction;
import com.lidroid.xutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;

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

public class ActionUtil {
	private static final String TAG = ActionUtil.class.getSimpleName();

	public static void doAction(final Handler mHandler,
			final HashMap<String, String> parameters, final BaseAction mBaseAction,
			final int MSG_ID) {
		// With no action, the error message is sent at once on the calling thread and no request
		// is made.
		if (mBaseAction == null) {
			Message msg = mHandler.obtainMessage(MSG_ID);
			msg.obj = "未传入参数！";
			mHandler.sendMessage(msg);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mBaseAction.setRequestParameters(parameters);
					requestServerWithMsg(mBaseAction, mHandler,
							mHandler.obtainMessage(MSG_ID));
				}
			}).start();
		}
	}

	public static void requestServerWithMsg(final BaseBusiness mBusiness,
			final Handler mHandler, final Message msg) {
		final HttpClient client = initHttpClient();
		// The try only covers creating and starting the thread; exceptions thrown inside run are
		// not caught here.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final HttpResponse response = sendJson(mBusiness, mHandler,
								client, msg);
						// A null response means execute threw, and sendJson has already sent the
						// message with the error text, so returning here avoids sending it a
						// second time.
						if (response == null) {
							return;
						}
						Log.v(TAG,
								"msg what :" + msg.what + "msg arg1 :" + msg.arg1
										+ "arg2 :" + msg.arg2);
						if (response.getStatusLine() != null
								&& response.getStatusLine().getStatusCode() == 200) {
							JSONObject receiveMessageJSon = receiveJson(response);
							if (receiveMessageJSon != null) {
								msg.arg1 = 1;
								msg.obj = receiveMessageJSon;
							} else {
								// A 200 reply whose body could not be read or parsed as JSON.
								msg.obj = getMSGStr(Constant.HTTP_RESPONSE_EXCEPTION);
							}
							mHandler.sendMessage(msg);
						} else {
							msg.obj = getMSGStr(Constant.HTTP_NO_RESPONSE);
							mHandler.sendMessage(msg);
						}
					} finally {
						// Runs on every exit from run, including the early return, so the client's
						// connections are always released.
						client.getConnectionManager().shutdown();
					}
				}
			}).start();
		} catch (Exception e) {
			msg.obj = getMSGStr(Constant.HTTP_EXEC_EXCEPTION);
			mHandler.sendMessage(msg);
		}
	}

	private static HttpResponse sendJson(BaseBusiness mBusiness,
			Handler mHandler, HttpClient client, Message msg) {
		// The string from toJson is used as the request address; the body is set only when
		// getRequestJsonObject returns a non-null object.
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
			msg.obj = getMSGStr(Constant.NET_CONNECT_TIMEOUT);
			mHandler.sendMessage(msg);
			mHttpPost.abort();
		} catch (ClientProtocolException e) {
			msg.obj = getMSGStr(Constant.HTTP_EXEC_EXCEPTION);
			mHandler.sendMessage(msg);
			e.printStackTrace();
			mHttpPost.abort();
		} catch (IOException e) {
			msg.obj = getMSGStr(Constant.HTTP_EXEC_EXCEPTION);
			mHandler.sendMessage(msg);
			e.printStackTrace();
			mHttpPost.abort();
		}
		return response;
	}

	/**
	 * Any failure while reading, decoding or parsing yields null, which the caller reports as
	 * HTTP_RESPONSE_EXCEPTION.
	 */
	private static JSONObject receiveJson(HttpResponse response) {
		JSONObject object = null;
		try {
			HttpEntity entity = response.getEntity();
			BufferedInputStream bis = new BufferedInputStream(
					entity.getContent());
			byte[] strByte = IOUtils.readInputStream(bis);
			bis.close();
			String str = new String(strByte, "UTF-8");
			object = new JSONObject(str);
		} catch (Exception e) {
		}
		return object;
	}

	private static HttpClient initHttpClient() {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
				Constant.NET_CONNECT_TIMEOUT);
		client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
				Constant.NET_REQUEST_TIMEOUT);
		return client;
	}

	/**
	 * A code not listed here gives an empty string.
	 */
	public static String getMSGStr(int MSG_CODE) {
		String msg = "";
		switch (MSG_CODE) {
		case Constant.NET_CONNECT_TIMEOUT:
			msg = "连接超时！";
			break;
		case Constant.HTTP_NO_RESPONSE:
			msg = "请求未响应！";
			break;
		case Constant.HTTP_RESPONSE_EXCEPTION:
			msg = "请求响应异常！";
			break;
		case Constant.HTTP_EXEC_EXCEPTION:
			msg = "请求异常！";
			break;
		}
		return msg;
	}

}
