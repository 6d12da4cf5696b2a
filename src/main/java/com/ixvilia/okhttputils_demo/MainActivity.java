/*
 * Screen with four buttons that start and cancel an upload and a download, showing progress on one
 * pie view. The upload button sends a POST with headers, string params and a local image file. Its
 * reply is parsed through JsonCallback into a RequestInfo. The download button fetches a video
 * into external storage. Each request is tagged with the file path or download URI it uses, so the
 * cancel buttons and onDestroy can stop it with cancelTag. The two inner callback classes report
 * each stage of their request on the shared pie view.
 */
package com.ixvilia.okhttputils_demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixvilia.okhttputils_demo.Bean.RequestInfo;
import com.ixvilia.okhttputils_demo.callback.JsonCallback;
import com.ixvilia.okhttputils_demo.ui.ProgressPieView;
import com.talsarel.personreadbean.R;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";

    /**
     * The JSON is passed through Uri.encode so its quotes, braces, commas and brackets reach the
     * server as one query-string value.
     */
    String param = "{\"id\":9,\"type\":9,\"member_id\":1,\"operate\":\"cut\",\"img\":[\"275,385\"]}";
    private String URL = "http://upload.example/uploadImg?param=" + android.net.Uri.encode(param);
    private String last_url = URL;
    /**
     * Ends with a separator so a bare file name can be appended directly.
     */
    private String sdcard_root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    //上传文件路径
    private String filePath;
    //下载路径
    private String downLoadUri;

    private ProgressPieView mRoundProgressBar;
    private int currentProgess = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok_main);

        Button button = (Button) findViewById(R.id.sendGet);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // filePath is only assigned here, and it is also the upload's tag. Until the first
                // click, the cancel button and onDestroy pass a null tag.
                filePath = sdcard_root + "1.JPG";
                // The tag must be the same string later given to cancelTag, or the cancel button
                // cannot find this request.
                PostRequest indexBuilder = OkHttpUtils.post(last_url).tag(filePath)
                        .headers("header1", "headerValue1")
                        .headers("header2", "headerValue2")
                        .params("param1", "paramValue1")// 这里可以上传参数，上传文件的时候也可以传参
                        .params("param2", "paramValue2");
                // The File param is sent along with the string params. RequestInfo.class tells
                // JsonCallback which type to build from the reply.
                indexBuilder.params("file", new File(filePath))
                        .execute(new ProgressUpCallBack<RequestInfo>(MainActivity.this, RequestInfo.class));
            }
        });

        Button cancleBtn = (Button) findViewById(R.id.cancel_action);

        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Cancels by the tag set on the upload request, which is the current filePath.
                OkHttpUtils.getInstance().cancelTag(filePath);

            }
        });

        Button download_action = (Button) findViewById(R.id.download_action);

        download_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    // The URI is stored in the field because it doubles as the download tag used
                    // by the cancel button and onDestroy.
                    downLoadUri = "http://static.example/original/group1/M00/00/B5/CoQtrVdgtoCAJN7aAHDeSa6oSDc331.mp4";
                    GetRequest getRequest = OkHttpUtils.get(downLoadUri).tag(downLoadUri)
                            .headers("header1", "headerValue1")
                            .params("param1", "paramValue1");

                    // FileCallback saves the body as test.mp4 under a temp folder at the external
                    // storage root.
                    getRequest.execute(new DownloadFileCallBack(Environment.getExternalStorageDirectory() + "/temp", "test.mp4"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MyUploadListener", "取消:" + e.getLocalizedMessage());
                }
            }
        });

        Button download_cancle = (Button) findViewById(R.id.download_cancle);

        download_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                OkHttpUtils.getInstance().cancelTag(downLoadUri);

            }
        });


        // Looked up after the listeners are set, which works because clicks cannot arrive before
        // onCreate returns.
        mRoundProgressBar = (ProgressPieView) findViewById(R.id.civ);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any upload or download still running, using the same tags the click handlers set,
        // once the screen is gone.
        OkHttpUtils.getInstance().cancelTag(filePath);
        OkHttpUtils.getInstance().cancelTag(downLoadUri);
    }


    /**
     * Upload callback: JsonCallback does the parsing, and these overrides mirror each request
     * stage as text and progress on the pie view.
     */
    private class ProgressUpCallBack<T> extends JsonCallback<T> {
        public ProgressUpCallBack(Activity activity, Class<T> clazz) {//如果是泛型采用 Type形式的构造方法
            super(clazz);
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);
            mRoundProgressBar.setText("上传中...");

        }

        @Override
        public void onResponse(boolean isFromCache, T s, Request request, Response response) {
            mRoundProgressBar.setText("完成");
            Log.i("MyUploadListener", "完成" + response.toString());
            // The cast holds only because this callback is always built with RequestInfo.class. T
            // itself is not checked here.
            RequestInfo info = (RequestInfo) s;
            Log.i("MyUploadListener", "返回路径:" + info.getOriginal());
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            mRoundProgressBar.setText("出错");

            // The exception may be null, in which case only the label is logged.
            Log.i("MyUploadListener", "出错" + (e == null ? "" : e.getLocalizedMessage()));
        }

        @Override
        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            String crrent = Formatter.formatFileSize(getApplicationContext(), currentSize);
            String total = Formatter.formatFileSize(getApplicationContext(), totalSize);
            String netSpeed = Formatter.formatFileSize(getApplicationContext(), networkSpeed);
            // progress is a fraction from 0 to 1, turned into a percent with two decimals. For
            // example, 0.123456 becomes round(1234.56)=1235, then 12.35.
            float pro = (Math.round(progress * 10000) * 1f) / 100;
            mRoundProgressBar.setText(pro + "%");
            // The view takes a whole percent. For example, 0.123456 gives 12.
            mRoundProgressBar.setProgress((int) (progress * 100));
            Log.i("MyUploadListener", "当前进度" + progress);
        }

    }

    /**
     * Current time formatted to the millisecond.
     */
    private String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        String time = df.format(new Date());
        return time;
    }

    /**
     * Download callback: FileCallback writes the file, and these overrides report each stage on
     * the same pie view as the upload.
     */
    private class DownloadFileCallBack extends FileCallback {

        public DownloadFileCallBack(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
        }

        @Override
        public void onBefore(BaseRequest request) {
            mRoundProgressBar.setText("下载中");

        }

        @Override
        public void onResponse(boolean isFromCache, File file, Request request, Response response) {
            mRoundProgressBar.setText("下载完成");
        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            String crrent = Formatter.formatFileSize(getApplicationContext(), currentSize);
            String total = Formatter.formatFileSize(getApplicationContext(), totalSize);
            String netSpeed = Formatter.formatFileSize(getApplicationContext(), networkSpeed);
            // The percentage text set two lines below replaces this speed text in the same call.
            mRoundProgressBar.setText(netSpeed + "/S");
            float pro = (Math.round(progress * 10000) * 1f) / 100;
            mRoundProgressBar.setText(pro + "%");
            // Max is set to 100 so the whole-percent value passed to setProgress spans the full
            // view.
            mRoundProgressBar.setMax(100);
            mRoundProgressBar.setProgress((int) (progress * 100));
            Log.i("MyUploadListener", "当前进度" + progress);
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            // The base handler runs first, then the view shows the error label.
            super.onError(isFromCache, call, response, e);
            mRoundProgressBar.setText("下载出错");
            Log.i("MyUploadListener", "出错" + (e == null ? "" : e.getLocalizedMessage()));
        }
    }

}
