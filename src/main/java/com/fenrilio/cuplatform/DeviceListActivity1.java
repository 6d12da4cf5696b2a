/*
 * Lists the cameras the current user can watch and starts playback of the one they tap. On create,
 * a background thread waits two seconds, initialises LibAPI once, logs in with the device
 * credentials from UserUtil's User, and reads device names, GUIDs and flags into ArrayGUID and
 * typeArray. Every result is sent as a message to mHandler; after a login succeeds, mHandler
 * requests the monitor list from the server. The server reply fills funchMap and funchSecMap, then
 * message 626095 makes CreatePlayListView merge the device data and the server data into the rows
 * shown. A timer refreshes the server data every five minutes, and a tap recomputes the row,
 * checks its remaining time and calls LibAPI.StartPlay off the main thread, whose return code
 * mHandler turns into a toast or a PlayActivity launch.
 */
package com.fenrilio.cuplatform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DeviceListActivity1 extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.listview)
    private ListView mListView;


    private User mUser;
    /**
     * Holds server entries keyed by id, but only those whose open_time gave
     * FamilyOperateUtil.operateFunch a non-empty list at the server time; a device GUID found here
     * may be marked open. Both server callbacks clear it before refilling it.
     */
    private Map<String, KinderVideo> funchMap = new HashMap<String, KinderVideo>();
    /**
     * Used as a set of every id the server returned; CreatePlayListView shows a device only if its
     * GUID is a key here.
     */
    private Map<String, String> funchSecMap = new HashMap<String, String>();

    @ViewInject(R.id.back)
    private ImageButton mBack;

    /**
     * Created once by showMileEyeDevice; later refreshes only call notifyDataSetChanged on it.
     */
    private CommentAdapter<MileEyeDeviceInfo> selEyeDeviceAdapter;

    /**
     * Rows shown in the list, in the same order as list positions, so onItemClick and convert
     * index into it directly.
     */
    private List<MileEyeDeviceInfo> mileEyeDeviceInfos = new ArrayList<MileEyeDeviceInfo>();
    /**
     * Devices currently marked open, passed to PlayActivity. It is rebuilt by both
     * CreatePlayListView and getCurrentPlayListView, so its content follows whichever ran last.
     */
    private List<MileEyeDeviceInfo> DeviceInfosforok = new ArrayList<MileEyeDeviceInfo>();
    @ViewInject(R.id.empty)
    private LinearLayout mEmptyimg;
    /**
     * Filled by LibAPI.GetDeviceList as pairs: name at even index 2k, GUID at odd index 2k+1 for
     * device k.
     */
    private String[] ArrayGUID;
    /**
     * Device count, copied from typeArray[0]; loops walk ArrayGUID up to num * 2.
     */
    private int num;
    /**
     * Slot 0 receives the device count and slots 1..num a per-device flag, where 1 lets a device
     * be marked open, so at most 999 flags fit.
     */
    private int typeArray[] = new int[1000];
    private final int RET_OK = 0;
    private final int RES_SUCCESS = 3;
    private final int BUF_RECV = 4;
    private final int ALARM_TRUE = 5;
    private final int ALARM_FALSE = 6;
    /**
     * Written by the background login thread and read again by it; set true only when
     * LibAPI.InitLibInstance returns something other than -1.
     */
    boolean m_bInited = false;

    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    /**
     * Server time string from the last monitor-list reply; it is formatted with pattern HH:mm both
     * when filtering entries and when a row is tapped.
     */
    private String timeStamp;
    /**
     * Result of FamilyOperateUtil.getDifference for the last tapped row; a positive value allows
     * playback and is passed to PlayActivity.
     */
    private long differenceTime;

    /**
     * Handler and runnable of the periodic refresh; onDestroy removes the runnable so it stops
     * re-posting itself.
     */
    private Handler functionHandler;
    private Runnable functionRunnable;

    /**
     * Message codes for an empty and a filled device list, handled in mHandler next to the LibAPI
     * return codes.
     */
    private static final int REQUEST_MILEEYE_DEVICE_NO = 10;
    private static final int REQUEST_MILEEYE_DEVICE_YES = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mile_eye_devicelist);
        ViewUtils.inject(this);
        // initvar must run before init, which reads mUser for the login credentials; bindview
        // comes after so the list is wired once its fields are injected.
        initvar();
        init();
        startTimer();
        bindview();
    }

    /**
     * Schedules getCurrentTierFunctionList first after 15 seconds, then every 5 minutes (300,000
     * ms), because the runnable re-posts itself after each run.
     */
    private void startTimer() {
        try {
            functionHandler = new Handler();
            functionRunnable = new Runnable() {
                @Override
                public void run() {
                    // Refreshes funchMap and funchSecMap; its success message rebuilds the list
                    // through CreatePlayListView.
                    getCurrentTierFunctionList();
                    functionHandler.postDelayed(this, 1000 * 60 * 5);
                }
            };
            Log.i("function_1", "device_0:运行定时器");
            functionHandler.postDelayed(functionRunnable, 1000 * 15);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }


    /**
     * Index of the tapped device among all devices from LibAPI.GetDeviceList; it stays -1 until a
     * row that is allowed to play is tapped.
     */
    private int cameraIndex = -1;  //默认为-1
    /**
     * Local time in ms when the last server reply arrived; with endTimeStamp it measures how long
     * ago timeStamp was read.
     */
    private long startTimeStamp = 0;
    private long endTimeStamp = 0;
    private String m_name = "";
    private String m_pwd = "";
    private String m_ipAddr = "";
    private int m_port = -1;

    /**
     * Starts the device login. The outcome reaches mHandler as 626212 on success, 626211 when init
     * or login fails, or 626001 without network.
     */
    private void init() {



        // Credentials are copied only if all four are non-empty; otherwise the defaults (empty
        // strings and port -1) are passed to RequestLogin.
        if (mUser != null && !TextUtils.isEmpty(mUser.getDevice_account()) && !TextUtils.isEmpty(mUser.getDevice_ip()) &&
                !TextUtils.isEmpty(mUser.getDevice_port()) && !TextUtils.isEmpty(mUser.getDevice_pwd())) {
            m_name = mUser.getDevice_account();
            m_pwd = mUser.getDevice_pwd();
            m_ipAddr = mUser.getDevice_ip();
            // A port that is not a number makes Integer.parseInt throw NumberFormatException here
            // on the main thread.
            m_port = Integer.parseInt(mUser.getDevice_port());
        }

        // The progress bar is dismissed by mHandler, which stops it on every message it handles.
        ProgressDialogUtil.startProgressBar(this, "加载中...");
        if (NetworkHelper.isNetworkAvailable(this)) {
            try {

                // The login runs on a worker thread; ArrayGUID and num are written before 626212
                // is sent, so the main thread sees them when it handles that message.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits two seconds before touching LibAPI; an interrupt only ends the
                            // wait early.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The library is initialised at most once per activity instance; a failed
                        // init is retried only when init runs again.
                        if (m_bInited == false) {
                            Log.i("test_video", "111111111");
                            if (LibAPI.InitLibInstance() != -1) {
                                m_bInited = true;
                            } else {
                                m_bInited = false;
                            }
                        }
                        Log.i("test_video", "22222222");
                        if (m_bInited == true) {
                            int ret = LibAPI.RequestLogin(m_ipAddr, m_port, m_name, m_pwd);

                            Log.i("test_video", "33333333333");

                            // Any non-zero login result is treated as failure, sent as 626211,
                            // which shows a toast and closes the activity.
                            if (ret != RET_OK) {
                                Message msg = mHandler.obtainMessage(626211);
                                mHandler.sendMessage(msg);
                            } else {
                                Log.i("test_video", "44444444444");
                                // typeArray is filled in place by the same call, so num must be
                                // read from it only after this line.
                                ArrayGUID = LibAPI.GetDeviceList(typeArray);
                                Log.i("test_video", "555555555555");
                                num = typeArray[0];

                                Message msg = mHandler.obtainMessage(626212);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = mHandler.obtainMessage(626211);
                            mHandler.sendMessage(msg);
                        }
                    }


                }).start();


            } catch (Exception e) {
                // This catch covers only building and starting the thread; exceptions inside run
                // are not caught here.
                e.printStackTrace();
                Message msg = mHandler.obtainMessage(626001);
                mHandler.sendMessage(msg);
            }
        } else {
            Message msg = mHandler.obtainMessage(626001);
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Timer version of getVideoList: same request and parsing, but it sends no failure messages
     * and only dismisses the progress bar when something goes wrong.
     */
    private void getCurrentTierFunctionList() {
        if (NetworkHelper.isNetworkAvailable(this)) {
            String type = "1";
            String class_id = mUser.getClassid();
            String requestKiderVideoMsg = Md5Util.organizeKinderVideoListMsg(mUser.getSchoolid(), type, class_id);

            HttpUtils.loadJsonStringPost(this, "http://interface.kindercam.example/mycen/interface3.0/monitor", requestKiderVideoMsg, "getMonitorList", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    try {

                        // Parsing happens only for a non-empty response; an empty one changes
                        // nothing.
                        if (response != null && !"".equals(response)) {
                            JSONObject tempJsonObject = JSONObject.fromObject(response);
                            String ret_code = tempJsonObject.getString("ret_code");
                            timeStamp = tempJsonObject.getString("timeStamp");
                            // timeStamp and startTimeStamp are set together, so a later tap can
                            // add the elapsed seconds to the server time.
                            startTimeStamp = System.currentTimeMillis();

                            // Only ret_code "0000" updates the maps; for other codes the old maps
                            // stay and no refresh message is sent.
                            if ("0000".equals(ret_code)) {
                                JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");
                                funchMap.clear();
                                funchSecMap.clear();

                                if (myArrays != null && myArrays.size() > 0) {
                                    for (int i = 0; i < myArrays.size(); i++) {
                                        JSONObject jsonObj = myArrays.getJSONObject(i);
                                        Gson gson = new Gson();

                                        KinderVideo kinderVideo = gson.fromJson(jsonObj.toString(), KinderVideo.class);
                                        // Each id is stored as both key and value, so the map
                                        // works as a set of returned ids.
                                        funchSecMap.put(kinderVideo.getId(), kinderVideo.getId());

                                        String current_time = OtherUtil.timeStampChange(timeStamp, "HH:mm");
                                        String time = kinderVideo.getOpen_time();
                                        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(current_time)) {
                                            // An entry counts as open when operateFunch returns a
                                            // non-empty list for the current HH:mm time and its
                                            // open_time.
                                            List<RecordTimer> tempList = FamilyOperateUtil.operateFunch(current_time, time, 0);
                                            if (tempList != null && tempList.size() > 0) {
                                                funchMap.put(kinderVideo.getId(), kinderVideo);
                                                Log.i("function_1", "funchMap11:" + kinderVideo.getId());
                                            }
                                        }

                                    }
                                    Message msg = mHandler.obtainMessage(626095);
                                    mHandler.sendMessage(msg);
                                    Log.i("function_1", "funchMap:" + funchMap.size());
                                }
                                Message msg = mHandler.obtainMessage(626095);
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success, parse errors and non-"0000" replies alike, so the
                        // bar started in init is also dismissed from here.
                        ProgressDialogUtil.stopProgressBar();

                    }
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    ProgressDialogUtil.stopProgressBar();
                }
            });
        }
    }

    /**
     * Fetches the monitor list after login and from onNewIntent; on success it fills the maps and
     * posts 626095, and every failure path posts a message so the progress bar is dismissed.
     */
    private void getVideoList() {
        if (NetworkHelper.isNetworkAvailable(this)) {
            String type = "1";
            Log.i("liujun", "getVideoList");
            String class_id = mUser.getClassid();
            String requestKiderVideoMsg = Md5Util.organizeKinderVideoListMsg(mUser.getSchoolid(), type, class_id);
            HttpUtils.loadJsonStringPost(this, "http://interface.kindercam.example/mycen/interface3.0/monitor", requestKiderVideoMsg, "getMonitorList", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    try {
                        Log.i("liujun", "getVideoList_onResponseJson");
                        if (response != null && !"".equals(response)) {
                            JSONObject tempJsonObject = JSONObject.fromObject(response);
                            String ret_code = tempJsonObject.getString("ret_code");
                            timeStamp = tempJsonObject.getString("timeStamp");
                            startTimeStamp = System.currentTimeMillis();

                            // "0000" rebuilds the maps even when ret_data is empty; then no rows
                            // pass the funchSecMap filter and the empty view is shown.
                            if ("0000".equals(ret_code)) {
                                JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");

                                funchMap.clear();
                                funchSecMap.clear();

                                if (myArrays != null && myArrays.size() > 0) {
                                    for (int i = 0; i < myArrays.size(); i++) {
                                        JSONObject jsonObj = myArrays.getJSONObject(i);
                                        Gson gson = new Gson();

                                        KinderVideo kinderVideo = gson.fromJson(jsonObj.toString(), KinderVideo.class);
                                        funchSecMap.put(kinderVideo.getId(), kinderVideo.getId());

                                        String current_time = OtherUtil.timeStampChange(timeStamp, "HH:mm");
                                        String time = kinderVideo.getOpen_time();
                                        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(current_time)) {
                                            List<RecordTimer> tempList = FamilyOperateUtil.operateFunch(current_time, time, 0);
                                            if (tempList != null && tempList.size() > 0) {
                                                funchMap.put(kinderVideo.getId(), kinderVideo);
                                            }
                                        }

                                    }
                                }
                                Log.i("liujun", "getVideoList:" + funchMap.size());

                                Message msg = mHandler.obtainMessage(626095);
                                mHandler.sendMessage(msg);

                            } else {
                                // A non-"0000" ret_code shows a toast but keeps the activity open.
                                Log.i("liujun", "getVideoList_HANDLE_EXCEPTION_MSG_ID");
                                Message msg = mHandler.obtainMessage(626008);
                                mHandler.sendMessage(msg);
                            }

                        } else {
                            // An empty response posts 626003, which only shows a toast.
                            Log.i("liujun", "getVideoList_响应数据为空");
                            Message msg = mHandler.obtainMessage(626003);
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // A parse error is treated like a network failure: 626001 shows a toast
                        // and closes the activity.
                        e.printStackTrace();
                        Log.i("liujun", "getVideoList_printStackTrace");
                        Message msg = mHandler.obtainMessage(626001);
                        mHandler.sendMessage(msg);

                    }
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    // An HTTP failure also closes the activity via 626001.
                    Message msg = mHandler.obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            Message msg = mHandler.obtainMessage(626001);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Rebuilds mileEyeDeviceInfos and DeviceInfosforok from ArrayGUID, typeArray and the two maps.
     * Example: num 2, ArrayGUID [n0,g0,n1,g1], typeArray [2,1,0], funchMap {g0}, funchSecMap
     * {g0,g1}: g0 gets isOpen "1" at position 0 and joins DeviceInfosforok; g1 gets "0" at
     * position 1; both rows are shown.
     */
    protected void CreatePlayListView() {
        int propPos = 1;
        int count = 0;
        if (mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0) {
            // Both lists are cleared in place, so an adapter that holds the mileEyeDeviceInfos
            // reference sees the new rows.
            mileEyeDeviceInfos.clear();
        }
        if (DeviceInfosforok != null && DeviceInfosforok.size() > 0) {
            DeviceInfosforok.clear();
        }

        // i steps over name/GUID pairs while propPos and count step one per device, so device k
        // reads ArrayGUID[2k], ArrayGUID[2k+1] and typeArray[k+1].
        for (int i = 0; i < num * 2; i += 2) {
            MileEyeDeviceInfo mEyeDeviceInfo = new MileEyeDeviceInfo();
            Map<String, MileEyeDeviceInfo> mDeviceMap = new HashMap<String, MileEyeDeviceInfo>();
            mEyeDeviceInfo.setGuId(ArrayGUID[i + 1]);
            mEyeDeviceInfo.setName(ArrayGUID[i]);
            // A device is open only if its flag is 1 and its GUID is in funchMap; an empty
            // funchMap closes every device.
            if (typeArray[propPos] == 1) {
                mEyeDeviceInfo.setIsOpen("1");
                // Position is the device's index in ArrayGUID order, counted even for devices
                // later filtered out, so it maps back to the pair used by StartPlay and the RET_OK
                // case.
                mEyeDeviceInfo.setPosition(count);
                if (funchMap != null && funchMap.size() > 0) {
                    if (funchMap.containsKey(mEyeDeviceInfo.getGuId())) {
                        if (DeviceInfosforok != null && DeviceInfosforok.size() > 0) {
                            // Duplicate checks rely on MileEyeDeviceInfo's own equality.
                            if (!DeviceInfosforok.contains(mEyeDeviceInfo)) {
                                DeviceInfosforok.add(mEyeDeviceInfo);
                            }
                        } else {
                            DeviceInfosforok.add(mEyeDeviceInfo);
                        }
                    } else {
                        mEyeDeviceInfo.setIsOpen("0");
                    }
                } else {
                    mEyeDeviceInfo.setIsOpen("0");
                }

            } else {
                mEyeDeviceInfo.setPosition(count);
                mEyeDeviceInfo.setIsOpen("0");
            }

            // Devices the server did not return are left out of the shown list but still advance
            // count, so positions can skip numbers.
            if (funchSecMap.containsKey(mEyeDeviceInfo.getGuId())) {
                if (mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0) {
                    if (!mileEyeDeviceInfos.contains(mEyeDeviceInfo)) {
                        mileEyeDeviceInfos.add(mEyeDeviceInfo);
                    }
                } else {
                    mileEyeDeviceInfos.add(mEyeDeviceInfo);
                }
            }
            propPos++;
            count++;
        }
        Log.i("onNewIntent", "CreatePlayListView:" + mileEyeDeviceInfos.size());
        // An empty result posts REQUEST_MILEEYE_DEVICE_NO, which shows the empty view instead of
        // the list.
        if (mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0) {
            Log.i("test_123", "7777777777");
            showMileEyeDevice();
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(REQUEST_MILEEYE_DEVICE_NO));
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so all messages, including those
     * from worker threads, are handled on the main looper.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Every message dismisses the progress bar, whichever branch follows.
            ProgressDialogUtil.stopProgressBar();

            switch (msg.what) {
                //状态码
                case -3:
                    Toast.makeText(DeviceListActivity1.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case -11:
                    Toast.makeText(DeviceListActivity1.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case -12:
                    Toast.makeText(DeviceListActivity1.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case -13:
                case -14:
                    Toast.makeText(DeviceListActivity1.this, "暂时无法打开摄像头,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                // RET_OK is 0, the StartPlay success code; it opens PlayActivity for cameraIndex.
                case RET_OK:
                    Intent intent = new Intent(DeviceListActivity1.this, PlayActivity.class);
                    intent.putExtra("INDEX", cameraIndex);
                    intent.putExtra("differenceTime", differenceTime);
                    intent.putExtra("INSDCARD", 0);
                    // cameraIndex k reads the pair at 2k and 2k+1; for example index 1 gives name
                    // ArrayGUID[2] and GUID ArrayGUID[3].
                    intent.putExtra("GUID", ArrayGUID[cameraIndex * 2 + 1]);
                    intent.putExtra("name", ArrayGUID[cameraIndex * 2]);
                    // DeviceInfosforok was just rebuilt by getCurrentPlayListView during the tap.
                    intent.putExtra("DeviceInfosforok", (Serializable) DeviceInfosforok);
                    startActivity(intent);
                    break;
                // Replaces mileEyeDeviceInfos with the list in msg.obj and shows it, or shows the
                // empty view when that list is null or empty.
                case REQUEST_MILEEYE_DEVICE_YES:
                    mileEyeDeviceInfos = (List<MileEyeDeviceInfo>) msg.obj;
                    if (mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0) {
                        mEmptyimg.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        showMileEyeDevice();
                        Log.i("test_123", "111111");
                    } else {
                        Log.i("test_123", "2222222");
                        mEmptyimg.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_MILEEYE_DEVICE_NO:
                    Log.i("test_123", "3333333");
                    mEmptyimg.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
                // Shows the list view before rebuilding; CreatePlayListView switches to the empty
                // view itself if no rows remain.
                case 626095:
                    // 监控列表已获取，刷新设备列表
                    mListView.setVisibility(View.VISIBLE);
                    mEmptyimg.setVisibility(View.GONE);
                    Log.i("test_123", "666666666666666");
                    CreatePlayListView();
                    break;
                // Closes the activity after the toast, so nothing is shown without data.
                case 626001:
                    // 网络不可用或请求出错
                    Toast.makeText(DeviceListActivity1.this, getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
                    ProgressDialogUtil.stopProgressBar();
                    finish();
                    break;
                case 626003:
                    Toast.makeText(DeviceListActivity1.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                    break;
                case 626008:
                    Toast.makeText(DeviceListActivity1.this, "数据获取失败", Toast.LENGTH_SHORT).show();
                    break;
                // Closes the activity after the toast; the device list is never requested.
                case 626211:
                    // 设备库初始化或登录失败
                    Toast.makeText(DeviceListActivity1.this, "视眼暂时失明，请联系园所管理员", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                // Handled on the main thread after ArrayGUID and num have been filled by the login
                // thread.
                case 626212:
                    // 登录成功，请求监控列表
                    getVideoList();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Reads the current User; init and both server requests dereference it.
     */
    private void initvar() {
        mUser = UserUtil.getmUser();
    }


    /**
     * Wires the back button and the row tap. A tap recomputes the row's open state, checks the
     * remaining time and then starts playback on a worker thread.
     */
    private void bindview() {
        mBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mileEyeDeviceInfos directly, so it must match the adapter's
                // data.
                MileEyeDeviceInfo mileEyeDeviceInfo = mileEyeDeviceInfos.get(position);
                // Rebuilds every device's state from the current maps, so a tap reflects the
                // latest timer refresh; it also refills DeviceInfosforok.
                List<MileEyeDeviceInfo> tempMileEyeDeviceInfos = getCurrentPlayListView();
                if (tempMileEyeDeviceInfos != null && tempMileEyeDeviceInfos.size() > 0) {
                    if (mileEyeDeviceInfo != null) {
                        for (MileEyeDeviceInfo eydDeviceInfo : tempMileEyeDeviceInfos) {
                            // Matches by name, not GUID, and copies the first match's isOpen onto
                            // the tapped row.
                            if (eydDeviceInfo.getName().equals(mileEyeDeviceInfo.getName())) {
                                mileEyeDeviceInfo.setIsOpen(eydDeviceInfo.getIsOpen());
                                break;
                            }
                        }
                        if (selEyeDeviceAdapter != null) {
                            selEyeDeviceAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Only rows marked "1" can start; other taps only refresh the row.
                if (mileEyeDeviceInfo != null && mileEyeDeviceInfo.getIsOpen().equals("1")) {
                    cameraIndex = mileEyeDeviceInfo.getPosition();
                    // The GUID key gives the server entry whose open_time is checked below.
                    KinderVideo kinderVideo = funchMap.get(mileEyeDeviceInfo.getGuId());
                    endTimeStamp = System.currentTimeMillis();
                    // Seconds since the reply arrived; for example a tap 90,000 ms after
                    // startTimeStamp gives 90.
                    long diffTime = (endTimeStamp - startTimeStamp) / 1000L;
                    String current_time = OtherUtil.timeStampChange(timeStamp, "HH:mm");
                    Log.i("function_1", "1====" + diffTime + "=====" + current_time);
                    if (kinderVideo != null) {
                        String time = kinderVideo.getOpen_time();

                        Log.i("function_1", "倒计时0" + current_time + "====" + time + "===" + diffTime);
                        // Combines the server HH:mm time, the entry's open_time and the elapsed
                        // seconds; only a positive result allows playback.
                        differenceTime = FamilyOperateUtil.getDifference(current_time, time, diffTime);
                        Log.i("function_1", "2====" + differenceTime);
                        if (differenceTime > 0) {
                            mileEyeDeviceInfo.setIsOpen("1");
                            if (selEyeDeviceAdapter != null) {
                                selEyeDeviceAdapter.notifyDataSetChanged();
                            }
                            // StartPlay runs on a worker thread, and its return code is sent as
                            // msg.what so mHandler decides between PlayActivity and a toast.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int ret = LibAPI.StartPlay(cameraIndex);
                                    mHandler.sendEmptyMessage(ret);
                                }
                            }).start();

                        } else {
                            // A non-positive difference closes the row and redraws it without
                            // starting playback.
                            mileEyeDeviceInfo.setIsOpen("0");
                            if (selEyeDeviceAdapter != null) {
                                selEyeDeviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Computes every device's state like CreatePlayListView but without the funchSecMap filter, so
     * it returns one entry per device in ArrayGUID order. It also refills DeviceInfosforok as a
     * side effect.
     */
    protected List<MileEyeDeviceInfo> getCurrentPlayListView() {
        int propPos = 1;
        int count = 0;
        List<MileEyeDeviceInfo> tempMileEyeDeviceInfos = new ArrayList<MileEyeDeviceInfo>();
        DeviceInfosforok.clear();
        for (int i = 0; i < num * 2; i += 2) {
            MileEyeDeviceInfo mEyeDeviceInfo = new MileEyeDeviceInfo();
            Map<String, MileEyeDeviceInfo> mDeviceMap = new HashMap<String, MileEyeDeviceInfo>();
            mEyeDeviceInfo.setGuId(ArrayGUID[i + 1]);
            mEyeDeviceInfo.setName(ArrayGUID[i]);
            if (typeArray[propPos] == 1) {
                mEyeDeviceInfo.setPosition(count);
                if (funchMap != null && funchMap.size() > 0) {
                    if (funchMap.containsKey(mEyeDeviceInfo.getGuId())) {
                        // Here isOpen is set only after the funchMap check succeeds; otherwise it
                        // is "0".
                        mEyeDeviceInfo.setIsOpen("1");
                        if (DeviceInfosforok != null && DeviceInfosforok.size() > 0) {
                            if (!DeviceInfosforok.contains(mEyeDeviceInfo)) {
                                DeviceInfosforok.add(mEyeDeviceInfo);
                            }
                        } else {
                            DeviceInfosforok.add(mEyeDeviceInfo);
                        }
                    } else {
                        mEyeDeviceInfo.setIsOpen("0");
                    }
                } else {
                    mEyeDeviceInfo.setIsOpen("0");
                }

            } else {
                mEyeDeviceInfo.setPosition(count);
                mEyeDeviceInfo.setIsOpen("0");
            }

            // Every device is added, even ones the server did not return.
            tempMileEyeDeviceInfos.add(mEyeDeviceInfo);
            propPos++;
            count++;
        }
        return tempMileEyeDeviceInfos;
    }

    private void initPullView() {
        // header
        MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
        rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                CreatePlayListView();

            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Reuses the earlier login and device data; only the server list is fetched again, and its
     * success message rebuilds the rows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("onNewIntent", "onNewIntent");
        Log.i("liujun", "onNewIntent");
        getVideoList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
        // Back finishes first, then the click is passed on to BaseActivity.
        super.onClick(v);
    }


    /***
     * 有网络时显示加载进度，否则提示检查网络
     */
    protected void requestDevicelist() {

        try {
            if (NetworkHelper.isNetworkAvailable(DeviceListActivity1.this)) {
                ProgressDialogUtil.startProgressBar(DeviceListActivity1.this, "获取数据中...");
            } else {
                Toast.makeText(DeviceListActivity1.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter the first time rows exist and attaches it to the list; later calls only
     * notify it of changed data.
     */
    protected void showMileEyeDevice() {
        if (selEyeDeviceAdapter == null) {
            // The adapter is given the current mileEyeDeviceInfos reference; CreatePlayListView
            // clears and refills that same list.
            selEyeDeviceAdapter = new CommentAdapter<MileEyeDeviceInfo>(DeviceListActivity1.this, mileEyeDeviceInfos, R.layout.item_mileeye_device) {

                @Override
                public void convert(CommentViewHolder helper, MileEyeDeviceInfo object, int position) {
                    TextView DevOk = helper.getView(R.id.devok);
                    TextView devNoTv = helper.getView(R.id.devnotv);
                    RelativeLayout devNoLy = helper.getView(R.id.devno);

                    // convert reads the row from mileEyeDeviceInfos by position rather than from
                    // its object argument.
                    if (mileEyeDeviceInfos != null && mileEyeDeviceInfos.size() > 0) {
                        if (mileEyeDeviceInfos.get(position) != null) {
                            MileEyeDeviceInfo mDeviceInfo = mileEyeDeviceInfos.get(position);
                            // Open rows show the devok text and hide the devno layout; closed rows
                            // do the opposite, each with the name.
                            if (mDeviceInfo.getIsOpen().equals("1")) {
                                Log.i("onNewIntent", "循环1:" + mDeviceInfo.getName());
                                DevOk.setVisibility(View.VISIBLE);
                                devNoLy.setVisibility(View.GONE);
                                DevOk.setText(mDeviceInfo.getName());
                                // Backgrounds alternate between two drawables: even positions use
                                // item_cancer_bg, odd positions item_concer_green.
                                if (position % 2 == 0) {
                                    DevOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_cancer_bg));
                                } else {
                                    DevOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_concer_green));
                                }
                            } else {
                                Log.i("onNewIntent", "循环0:" + mDeviceInfo.getName());
                                DevOk.setVisibility(View.GONE);
                                devNoLy.setVisibility(View.VISIBLE);
                                devNoTv.setText(mDeviceInfo.getName());
                                if (position % 2 == 0) {
                                    devNoLy.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_cancer_bg));
                                } else {
                                    devNoLy.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_concer_green));
                                }
                            }
                        }
                    }
                }

            };
            mListView.setAdapter(selEyeDeviceAdapter);
            Log.i("onNewIntent", "showMileEyeDevice11:" + mileEyeDeviceInfos.size());
        } else {
            Log.i("onNewIntent", "showMileEyeDevice22:" + mileEyeDeviceInfos.size());
            selEyeDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the periodic refresh; without removing the callback, the runnable would keep
     * re-posting itself every five minutes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        if (functionHandler != null && functionRunnable != null) {
            functionHandler.removeCallbacks(functionRunnable);
            functionHandler = null;
            functionRunnable = null;
        }
    }
}
