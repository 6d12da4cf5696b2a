/*
 * Uploads one or more local files as a multipart POST off the UI thread and hands the server's
 * reply to an OtherUploadTaskListener. doInBackground builds the multipart body from the path list
 * and wraps it in OtherUploadProgressOutHttpEntity to report transfer percentages. It then picks
 * the target URL from flag and calls uploadFile, and onPostExecute passes the resulting string to
 * the listener.
 */
package com.talsarel.personreadbean.asyncTask;

import android.os.AsyncTask;

import com.talsarel.personreadbean.asyncTask.entiry.OtherUploadProgressOutHttpEntity;
import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;
import com.talsarel.personreadbean.asyncTask.interf.OtherUploadTaskListener;
import com.talsarel.personreadbean.asyncTask.interf.ProgressListener;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件的异步任务
 * 
 * 
 */
public class OtherFileUploadTask extends AsyncTask<ParmsEntity, Integer, String> {

	/**
	 * 监听器
	 */
	private OtherUploadTaskListener listener;
	private String serviceAddre;
	private String flag;
	/**
	 * 全部文件的大小
	 */
	private long totalSize;

	/**
	 * 构造器。
	 * 
	 * @param listener
	 *            监听器。
	 * @param serviceAddre
	 *            上传服务地址。
	 * @param flag
	 *            为 "1" 时上传截图。
	 */
	public OtherFileUploadTask(OtherUploadTaskListener listener, String serviceAddre,String flag) {
		this.listener = listener;
		this.serviceAddre = serviceAddre;
		this.flag = flag;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread; listener is used without a null check, so one must be set before
		// the task finishes.
		listener.uploadFileOperateResult(result);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	protected String doInBackground(ParmsEntity... uploadParms) {
		// The result is "" when there are no paths and null after any exception. Otherwise it is
		// whatever uploadFile returns: the body on HTTP 200, null on anything else.
		String result = "";
		ParmsEntity parms = uploadParms[0];
		try {
			if (parms != null && parms.getPathFileList() != null && parms.getPathFileList().size() > 0) {

				MultipartEntityBuilder entitys = MultipartEntityBuilder
						.create();

				for (int i = 0; i < parms.getPathFileList().size(); i++) {
					// Null paths are skipped; every file is sent under the same part name "file".
					if (parms.getPathFileList().get(i) != null) {
						entitys.addPart("file",
								new FileBody(new File(parms.getPathFileList().get(i))));
					}
				}

				HttpEntity httpEntitys = entitys.build();
				totalSize = httpEntitys.getContentLength();
				OtherUploadProgressOutHttpEntity otherProgressHttpEntity = new OtherUploadProgressOutHttpEntity(
						parms, httpEntitys, new ProgressListener() {
							@Override
							public void transferred(long num) {
								// The 100L makes the product a long, so large byte counts don't
								// overflow int; 512 of 2048 bytes gives 100*512/2048 = 25.
								publishProgress((int) (100L * num / totalSize));
							}
						});

            	String targetURL;
        		// Flag "1" sends a fixed query; any other flag URL-encodes the JSON from parms as
        		// UTF-8 into the param query value.
        		if("1".equals(flag)){
        	         targetURL = serviceAddre + "?id=3&type=3&operate=screenshot";

        		}else{
        			targetURL = serviceAddre + "?param="+ URLEncoder.encode(parms.getJson().toString(), "UTF-8");

        		}
				result = uploadFile(targetURL,
						otherProgressHttpEntity);

			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 上传文件
	 * 
	 * @param targerURL
	 *            上传地址
	 * @param httpPost
	 *            封装前台上传参数
	 */
	public synchronized String uploadFile(String targerURL,
			OtherUploadProgressOutHttpEntity httpPost) {
		String imgPath = null;
		// A fresh client is made per call, so nothing is shared between uploads; the finally block
		// shuts down its connection manager whatever the outcome.
		HttpClient  httpclient = new DefaultHttpClient();

		httpclient.getParams().setParameter(
				CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// Only the connect phase is limited, to 5000 ms; no read timeout is set here.
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		HttpPost httpClientPost = new HttpPost(targerURL);
		httpClientPost.setEntity(httpPost);
		try {
			HttpResponse httpResponse = httpclient.execute(httpClientPost);
			// Any status other than 200, and any exception, leaves imgPath null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				imgPath = EntityUtils
						.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭连接,释放资源
			if (httpclient != null && httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		return imgPath;
	}

	public OtherUploadTaskListener getListener() {
		return listener;
	}

	public void setListener(OtherUploadTaskListener listener) {
		this.listener = listener;
	}
}
