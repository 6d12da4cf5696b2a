/*
 * Popup that offers three ways to add media to a milestone album: pick local pictures, take a
 * camera photo, or start video recording through a listener. Picking pictures opens
 * ClassAlbumAddActivity directly with the milestone's album id and name. A camera capture first
 * records its target file in mCreamerPath, and onActivityResult forwards that path to the same
 * activity once the capture returns RESULT_OK. onActivityResult can also start ScanImagesRunnbale
 * on a background thread, which recompresses each image in Cache.sChosenLocalImageInfoList and
 * queues it for upload, reporting status through myHandler. getPersonAlbum reloads album data over
 * HTTP and reports through mHandler.
 */
package com.talsarel.personreadbean.common.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.BabyThemeActivity;
import com.talsarel.personreadbean.babymilestone.bean.MilestoneInfo;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.httpAction.OrganizationAction;
import com.talsarel.personreadbean.upload.UploadFileBean;
import com.talsarel.personreadbean.upload.UploadListActivity;
import com.talsarel.personreadbean.upload.UploadParams;
import com.talsarel.personreadbean.upload.UploadService;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAddMedia extends PopupWindow implements View.OnClickListener {
    /**
     * Message code posted to mHandler once an album response with result "0" has been parsed into
     * mAction.
     */
    private static final int PERSON_ALBUM = 1000;
    /**
     * Request code given to startActivityForResult for the camera intent and matched again in
     * onActivityResult.
     */
    public static final int PHOTORESOULT = 3;//结果
    /**
     * Serves as both request code and expected result code; the album is reloaded only when both
     * equal it.
     */
    public static final int IS_DEL_PIC_CALLBACK = 0x1001;

    private static final int INTENT_TO_REQUSETCODE_SYNCHRONOUS_DYNAMIC = 0x11200;
    private static final int INTENT_TO_REQUSETCODE_NO_SYNCHRONOUS_DYNAMIC = 0x12200;

    private Context context;
    private MilestoneInfo milestoneInfo;
    /**
     * Read from the "getPermission" preferences in getPermission; it is "1" when the key has never
     * been stored.
     */
    private String isSynchronousDynamic;
    private String AlbumName, albumID;
    /**
     * Absolute path of the jpg the camera is asked to write. It is set before the capture starts
     * and read in onActivityResult, so it must not be overwritten while a capture is pending.
     */
    private String mCreamerPath;

    private BabyThemeActivity.VideoRecordClickListener videoListener;
    private PtrFrameLayout mPtrFrame;
    private OrganizationAction mAction;
    private SharedPreferences sharedPreferences;

    public void setVideoListener(BabyThemeActivity.VideoRecordClickListener videoListener) {
        this.videoListener = videoListener;
    }


    public String getmCreamerPath() {
        return mCreamerPath;
    }

    public void setmCreamerPath(String mCreamerPath) {
        this.mCreamerPath = mCreamerPath;
    }

    /**
     * milestoneInfo must be non-null because its name is read at once. context must be an
     * Activity, because getPermission and the camera path cast it.
     */
    public CustomAddMedia(Context context, MilestoneInfo milestoneInfo) {
        super(context);
        this.context = context;
        this.milestoneInfo = milestoneInfo;
        AlbumName = milestoneInfo.getName();
        initView(context);
    }

    private void initView(Context context) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.custom_add_media, null);
        view.findViewById(R.id.pic_btn).setOnClickListener(this);
        view.findViewById(R.id.cam_btn).setOnClickListener(this);
        view.findViewById(R.id.video_btn).setOnClickListener(this);
        view.findViewById(R.id.cancle_bt).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background drawable, together with setFocusable(true), is what lets a
        // PopupWindow close on touches outside it on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_Animation);//设置动画
        getPermission();
    }

    private void getPermission() {
        // Casting to Activity throws ClassCastException if the popup was built with a non-Activity
        // context.
        sharedPreferences = ((Activity) context).getSharedPreferences("getPermission", Activity.MODE_PRIVATE);
        isSynchronousDynamic = sharedPreferences.getString("dynamic_open", "1");
    }

    @Override
    public void onClick(View v) {
        // Every action dismisses the popup after starting its work. The video button only forwards
        // to videoListener when one has been set.
        int id = v.getId();
        switch (id) {
            case R.id.pic_btn:
                bendi();
                dismiss();
                break;
            case R.id.cam_btn:
                photographedFunction(FamilyConstant.BABY_ALBUM_CREAMER_PATH);
                dismiss();
                break;
            case R.id.video_btn:
                if (videoListener != null)
                    videoListener.playVideo();
                dismiss();
                break;

            // 取消
            case R.id.cancle_bt:
                dismiss();
                break;
        }
    }

    /**
     * Requires mounted external storage. It creates the target directory if needed, then asks the
     * camera app to write a file named "<currentTimeMillis>.jpg", so each capture gets its own
     * file.
     */
    private void photographedFunction(String path) {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File localFile = new File(path);
                if (!localFile.exists()) {
                    localFile.mkdirs();
                }
                Intent localIntent = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                File pathFile = new File(localFile, System.currentTimeMillis() + ".jpg");
                // Stored before launching so the result handler knows which file the camera
                // filled.
                mCreamerPath = pathFile.getAbsolutePath();

                Uri pathUri = Uri.fromFile(pathFile);
                localIntent.putExtra("orientation", 0);
                // With EXTRA_OUTPUT the full image goes to pathUri rather than into the result
                // intent. This is why onActivityResult passes mCreamerPath on instead of reading
                // data.
                localIntent.putExtra(MediaStore.EXTRA_OUTPUT, pathUri);
                ((Activity) context).startActivityForResult(localIntent, PHOTORESOULT);
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app handles the image-capture intent.
                Toast.makeText(context, "没有找到存储目录", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Reached when external storage is not mounted; no intent is started.
            Toast.makeText(context, "没有存储卡", Toast.LENGTH_SHORT).show();
        }
    }

    /*录制视频*/
    private void addVideo() {
        albumID = milestoneInfo.getAlbum_id();
        AlbumName = UserUtil.getUser(context).getUname();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String TEST2 = "VIDEO_" + simpleDateFormat.format(new Date()).toString() + ".mp4";
        final File dir = new File(FamilyConstant.TEMP_APP_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String iPath = FamilyConstant.TEMP_APP_DIR + File.separator + TEST2;

        File file = new File(iPath);
        String path = file.getAbsolutePath();
        if (file.exists())
            file.delete();

    }

    /*本地相册*/
    private void bendi() {
        // Launched with startActivity, not for a result, so no reply comes back to this popup. The
        // flag extra marks it as a local-album upload for the milestone.
        Intent i = new Intent(context, ClassAlbumAddActivity.class);
        i.putExtra("upload_baby_loacl_album", true);
        i.putExtra("albumId", milestoneInfo.getAlbum_id());
        i.putExtra("albumName", AlbumName);
        i.putExtra("mileFlag", "1");
        context.startActivity(i);
    }

    /**
     * Dispatches on requestCode. The data intent is never read, because the camera output location
     * is already known.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTORESOULT) {

            Activity context = (Activity) this.context;
            // Any result other than RESULT_OK, such as a cancelled capture, leaves the file path
            // unused and opens nothing.
            if (resultCode == context.RESULT_OK) {
                Intent i = new Intent(this.context, ClassAlbumAddActivity.class);
                i.putExtra("albumId", milestoneInfo.getAlbum_id());
                i.putExtra("albumName", AlbumName);
                i.putExtra("hidden_flag", "1");
                i.putExtra("mileFlag", "1");
                // Hands the captured file's path to the album screen so it can upload that single
                // image.
                i.putExtra("CAEAMER_IMAGE_PATH", mCreamerPath);
                i.putExtra("STUDENT_ALL_PIC_ACTIVITY", true);
                this.context.startActivity(i);
            }
        } else if (requestCode == INTENT_TO_REQUSETCODE_NO_SYNCHRONOUS_DYNAMIC) {

            if (resultCode == 626013) {
                // Runs on a new thread because decoding and compressing every selected image would
                // block the UI thread.
                new Thread(new CustomAddMedia.ScanImagesRunnbale()).start();
            }

        } else if (requestCode == IS_DEL_PIC_CALLBACK) {

            if (resultCode == IS_DEL_PIC_CALLBACK) {
                // 删除成功后再次刷新界面
                getPersonAlbum();
            }
        }
    }


    /**
     * 获取个人的简介和我的相册
     */
    public void getPersonAlbum() {
        // When offline, any pull-to-refresh and progress dialog are ended at once so the UI does
        // not stay in a loading state.
        if (FamilyConstant.Net_STATUS) {
            getPersonAlbumData();
        } else {
            /** 没有网络时停止刷新 */
            if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            ProgressDialogUtil.stopProgressBar();
            new Thread(new Runnable() {
                @Override
                public void run() {

                }
            }).start();
        }
    }


    /**
     * 加载个人的所有的相册
     */
    protected void getPersonAlbumData() {
        // The progress dialog is shown only when no pull-to-refresh is running, so the two
        // indicators never appear together.
        if (mPtrFrame == null || !mPtrFrame.isRefreshing())
            mHandler.sendMessage(mHandler.obtainMessage(1));
        mAction = new OrganizationAction(context, 16);
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("baby_id", UserUtil.getUser(context).getBaby_id());
        params.put("class_id", UserUtil.getUser(context).getClassid());

        mAction.setRequestParameters(params);
        // The token is added only when a user object exists. A JSONException here is logged and
        // the request is still sent.
        JSONObject jsonObject = mAction.getRequestJsonObject();
        User user = UserUtil.getmUser();
        if (user != null) {
            try {
                jsonObject.put("token", user.getToken());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        try {
            HttpUtils.loadJson2Post(context,  mAction.toJson(), jsonObject, new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    if (response != null) {
                        JSONObject object = (JSONObject) response;
                        String result = object.optString("result");
                        // Only result "0" is parsed. A non-null response with any other result
                        // posts no message.
                        if ("0".equals(result)) {
                            JSONObject json = null;
                            try {
                                // The response is re-parsed from its string form before
                                // mAction.fromJson reads it.
                                json = new JSONObject(object.toString());
                                mAction.fromJson(json);
                                mHandler.sendMessage(mHandler.obtainMessage(PERSON_ALBUM));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.sendMessage(mHandler.obtainMessage(626001));
                            }
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(626001));
                    }
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    mHandler.sendMessage(mHandler.obtainMessage(626001));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 1 opens the loading dialog. Every other code ends a running pull-to-refresh, then
     * goes to MyHandler's own handling.
     */
    private MyHandler mHandler = new MyHandler(true) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.startProgressBar(context, context.getResources().getString(R.string.is_loading));
                    break;
                default:
                    if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * 操作上传任务
     */
    UploadParams paramsJson;
    /**
     * Runs on the thread that created the popup and turns codes into UI. 1 shows the "adding
     * upload" dialog; 2 to 5 show storage or task-list toasts; 11 means nothing was selected; 12
     * means the scan finished.
     */
    Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (mPtrFrame != null && mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            switch (msg.what) {
                //+进度条
                case 1:
                    ProgressDialogUtil.startProgressBar(context, "正在添加上传...");
                    break;
                case 2:
                    Toast.makeText(context, "SD卡不能读写", Toast.LENGTH_LONG).show();
                    break;
                case 3: {
                    Toast.makeText(context, "任务列表已满", Toast.LENGTH_LONG).show();
                    break;
                }
                case 4: {
                    Toast.makeText(context, "已有重复任务", Toast.LENGTH_LONG).show();
                    break;
                }
                case 5: {
                    Toast.makeText(context, "未发现SD卡", Toast.LENGTH_LONG).show();
                    break;
                }
                case 11:
                    ProgressDialogUtil.stopProgressBar();
                    Toast.makeText(context, "请选择上传图片", Toast.LENGTH_SHORT).show();
                    break;
                case 12: {
                    // Clearing the selection keeps a later scan from queuing the same images
                    // again.
                    Cache.sChosenLocalImageInfoList.clear();
                    ProgressDialogUtil.stopProgressBar();
                    /*启动上传进度界面*/
                    Intent intent = new Intent(context, UploadListActivity.class);
                    ((Activity) context).startActivityForResult(intent, 0);
                    break;
                }
            }
        }

    };

    /**
     * Body of the upload scan. It posts 1 first, then either 11 for an empty selection or 12 after
     * the loop, so the dialog opened by 1 is always closed.
     */
    private class ScanImagesRunnbale implements Runnable {
        @Override
        public void run() {
            myHandler.sendEmptyMessage(1);
            // 循环获取全部图片列表

            if (Cache.sChosenLocalImageInfoList.size() > 0) {
                // One UploadParams instance is built from the current user and shared by every
                // task queued in this pass.
                paramsJson = new UploadParams(UserUtil.getUser(context).getUserid(), UserUtil.getUser(context).getAlbum_id());
                for (int i = 0; i < Cache.sChosenLocalImageInfoList.size(); i++) {
                    String url = Cache.sChosenLocalImageInfoList.get(i).getPath();
                    File sFilePath = new File(url);
                    int dotIndex = url.lastIndexOf(".");
                    // The name keeps the leading slash and drops the extension only if a dot
                    // follows the last slash. For example, "/a.b/img.png" gives "/img", so the
                    // output is "img.jpg" under the upload root. "/a.b/photo" gives "/photo".
                    String uFileName = url.substring(url.lastIndexOf("/"), dotIndex > url.lastIndexOf("/") ? dotIndex : url.length());
                    File sPath = new File(StorageUtils.getUploadRoot(), uFileName + ".jpg");
                    // A stale file with the same name is deleted so the new compressed output
                    // replaces it.
                    if (sPath.exists()) {
                        sPath.delete();
                    }
                    // Decoding is bounded by the 800 and 1200 arguments before the result is
                    // written as JPEG at quality 75.
                    Bitmap bit = FamilyOperateUtil.decodeUriAsBitmap(url, 800, 1200);
                    bit = BitmapLoadUtil.dispControl(url, bit);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(sPath);
                        if (bit != null) {
                            bit.compress(Bitmap.CompressFormat.JPEG, 75, out);
                        }
                        out.flush();
                        out.close();
                        Log.i("SAVE", "已经保存");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // A file that cannot be opened or written is skipped with continue, so no
                        // upload task is created for it.
                        continue;
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    } finally {
                        // The stream is closed quietly here as well, covering the paths where the
                        // earlier close was never reached.
                        FileUtils.closeQuietly(out);
                    }
                    Log.e("LENTH", sFilePath.length() + "");

                    /**********************正式上传部分*********************/
                    final String uploadUrl = "http://v1.app-upload.example/api/client.php?action=agency:upload";
                    // 创建上传任务

                    UploadFileBean task = new UploadFileBean(uploadUrl, sPath.getAbsolutePath(), paramsJson);
                    try {
                        // An exception while adding one task is only logged, and the loop goes on
                        // with the next image.
                        UploadService.getmUploadManager().addTask(task, myHandler);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Posted after the loop even if some images were skipped or failed to queue.
                myHandler.sendEmptyMessage(12);
            } else {
                myHandler.sendEmptyMessage(11);
            }
        }

    }
}
