/*
 * Blocking POST for the upload service: it runs on the caller's thread, so it must be called off
 * the main thread, where Android rejects network access. Each call builds its own HttpClient with
 * timeouts from Constant and shuts it down before returning.
 */
package com.talsarel.personreadbean.netupload;

import android.util.Log;

import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.net.RemoteServerResponseContent;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 后台上传服务用: 同步 POST 请求字符串并返回响应
 */
public class UploadRequestRemoteServer {

	private static final String TAG = UploadRequestRemoteServer.class.getSimpleName();

	/**
	 * @param url 请求地址
	 * @param requestBody 请求内容
	 * @param uid 所属的待上传动态
	 * @return 响应(地址、文本、状态码、uid); 请求失败时为 null
	 */
	public RemoteServerResponseContent httpPost(String url, String requestBody, String uid) {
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
			int statusCode = response.getStatusLine().getStatusCode();
			// A failure here, after the status is known, still ends in the catch, so every failure
			// returns null and the status is lost.
			String responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
			// uid is carried through so the caller can match the response to its pending item.
			return new RemoteServerResponseContent(url, responseText, statusCode, uid);
		} catch (Exception e) {
			Log.e(TAG, "request " + url + " failed: " + e.getMessage());
			return null;
		} finally {
			// Runs before the caller receives the result, whether it is the response or null.
			client.getConnectionManager().shutdown();
		}
	}
}
