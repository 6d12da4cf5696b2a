/*
 * Posts one file and its string parameters as a multipart form with Apache HttpClient, blocking
 * the calling thread until the response is read. The observer passed in is registered only for
 * that call: it receives Long percentages as the body is written, then a single
 * FileUploadResponseContent holding the upload entity, response text and status code. On any
 * failure that final result still arrives, with null text and status -1, after which the observer
 * is removed and the connection manager shut down. Each call builds a new client and context,
 * overwriting the fields.
 */
package com.talsarel.personreadbean.common.task;

import android.util.Log;

import com.talsarel.personreadbean.common.Entity.UploadFileEntity;
import com.talsarel.personreadbean.common.Entity.UploadMultiPartEntity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class FileUploader extends Observable {
	
	/**
	 * Result object sent as the last notification of an upload; inner and non-static, so it can
	 * only be created through a FileUploader instance.
	 */
	public class FileUploadResponseContent {

		
		private UploadFileEntity toUploadFile;
		private String responseText;
		private int statusCode;
		
		public FileUploadResponseContent(UploadFileEntity _toUploadFile, String _responseText, int _statusCode){
			
			toUploadFile = _toUploadFile;
			statusCode = _statusCode;
			responseText = _responseText;
		}

		public UploadFileEntity getToUploadFile() {
			return toUploadFile;
		}

		public void setToUploadFile(UploadFileEntity toUploadFile) {
			this.toUploadFile = toUploadFile;
		}

		public int getStatusCode() {
			return statusCode;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}

		public String getResponseText() {
			return responseText;
		}

		public void setResponseText(String responseText) {
			this.responseText = responseText;
		}
		
		


		
	}

	private static final String TAG = FileUploader.class.getSimpleName();
	private HttpClient httpClient;
	private HttpContext httpContext;

	/**
	 * Must not run on Android's main thread because execute blocks on the network.
	 */
	public void uploadFile(final UploadFileEntity _toUploadFile, String _url, Observer _observer){
		Log.v(TAG,"--- uploadFile :" + _url);
		
		final long totalSize;
		httpClient = new DefaultHttpClient();
		httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(_url);
		// Added before any part is built, so it gets the final notification even if building
		// fails.
		addObserver(_observer);
		
		UploadMultiPartEntity multipartEntity = new UploadMultiPartEntity();

		
		String serverResponseString = null;
		// Stays -1 whenever an exception stops the request before a status line is read.
		int statusCode = -1;
		

		try {

			HashMap<String, String> extraData = _toUploadFile.getParams();
			
			Set<Map.Entry<String, String>> extraSet = extraData.entrySet();
			// Each parameter becomes a UTF-8 text part named by its key, added before the file
			// part.
			for(Map.Entry<String, String> entry: extraSet){
				StringBody stringBody = new StringBody(entry.getValue(),Charset.forName("UTF-8"));
				multipartEntity.addPart(entry.getKey(), stringBody);
			}
			
			File file = _toUploadFile.getFile();
			// With a null file only the text parts are sent; otherwise the file goes in a part
			// named "file".
			if(file!=null){
				FileBody fileBody = new FileBody( file );
				multipartEntity.addPart("file", fileBody);
			}

			totalSize = multipartEntity.getContentLength();
			Log.d(TAG, "totalSize :" + totalSize);
			
			multipartEntity.setListener(new UploadMultiPartEntity.ProgressListener(){
				@Override
				public void transferred(long num) {
                    Log.d(TAG, " transferred :" + num);
                    // For a total of 200,000 bytes and 50,000 transferred, percent is
                    // 50,000*100/200,000 = 25.
                    long percent = (num*100)/totalSize; 
                    Log.v(TAG,"totalSize :" + totalSize + " num :" + num + " percent :" + percent);
                    // Observable ignores notifyObservers unless setChanged was called first, so
                    // each progress step sets it again.
                    setChanged();
					notifyObservers(Long.valueOf(percent));
				}              
           }); 

			httpPost.setEntity(multipartEntity);

			// The response body is read in full before the status code is taken.
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponseString = EntityUtils.toString(response.getEntity());
			
			statusCode = response.getStatusLine().getStatusCode();
			Log.d(TAG, "serverResponse :" + serverResponseString);
			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Runs after success or any caught exception, so observers always get exactly one
			// result object.
			setChanged();
			FileUploadResponseContent content = new FileUploadResponseContent(_toUploadFile, serverResponseString, statusCode);
			notifyObservers(content);
			deleteObserver(_observer);
			httpClient.getConnectionManager().shutdown();

		}
	}

	
}
