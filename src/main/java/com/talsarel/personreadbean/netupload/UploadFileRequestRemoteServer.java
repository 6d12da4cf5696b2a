/*
 * Posts a prepared UploadFileHttpEntity to a URL through a caller-supplied HttpClient, and returns
 * the response body as a string only when the status is HTTP 200.
 */
package com.talsarel.personreadbean.netupload;

import com.talsarel.personreadbean.asyncTask.entiry.UploadFileHttpEntity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

/**
 * 用于向服务器上传文件
 */
public class UploadFileRequestRemoteServer {
	
	/**
	 * 向服务器端上传文件
	 * 注意：
	 *  使用的HttpClient由调用者传递进来。
	 *  
	 * @param url
	 * @param uploadFileHttpEntity
	 * @param httpClient
	 * @return 请求成功时服务器返回的内容，否则为null
	 */
	public synchronized String uploadFile(String url, UploadFileHttpEntity uploadFileHttpEntity,HttpClient httpClient) {
		//获得一个HttpPost实体请求实例
		String imgPath = null;
		// The method is synchronized on the instance, so a shared uploader sends one file at a
		// time.
		HttpPost httpPost = new HttpPost(url);
		//将上传实体设置给post请求
		httpPost.setEntity(uploadFileHttpEntity);
		
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Any status other than 200 leaves imgPath null even when the server sent a body, e.g.
			// a 201 reply.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				imgPath = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return imgPath;
	}//end uploadFile method

}
