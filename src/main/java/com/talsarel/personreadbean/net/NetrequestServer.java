/*
 * Sends one POST per call on a new thread and reports the result to observers. requestServer
 * registers the observer, posts the body with timeouts from Constant, and always notifies, even
 * after an exception, with a ServerResponseContent. It then removes every registered observer.
 * Notification happens on the background thread, so observers must post any UI work to the main
 * thread.
 */
package com.talsarel.personreadbean.net;

import android.util.Log;

import com.talsarel.personreadbean.constant.Constant;

import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 在后台线程中向服务器 POST 请求字符串, 完成后把 ServerResponseContent(请求地址、响应文本、状态码)
 * 通知给观察者. 请求失败时状态码为 -1, 响应文本为 null.
 */
public class NetrequestServer extends Observable {

	private static final String TAG = NetrequestServer.class.getSimpleName();

	public void requestServer(final String url, final String requestBody, Observer observer) {
		addObserver(observer);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String responseText = null;
				// Stays -1 if execute throws; if reading the body fails after the status line, the
				// real code is reported with a null text.
				int statusCode = -1;
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, Constant.NET_CONNECT_TIMEOUT);
				client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, Constant.NET_REQUEST_TIMEOUT);
				try {
					HttpPost httpPost = new HttpPost(url);
					// A null body sends the POST with no entity.
					if (requestBody != null) {
						httpPost.setEntity(new StringEntity(requestBody, "UTF-8"));
					}
					HttpResponse response = client.execute(httpPost);
					statusCode = response.getStatusLine().getStatusCode();
					responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (Exception e) {
					Log.e(TAG, "request " + url + " failed: " + e.getMessage());
				} finally {
					// Runs on success and failure alike, releasing connections before observers
					// are told.
					client.getConnectionManager().shutdown();
				}
				// Without setChanged, notifyObservers does nothing.
				setChanged();
				notifyObservers(new ServerResponseContent(url, responseText, statusCode));
				// Clears the observers after one notification, so the next call starts with only
				// its own.
				deleteObservers();
			}
		}).start();
	}
}
