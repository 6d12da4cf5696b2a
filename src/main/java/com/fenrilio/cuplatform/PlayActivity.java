/*
 * Shows a live camera stream full-width in portrait and ends it when the camera's viewing window
 * closes. onCreate reads the camera and the device list from the intent and sizes a SurfaceView.
 * Each time the surface is created, a vRunable is queued on a single-thread executor to run
 * StartDecode_Video, which pulls frames from LibAPI and draws them until isExit is set. Two
 * main-thread timers post CLOSE_CURRENT_PAGE to MessageHandler: a one-shot countdown of
 * differenceTime seconds and a five-minute poll of the open monitor list. Switching camera from
 * the popup list runs StopPlay, then StartPlay, then a new surface callback, and each step reports
 * back through MessageHandler with the library's return code as the message type.
 */
package com.fenrilio.cuplatform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.KinderVideo;
import com.talsarel.personreadbean.common.pojo.RecordTimer;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MaterialDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class PlayActivity extends BaseActivity{
    private final static String TAG = "PlayActivity";
    protected SurfaceHolder sfh;
    protected SurfaceView sfv;
    private RelativeLayout playview;
    private int scaleWidth;
    private int scaleHeight;
    /**
     * Written nowhere in this class; the surface size comes from scaleWidth and scaleHeight
     * instead.
     */
    private float scaleXY;
    private int InSDCard;
    private ImageButton mback;
    private ImageButton btnRecord;
    private ImageButton btnRecord_f;
    private MyCallBack myCall;
    public Bitmap mBitmap = null;
    private Handler mHandler = null;
    /**
     * Task that runs the decode loop; surfaceDestroyed sets it back to null once its future has
     * been cancelled.
     */
    private vRunable Vthread = null;
    private Runnable functionRunnable;
    private Handler functionHandler;
    private final int LOADING_VIDEO = 0;
    private final int LOADING_FAIL = 1;
    private final int LOW_RESOLUTION = 2;
    private final int EXIT_CURRENT_PAGE = 699;
    private final int CLOSE_CURRENT_PAGE = 700;
    /**
     * True while a LOW_RESOLUTION message is waiting in the handler, so the decode loop keeps at
     * most one such message pending.
     */
    private boolean LOW_RESOLUTION_MSG = false;
    /**
     * Vscale is the width-to-height ratio of the video area, so the surface height is its width
     * divided by 1.25.
     */
    private float Hscale = (float) (1.5), Vscale = (float) 1.25;
    /**
     * Width and height of the frame bitmap; the decode loop passes this array to
     * LibAPI.getVideoFrame and clamps it to the surface size.
     */
    public int[] VideoParams = {352, 288};
    private int index = 0, mPopyPos;
    private int stream_type = 1;
    private Thread Athread = null;
    public int[] AudioParams = {0, 0};
    private ImageButton mAudioBTN = null;
    public short[] AudioArray = null;
    private AudioTrack track;
    private User mUser;
    private MaterialDialog materialDialog;

    int frame_rate = 0;
    private List<MileEyeDeviceInfo> DeviceInfosforok = new ArrayList<MileEyeDeviceInfo>();
    private PopupWindow popupWindow;
    private ListView mileeyeListView;
    private CommentAdapter<MileEyeDeviceInfo> selEyeDeviceAdapter = null;
    /**
     * Popup entry the user last picked; until then it is an empty instance, which closeVideoOrOpen
     * checks through getIsOpen.
     */
    private MileEyeDeviceInfo selDeviceInfo = new MileEyeDeviceInfo();
    /**
     * Library channel index of the picked camera; the StartPlay call in MessageHandler uses it and
     * it is copied into index once playback starts.
     */
    private int cameraIndex = -1;
    /**
     * Results from LibAPI.StartPlay and StopPlay double as message codes, so RET_OK shares the
     * value 0 with LOADING_VIDEO; MessageHandler switches on these constants.
     */
    private final int RET_OK = 0;
    private final int RET_F3 = -3;   //有通道还未授权
    private final int RET_F11 = -11; //发现套餐到期
    private final int RET_F12 = -12; //发现套餐异常
    private final int RET_F13 = -13; //无套餐
    /**
     * "1" after closeVideoOrOpen has stopped playback and StartPlay is still pending, so the next
     * RET_OK message starts play rather than finishing the switch.
     */
    private String closeFlag = "0";
    protected static final int RESULT_CODE = 1;
    /**
     * Single thread, so a new decode task only runs after the previous one has ended.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Future transPending;
    /**
     * Server time string from the last successful poll; onItemClick converts it to HH:mm for the
     * countdown calculation.
     */
    private String timeStamp;
    /**
     * Device clock when that poll answered; onItemClick subtracts it from endTimeStamp to age the
     * server time.
     */
    private long startTimeStamp = 0;
    private long endTimeStamp = 0;
    private RelativeLayout TopPanelLine;
    private TextView tile;
    private ImageButton sel_device;
    /**
     * Maps GUID to monitor entry for every camera whose open_time counts as open at the last
     * poll's server time; rebuilt on each "0000" reply.
     */
    private Map<String, KinderVideo> funchMap = new HashMap<>();
    /**
     * Set once the close dialog has been shown, so later countdown or poll results do not queue
     * another CLOSE_CURRENT_PAGE.
     */
    private boolean close_flag = false;
    private Handler countDownHandler;
    private Runnable countDownRunnable;
    /**
     * Seconds until the current camera's viewing window ends; it starts from the intent and
     * onItemClick recomputes it.
     */
    private long differenceTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        // Extras must be present, since getExtras() is dereferenced at once.
        index = extras.getInt("INDEX");
        strName = extras.getString("name");
        strGUID = extras.getString("GUID");
        InSDCard = extras.getInt("INSDCARD");
        differenceTime = extras.getLong("differenceTime");
        // Unchecked cast; the popup list holds whatever list the caller put under this key.
        DeviceInfosforok = (List<MileEyeDeviceInfo>) extras.getSerializable("DeviceInfosforok");
        initYuntaiControl();
        initVideoPlayParam();
        TextViewAir = (TextView) findViewById(R.id.alarmtextView1);
        TextViewSoil = (TextView) findViewById(R.id.alarmtextView2);
        TextView_LX_AT = (TextView) findViewById(R.id.alarmtextView3);
        TextView_Channel = (TextView) findViewById(R.id.textView_channel);
        playview = (RelativeLayout) findViewById(R.id.playview);
        mUser = UserUtil.getmUser();
        startTimer();
        // mHandler must be assigned before countDown(), because a zero delay posts
        // CLOSE_CURRENT_PAGE on the very next loop turn and the runnable sends through mHandler.
        mHandler = new MessageHandler();
        Log.i("new_time", "test:" + differenceTime);
        countDown();
    }

    /**
     * Removes the pending countdown and drops both references, so a later countDown() starts from
     * a clean state. Calling it twice is harmless.
     */
    private void closeCountDown() {
        if (null != countDownHandler && null != countDownRunnable) {
            Log.i("function_1", "倒计时4:关闭倒计时的handler");
            countDownHandler.removeCallbacks(countDownRunnable);
            countDownHandler = null;
            countDownRunnable = null;
        }
    }

    /**
     * Posts a one-shot runnable on the main thread that closes the page after differenceTime
     * seconds. A negative value becomes 2 s; for example, 90 gives a post delayed by 90000 ms.
     * Callers must call closeCountDown first, or two countdowns are pending at once.
     */
    private void countDown() {
        try {
            // 倒计时
            if (differenceTime < 0) {
                differenceTime = 2;
            }
            countDownHandler = new Handler();
            countDownRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.i("function_1", "倒计时2:" + differenceTime);
                    if (!close_flag) {
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSE_CURRENT_PAGE));
                    }
                }
            };

            Log.i("function_1", "倒计时1:" + differenceTime);
            countDownHandler.postDelayed(countDownRunnable, differenceTime * 1000);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            System.gc();
        }
    }

    /**
     * Polls the monitor list first after 15 s and then every 300000 ms (5 min). The runnable
     * reschedules itself before any network result, so polling goes on even when the request fails
     * or the network is down, until onDestroy removes it.
     */
    private void startTimer() {
        try {
            functionHandler = new Handler();
            functionRunnable = new Runnable() {
                @Override
                public void run() {
                    getCurrentTierFunctionList();
                    functionHandler.postDelayed(this, 60000 * 5);
                }
            };
            functionHandler.postDelayed(functionRunnable, 15000);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }

    /**
     * 获取当前开放的监控列表，当前设备不在开放时段时结束播放
     */
    private void getCurrentTierFunctionList() {
        // With no network this poll is skipped silently, and the page stays open until the
        // countdown fires.
        if (NetworkHelper.isNetworkAvailable(this)) {
            String type = "1";
            String class_id = mUser.getClassid();
            String requestKiderVideoMsg = Md5Util.organizeKinderVideoListMsg(mUser.getSchoolid(), type, class_id);
            HttpUtils.loadJsonStringPost(this, "https://interface.kinder-video.example/mycen/interface3.0/monitor",
                    requestKiderVideoMsg, "getMonitorList", new HttpUtils.OnHttpListener() {
                        @Override
                        public <T> void onResponseJson(T response) {
                            try {
                                if (response != null && !"".equals(response)) {
                                    JSONObject tempJsonObject = JSONObject.fromObject(response);
                                    String ret_code = tempJsonObject.getString("ret_code");
                                    // Server time and local arrival time are saved together, so
                                    // onItemClick can add the seconds since this response to the
                                    // server clock.
                                    timeStamp = tempJsonObject.getString("timeStamp");
                                    startTimeStamp = System.currentTimeMillis();
                                    // Any other ret_code leaves funchMap and the page unchanged.
                                    if ("0000".equals(ret_code)) {
                                        JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");
                                        funchMap.clear();
                                        if (myArrays != null && myArrays.size() > 0) {
                                            for (int i = 0; i < myArrays.size(); i++) {
                                                JSONObject jsonObj = myArrays.getJSONObject(i);
                                                Gson gson = new Gson();
                                                KinderVideo kinderVideo = gson.fromJson(jsonObj.toString(), KinderVideo.class);
                                                String current_time = OtherUtil.timeStampChange(timeStamp, "HH:mm");
                                                Log.i("new_time", "3====" + current_time);
                                                String time = kinderVideo.getOpen_time();
                                                if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(current_time)) {
                                                    // A camera counts as open only when operateFunch
                                                    // returns a non-empty list for the server's HH:mm
                                                    // and the camera's open_time string; empty times
                                                    // skip the entry.
                                                    List<RecordTimer> tempList = FamilyOperateUtil.operateFunch(current_time, time, 0L);
                                                    if (tempList != null && tempList.size() > 0) {
                                                        funchMap.put(kinderVideo.getId(), kinderVideo);
                                                    }
                                                }
                                            }
                                        }
                                        // The page closes when no camera is open now or when the
                                        // current GUID (strGUID) is not among the open ones.
                                        if (funchMap != null && funchMap.size() > 0) {
                                            if (!funchMap.containsKey(strGUID)) {
                                                if (!close_flag) {
                                                    mHandler.sendMessage(mHandler.obtainMessage(CLOSE_CURRENT_PAGE));
                                                }
                                            }
                                        } else {
                                            if (!close_flag) {
                                                mHandler.sendMessage(mHandler.obtainMessage(CLOSE_CURRENT_PAGE));
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Failures are ignored; the next scheduled poll tries again.
                        @Override
                        public void onHttpFail(VolleyError error) {

                        }
                    });
        }
    }

    /**
     * Sizes the surface to the full screen width with height width / Vscale. For a 1080-pixel-wide
     * screen that gives 1080 x 864, and these become scaleWidth and scaleHeight for every frame
     * drawn.
     */
    private void initVideoPlayParam() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;
        sfv = (SurfaceView) findViewById(R.id.SurfaceViewID);
        ViewGroup.LayoutParams lp = sfv.getLayoutParams();
        lp.width = scaleWidth = deviceWidth;
        lp.height = scaleHeight = (int) (deviceWidth * 1.0 / Vscale);
        sfv.setLayoutParams(lp);
        sfh = sfv.getHolder();
        sfh.setKeepScreenOn(true);
        myCall = new MyCallBack();
        sfh.addCallback(myCall);
    }

    /**
     * Makes the surface visible again after a camera switch and swaps in a fresh callback.
     * Removing the old one first stops two callbacks from each queuing a decode task when the
     * surface is created.
     */
    private void changeVideoPlayParam() {
        // Cleared here because onItemClick set isExit to end the previous decode loop; a new loop
        // would exit at once otherwise.
        isExit = false;
        sfv.setVisibility(View.VISIBLE);
        sfh = sfv.getHolder();
        sfh.setKeepScreenOn(true);
        if (null != myCall) {
            sfh.removeCallback(myCall);
        }
        myCall = new MyCallBack();
        sfh.addCallback(myCall);
    }

    /**
     * Puts the camera name in both title views and wires the back and device-picker buttons to
     * onListener.
     */
    private void initYuntaiControl() {
        TextView TextCameraName = (TextView) findViewById(R.id.cameraname);
        TextCameraName.setText(strName);
        TopPanelLine = (RelativeLayout) findViewById(R.id.TopPanelLine);
        tile = (TextView) findViewById(R.id.tile);
        if (!TextUtils.isEmpty(strName)) {
            tile.setText(strName);
        }

        sel_device = (ImageButton) findViewById(R.id.sel_device);

        mback = (ImageButton) findViewById(R.id.back);
        mback.setOnClickListener(onListener);
        sel_device.setOnClickListener(onListener);
    }

    View.OnClickListener onListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    // CLEAR_TOP with SINGLE_TOP returns to an existing device-list activity in the
                    // task, if there is one, rather than stacking a new one.
                    Intent i = new Intent(PlayActivity.this, DeviceListActivity1.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                    break;
                case R.id.sel_device:
                    // 打开设备选择弹窗
                    showpopwindow(TopPanelLine);
                    break;
            }
        }
    };

    /**
     * Ties the decode task's life to the surface: one task is queued on creation and its future is
     * cancelled on destruction.
     */
    class MyCallBack implements SurfaceHolder.Callback {
        @Override
            /* 结构改变时触发*/
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
             /* 创建的时候触发*/
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                Vthread = new vRunable();
                // Queued on the single-thread executor, so if an earlier loop is still running,
                // this one waits until that loop has ended.
                transPending = executor.submit(Vthread);
            } catch (Exception e) {
                transPending.cancel(true);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (Vthread != null) {
                Log.v(TAG, "surfaceDestroyed called");
                boolean retry = true;
                while (retry) {
                    try {
                        // cancel(true) interrupts the decode thread, and the Thread.sleep calls in
                        // StartDecode_Video then throw and end the loop. The retry loop repeats
                        // only while cancel throws.
                        transPending.cancel(true);
                        Vthread = null;
                        retry = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*获取并显示视频函数*/
    private void StartDecode_Video() {
        // Runs on the executor thread until isExit is set or an exception ends it. Each pass makes
        // a new RGB_565 bitmap, lets LibAPI.getVideoFrame fill it and return a frame rate, and
        // scales the bitmap onto the surface rectangle.
        long startTime;
        int nConsume_Time;
        try {
            // Forces portrait because the surface was sized from the portrait width.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            while (!isExit) {
                // While a photo is being saved, decoding pauses in 20 ms steps so mBitmap is not
                // replaced mid-save.
                if (!isTakePhoto) {
                    startTime = System.currentTimeMillis();
                    frame_rate = 0;
                    // A frame narrower than the surface keeps its own size and is scaled up when
                    // drawn; otherwise VideoParams is clamped to the surface size, for example
                    // 1920x1080 becomes 1080x864 on that screen.
                    if (VideoParams[0] < scaleWidth) {
                        mBitmap = Bitmap.createBitmap(VideoParams[0], VideoParams[1], Config.RGB_565);
                    } else {
                        VideoParams[0] = scaleWidth;
                        VideoParams[1] = scaleHeight;
                        mBitmap = Bitmap.createBitmap(VideoParams[0], VideoParams[1], Config.RGB_565);
                    }
                    frame_rate = LibAPI.getVideoFrame(VideoParams, mBitmap);
                    // A return of zero or less means no frame, so the loop retries after 10 ms
                    // without drawing.
                    if (frame_rate > 0) {
                        Rect rect = new Rect(0, 0, scaleWidth, scaleHeight);
                        Canvas canvas = sfh.lockCanvas(rect);
                        canvas.drawBitmap(mBitmap, null, rect, null);
                        sfh.unlockCanvasAndPost(canvas);
                        // A frame under a third of the surface width counts as low resolution; 352
                        // * 3 = 1056 < 1080 qualifies. Because the handler clears the flag, the
                        // message is sent again on later such frames.
                        if (VideoParams[0] * 3 < scaleWidth) {
                            if (LOW_RESOLUTION_MSG == false) {
                                LOW_RESOLUTION_MSG = true;
                                mHandler.sendMessage(mHandler.obtainMessage(LOW_RESOLUTION));
                            }
                        }
                        // Sleeps out the rest of one frame interval, minus 5 ms of slack. At 25
                        // fps with 12 ms spent: 1000/25 - 12 - 5 = 23 ms. Slow frames give a
                        // negative value and no sleep.
                        nConsume_Time = (int) (1000.0 / frame_rate - (System.currentTimeMillis() - startTime) - 5);
                        if (nConsume_Time > 0) {
                            Thread.sleep(nConsume_Time);
                        }
                    } else {
                        Thread.sleep(10);
                    }
                } else {
                    Thread.sleep(20);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected void takePhoto() {
        try {
            // The 20 ms pause lets a decode pass already in progress finish before mBitmap is
            // read.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // No file is written until at least one frame has been decoded (frame_rate > 0).
        if (mBitmap != null && frame_rate > 0) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
            String date = sDateFormat.format(new Date());
            String sDir = getApplicationContext().getFilesDir().getAbsolutePath();
            if (1 == InSDCard) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    sDir = "/sdcard";
                } else {
                    Toast.makeText(PlayActivity.this, "无SD卡,保存在手机内存中。", Toast.LENGTH_SHORT).show();
                }
            }
            sDir += "/tuopu/picture/";
            String path = sDir + strGUID;
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            File file = new File(path + "/" + date + ".png");

            Log.v("TAG", sDir);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fileOut = null;
            try {
                fileOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isTakePhoto = false;
                return;
            }

            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
            try {
                fileOut.flush();
                fileOut.close();
                isTakePhoto = false;
                Toast.makeText(PlayActivity.this, "拍照成功", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        isTakePhoto = false;
    }

    /**
     * Builds the same kind of dated path as takePhoto, under tuopu/record/<GUID>/ with a .dat
     * extension, and returns the StartRecord result unchanged.
     */
    protected int startRecord() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String date = sDateFormat.format(new Date());
        String sDir = getApplicationContext().getFilesDir().getAbsolutePath();
        if (1 == InSDCard) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sDir = "/sdcard";
            } else {
                Toast.makeText(PlayActivity.this, "无SD卡,保存在手机内存中。", Toast.LENGTH_SHORT).show();
            }
        }
        sDir += "/tuopu/record/";
        sDir += strGUID;
        File destDir = new File(sDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
            Log.v("TAG", sDir);
        }

        String path = sDir + "/" + date + ".dat";
        return LibAPI.StartRecord(path);
    }

    /**
     * Runs on the main thread, so all view updates from the poll, countdown and camera-switch
     * threads pass through here. Every message first dismisses any progress dialog.
     */
    class MessageHandler extends Handler {
        public void handleMessage(Message msg) {
            ProgressDialogUtil.stopProgressBar();
            switch (msg.what) {
                case RET_OK:
                    // First RET_OK comes from StopPlay during a switch: it clears the flag and
                    // starts the picked camera off the main thread. The second RET_OK, from
                    // StartPlay, goes to the else branch and commits the new camera.
                    if ("1".equals(closeFlag)) {
                        closeFlag = "0";
                        ProgressDialogUtil.startProgressBar(PlayActivity.this, "请稍后...");
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                int ret = LibAPI.StartPlay(cameraIndex);
                                mHandler.sendEmptyMessage(ret);

                            }
                        }).start();
                    } else {
                        tile.setText(selDeviceInfo.getName());
                        index = cameraIndex;
                        strName = selDeviceInfo.getName();
                        strGUID = selDeviceInfo.getGuId();
                        // After a switch, photos and recordings go to internal storage whatever
                        // the intent asked for.
                        InSDCard = 0;
                        changeVideoPlayParam();
                    }

                    break;
                // Each negative library code gets the same "try again later" toast and leaves the
                // surface hidden.
                case RET_F13:
                    Toast.makeText(PlayActivity.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case RET_F12:
                    Toast.makeText(PlayActivity.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case RET_F11:
                    Toast.makeText(PlayActivity.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case RET_F3:
                    Toast.makeText(PlayActivity.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case CLOSE_CURRENT_PAGE:
                    // Marks the page closed and stops playback without starting anything else. The
                    // dialog is built once and shown again on later closes.
                    close_flag = true;
                    closeVideoOrOpen(false);
                    if (null == materialDialog) {
                        materialDialog = new MaterialDialog(PlayActivity.this);
                        materialDialog.setTitle("提示").setMessage("当前播放已结束")
                                .setPositiveButton("返回", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(PlayActivity.this, DeviceListActivity1.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(i);
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        materialDialog.show();
                    }
                    break;
                case EXIT_CURRENT_PAGE:
                    Intent i = new Intent(PlayActivity.this, DeviceListActivity1.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                    break;
                case LOW_RESOLUTION:
                    // Clearing the flag lets the decode loop report low resolution again; nothing
                    // else is done here.
                    LOW_RESOLUTION_MSG = false;
                    break;
                default:
                    break;
                case ALARM_TRUE:
                    //防区告警
                    TextView_Channel.setText("" + String.format("%1$#10x", ArrayAlarmID) + "\t\t" + ArrayAlarmDate);
                    TextViewAir.setText(ArrayAlarmStr[0] + "\n" + ArrayAlarmStr[1]);
                    TextViewSoil.setText(ArrayAlarmStr[2] + "\n" + ArrayAlarmStr[3]);
                    TextView_LX_AT.setText(ArrayAlarmStr[4] + "\n" + ArrayAlarmStr[5]);
                    break;

                case CONTROL_MSG:
                    runOnUiThread(new Runnable() {

                        public void run() {
                            Toast.makeText(PlayActivity.this, "", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
            }
        }
    }

    class vRunable implements Runnable {
        @Override
        public void run() {
            StartDecode_Video();
        }
    }

    private final int delay = 2000;
    private final int period = 2500;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private final int ALARM_TRUE = 5;
    private final int ALARM_FALSE = 6;
    private final int CONTROL_MSG = 7;
    private String ArrayAlarmStr[] = new String[6];
    private int ArrayAlarmID = 0;
    private String ArrayAlarmDate = null;
    private int dev_index = 0;
    private int alarm_index = 0;
    private TextView TextViewAir = null;
    private TextView TextViewSoil = null;
    private TextView TextView_LX_AT = null;
    private TextView TextView_Channel = null;
    private final int CtlSpeed = 4;
    private boolean isExit = false;
    private String strName = "", strGUID = "";
    private boolean isTakePhoto = false;
    private boolean isRecording = false;
    private int deviceWidth, deviceHeight;  //手机分辩率的宽高
    private boolean isFullScreen = false;
    private boolean isPTZStart = false;

    /**
     * Stops everything the activity started: isExit ends the decode loop, the executor takes no
     * new tasks, the library stops play, the timers and the posted runnables are removed, and the
     * frame bitmap is recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExit = true;
        executor.shutdown();
        isPTZStart = false;
        Log.v(TAG, "system call onDestroy");
        LibAPI.StopPlay();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
        System.gc();
        Log.i("new_time", "销毁");
        closeCountDown();
        if (null != functionHandler && null != functionRunnable) {
            functionHandler.removeCallbacks(functionRunnable);
            functionHandler = null;
            functionRunnable = null;
        }
        if (null != countDownHandler && null != countDownRunnable) {
            countDownHandler.removeCallbacks(countDownRunnable);
            countDownHandler = null;
            countDownRunnable = null;
        }
    }


    /**
     * Builds the device-picker popup once, full screen width and half its height, then shows it
     * just below the given view, offset by the status-bar top. Later calls reuse the same window
     * and the same position.
     */
    private void showpopwindow(View parent) {
        if (popupWindow == null) {
            View popView = LayoutInflater.from(PlayActivity.this).inflate(R.layout.pop_mileeye_deviceok, null);
            mileeyeListView = (ListView) popView.findViewById(R.id.list);
            // The adapter is only attached when the list has entries at first build; an empty list
            // leaves the ListView without an adapter.
            if (DeviceInfosforok != null && DeviceInfosforok.size() > 0) {

                showpopadapter();
            }
            mileeyeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an entry marked open ("1") sets isExit to end the current decode
                    // loop before the switch.
                    selDeviceInfo = DeviceInfosforok.get(position);
                    if (null == selDeviceInfo || "1".equals(selDeviceInfo.getIsOpen())) {
                        isExit = true;
                    }
                    if (null != selDeviceInfo) {
                        endTimeStamp = System.currentTimeMillis();
                        KinderVideo kinderVideo = funchMap.get(selDeviceInfo.getGuId());
                        if (null != kinderVideo) {
                            String time = kinderVideo.getOpen_time();
                            String current_time = OtherUtil.timeStampChange(timeStamp, "HH:mm");
                            // Ages the last server time by the seconds since that poll; a pick
                            // 125000 ms after the reply gives diffTime 125. getDifference then
                            // returns the new seconds left for the countdown.
                            long diffTime = (endTimeStamp - startTimeStamp) / 1000;
                            differenceTime = FamilyOperateUtil.getDifference(current_time, time, diffTime);
                            Log.i("function_1", "倒计时3:" + differenceTime);
                            closeCountDown();
                            countDown();
                        }
                        // 直接打开视频
                        closeVideoOrOpen(true);
                    } else {

                        // Zero seconds makes the countdown close the page on the next loop turn.
                        differenceTime = 0;
                        closeCountDown();
                        countDown();
                    }
                }
            });


            WindowManager windowManager = (WindowManager) getSystemService(Context
                    .WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager
                    .getDefaultDisplay().getHeight();
            popupWindow = new PopupWindow(popView, width,
                    height / 2);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.growBook_Animation);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(
                    outRect);
            mPopyPos = parent.getHeight() + outRect.top;


        }
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, mPopyPos);


    }

    /**
     * Hides the surface and, when the picked camera is marked open, stops play on a worker thread.
     * With is_Open true the StopPlay code is sent to MessageHandler to continue the switch; with
     * false the page only stops. When the camera is not marked open, nothing is stopped and a
     * toast says it is closed.
     */
    private void closeVideoOrOpen(final boolean is_Open) {
        sfv.setVisibility(View.GONE);
        System.out.println("测试");
        // cameraIndex and strGUID are set before the worker starts, because the StartPlay step and
        // the close checks read them.
        if (null != selDeviceInfo && null != selDeviceInfo.getIsOpen() && selDeviceInfo.getIsOpen().equals("1")) {
            cameraIndex = selDeviceInfo.getPosition();
            strGUID = selDeviceInfo.getGuId();
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set before StopPlay, so the RET_OK it produces is read as "now start
                        // play".
                        closeFlag = "1";
                        int i = LibAPI.StopPlay();
                        if (is_Open) {
                            mHandler.sendEmptyMessage(i);
                        }
                        if (i != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PlayActivity.this,
                                            "打开视频失败", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();

        } else {
            if (is_Open) {
                sfv.setVisibility(View.VISIBLE);
            }
            Toast.makeText(PlayActivity.this, "该摄像头已关闭", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Creates the list adapter on first use, showing each device name; later calls only refresh
     * the same list instance.
     */
    private void showpopadapter() {
        if (null == selEyeDeviceAdapter) {

            selEyeDeviceAdapter = new CommentAdapter<MileEyeDeviceInfo>(this,
                    DeviceInfosforok, R.layout.item_mileeye_device_ok) {
                @Override
                public void convert(CommentViewHolder helper, MileEyeDeviceInfo object, int position) {
                    TextView deviceok = (TextView) helper.getView(R.id.deviceok);
                    if (null != DeviceInfosforok && DeviceInfosforok.size() > 0) {
                        if (null != DeviceInfosforok.get(position)) {
                            MileEyeDeviceInfo mDeviceInfo = new MileEyeDeviceInfo();
                            mDeviceInfo = DeviceInfosforok.get(position);
                            deviceok.setText(mDeviceInfo.getName());
                        }
                    }
                }
            };
            mileeyeListView.setAdapter(selEyeDeviceAdapter);
        } else {
            selEyeDeviceAdapter.notifyDataSetChanged();
        }


    }
}
