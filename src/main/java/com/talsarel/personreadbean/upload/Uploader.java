/*
 * Performs one blocking multipart HTTP POST of a task's file and its JSON-decoded parameters and
 * reports to Observable observers. While bytes are sent, observers receive the UploadFileBean
 * itself with its progress and status 1. When the try block ends by success, HTTP error, caught
 * exception or abort, they receive a FileUploadResponseContent. The bean's status ends as 0 on
 * HTTP 200, and as 3 on any other code or a caught I/O error. cancel, called from another thread,
 * aborts the request in progress.
 */
package com.talsarel.personreadbean.upload;

import android.util.Log;

import com.talsarel.personreadbean.common.Entity.UploadMultiPartEntity;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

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

/**
 * 上传操作封装类
 */
public class Uploader extends Observable {

    private static final String TAG = Uploader.class.getSimpleName();
    /**
     * Rebuilt by each uploadFile call and kept in fields so that cancel can abort the current
     * httpPost.
     */
    private HttpClient httpClient;
    private HttpContext httpContext;
    private HttpPost httpPost;
    private Observer _observer;

    public Uploader() {
        super();
    }

    /**
     * 上传文件
     *
     * @param _toUploadFile
     * @param _url
     */
    public void uploadFile(final UploadFileBean _toUploadFile, String _url) {
        Log.v(TAG, "--- uploadFile :" + _url);
        httpClient = new DefaultHttpClient();
        httpContext = new BasicHttpContext();
        httpPost = new HttpPost(_url);
        String serverResponse = null;
        if (_observer != null) {
            addObserver(_observer);
        }
        // Stays -1 when no response arrives, and observers then see that value in
        // FileUploadResponseContent.
        int statusCode = -1;
        final UploadMultiPartEntity multipartEntity = new UploadMultiPartEntity();
        try {
            Gson gson = new Gson();
            // Gson fills userid and album_id from the matching JSON keys. Each map pair becomes a
            // UTF-8 text part, followed by the file as the part named file.
            UploadParams uploadParams = gson.fromJson(_toUploadFile.getParamsJson(), UploadParams.class) ;
            //参数
            for (Map.Entry<String, String> entry : uploadParams.getHashMap().entrySet()) {
                StringBody stringBody = new StringBody(entry.getValue(), Charset.forName("UTF-8"));
                multipartEntity.addPart(entry.getKey(), stringBody);
            }

            File file = new File(_toUploadFile.getFilePath());
            if (file != null) {
                FileBody fileBody = new FileBody(file);
                multipartEntity.addPart("file", fileBody);
            }
            /* Making server call */
            final long totalSize = multipartEntity.getContentLength();
            Log.d(TAG, "totalSize :" + totalSize);
            multipartEntity
                    .setListener(new UploadMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            Log.d(TAG, " transferred :" + num);
                            // Whole percent of totalSize: with totalSize 2000 and num 500, 100 *
                            // 500 / 2000 = 25; long division truncates.
                            long percent = (long) 100 * num / totalSize;

                            Log.v(TAG, "totalSize :" + totalSize + " num :" + num + " percent :" + percent);
                            _toUploadFile.setProgress(percent);
                            _toUploadFile.setStatus(1);
                            // Observable notifies only after setChanged, so each progress update
                            // needs its own call.
                            setChanged();
                            notifyObservers(_toUploadFile);
                        }
                    });

            httpPost.setEntity(multipartEntity);
            // Blocks until the response arrives; an abort from cancel makes it throw an
            // IOException, which is handled below as status 3.
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            serverResponse = EntityUtils.toString(response
                    .getEntity());
            statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, 	"serverResponse :" +  serverResponse);
            // Only exactly 200 counts as success; any other code, including other 2xx codes, gives
            // status 3.
            if (statusCode ==200) {
                _toUploadFile.setStatus(0);
            } else {
                _toUploadFile.setStatus(3);
            }
        } catch (UnsupportedEncodingException e) {
            _toUploadFile.setStatus(3);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            _toUploadFile.setStatus(3);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            _toUploadFile.setStatus(3);
        } finally {
            // Runs whether the try block succeeded, failed or was aborted. It sends the body, or
            // null if none was read, and the status code, then shuts down the connections of this
            // call's client.
            setChanged();
            notifyObservers(new FileUploadResponseContent(_toUploadFile,
                    serverResponse, statusCode));
            if (_observer != null) {
                deleteObserver(_observer);
            }
            httpClient.getConnectionManager().shutdown();
        }

    }

    /**
     * Unregisters _observer and aborts the request that uploadFile last created. Before any
     * uploadFile call httpPost is null, so nothing is aborted.
     */
    public void cancel() {
        if (_observer != null) {
            deleteObserver(_observer);
        }
        if (null != httpPost) {
            httpPost.abort();
        }
    }

    /**
     * Final result passed to observers, told apart from progress notifications, which pass the
     * UploadFileBean itself.
     */
    public class FileUploadResponseContent {
        private UploadFileBean toUploadFile;
        private String responseText;
        private int statusCode;

        public FileUploadResponseContent(UploadFileBean _toUploadFile,
                                         String _responseText,
                                         int _statusCode) {
            this.toUploadFile = _toUploadFile;
            this.statusCode = _statusCode;
            this.responseText = _responseText;
        }

        public UploadFileBean getToUploadFile() {
            return toUploadFile;
        }

        public void setToUploadFile(UploadFileBean toUploadFile) {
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


}
