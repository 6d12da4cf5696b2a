/*
 * Uploads files as one multipart POST off the UI thread. Each non-null path becomes a part named
 * file, and OtherUploadProgressOutHttpEntity reports bytes written, which become percent updates.
 * flag picks the query. uploadFile returns the response text only for status 200, and
 * onPostExecute passes that text, or null, to the listener with fileId.
 */
package com.talsarel.personreadbean.asyncTask;

import android.os.AsyncTask;

import com.talsarel.personreadbean.asyncTask.entiry.OtherUploadProgressOutHttpEntity;
import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;
import com.talsarel.personreadbean.asyncTask.interf.ProgressListener;
import com.talsarel.personreadbean.asyncTask.interf.UploadFileMoreTaskListener;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件(每个文件一个 file 部分)的异步任务, 结束后把服务器返回的文本交给监听器
 */
public class FileUploadMoreTask extends AsyncTask<ParmsEntity, Integer, String> {

	private UploadFileMoreTaskListener listener;
	private String serviceAddre;
	private String flag;
	private String fileId;
	/**
	 * 全部文件的大小
	 */
	private long totalSize;

	/**
	 * @param listener 监听器
	 * @param serviceAddre 上传服务地址
	 * @param flag 为 "1" 时上传截图, 否则以 param 附带 json 参数
	 * @param fileId 原样交回监听器
	 */
	public FileUploadMoreTask(UploadFileMoreTaskListener listener, String serviceAddre, String flag, String fileId) {
		this.listener = listener;
		this.serviceAddre = serviceAddre;
		this.flag = flag;
		this.fileId = fileId;
	}

	@Override
	protected String doInBackground(ParmsEntity... uploadParms) {
		String result = null;
		// Only the first argument is used.
		ParmsEntity parms = uploadParms[0];
		try {
			// With no entity or no paths nothing is sent, and the listener still gets null.
			if (parms != null && parms.getPathFileList() != null && parms.getPathFileList().size() > 0) {
				MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
				for (int i = 0; i < parms.getPathFileList().size(); i++) {
					if (parms.getPathFileList().get(i) != null) {
						// All parts share the name file and keep list order.
						entitys.addPart("file", new FileBody(new File(parms.getPathFileList().get(i))));
					}
				}
				HttpEntity httpEntitys = entitys.build();
				// A length of zero or below means unknown, which disables progress updates.
				totalSize = httpEntitys.getContentLength();
				OtherUploadProgressOutHttpEntity progressHttpEntity = new OtherUploadProgressOutHttpEntity(parms,
						httpEntitys, new ProgressListener() {
							@Override
							public void transferred(long num) {
								if (totalSize > 0) {
									// 100L keeps the product in long: 50000 of 200000 bytes gives
									// 100*50000/200000 = 25.
									publishProgress((int) (100L * num / totalSize));
								}
							}
						});
				String targetURL;
				// Flag "1" sends a fixed screenshot query without JSON. Any other value, null
				// included, sends the URL-encoded JSON text as param.
				if ("1".equals(flag)) {
					targetURL = serviceAddre + "?id=3&type=3&operate=screenshot";
				} else {
					targetURL = serviceAddre + "?param=" + URLEncoder.encode(String.valueOf(parms.getJson()), "UTF-8");
				}
				result = uploadFile(targetURL, progressHttpEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			// AsyncTask runs this on the UI thread, and it receives null after any failure.
			listener.uploadFileOperateResult(result, fileId);
		}
	}

	/**
	 * @return 服务器返回的文本, 失败时为 null
	 */
	private String uploadFile(String targetURL, HttpEntity entity) {
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		// A fresh client is made for each upload, using HTTP/1.1 with a 30 second connection
		// timeout.
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		HttpPost httpPost = new HttpPost(targetURL);
		httpPost.setEntity(entity);
		try {
			HttpResponse httpResponse = httpclient.execute(httpPost);
			// Any other status gives null, even when a body came back.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases this one-off client's connections on success and failure alike.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
}
