/*
 * Hosts the app's main screen: a sliding side menu over a tab bar whose fragments depend on the
 * logged-in user's show type, along with the background work started from it. On creation it reads
 * the user from the launching intent and builds the tabs. It then asks the server whether the
 * school has an attendance device, checks for a newer app version and starts the push and upload
 * services. The HTTP callbacks and the file-copy thread hand their results to mHandler as numbered
 * messages, and mHandler updates fragments, preferences and dialogs on the main thread. Results
 * from other screens arrive in onActivityResult, which may copy a recorded video before opening
 * the video post screen, refresh avatar images, answer a web file chooser or edit the index
 * fragment's dynamic list.
 */
package com.talsarel.personreadbean;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.android.volley.VolleyError;
import com.talsarel.personreadbean.classDynamci.ClassDynamicVideoAddActivity;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.PushUserInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MaterialDialog;
import com.talsarel.personreadbean.common.view.SildingMenu;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.httpAction.CheckUpdateAction;
import com.talsarel.personreadbean.index.IndexFragment;
import com.talsarel.personreadbean.informamtion.InformationFragment;
import com.talsarel.personreadbean.more.MoreFragment;
import com.talsarel.personreadbean.newAdapter.FragmentTabAdapter;
import com.talsarel.personreadbean.office.OfficeFragment;
import com.talsarel.personreadbean.push.commen.NettyContant;
import com.talsarel.personreadbean.service.UpdateVersionService;
import com.talsarel.personreadbean.upload.UploadService;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupaisample.result.RecordResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONObject;

import org.json.JSONException;

/**
 * 主页UI专用
 */

public class MainActivity extends BaseFragmentActivity implements OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Tab fragments in tab order. In office mode it holds only an OfficeFragment; otherwise it
     * holds index, office, information and more at positions 0 to 3, and several casts below rely
     * on these positions.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentManager mFragmentManager;
    public RadioGroup layout_menus;
    public LinearLayout mBottomLayout;

    private RadioButton mIndexButton;
    private RadioButton mMessageButton;
    private RadioButton mMoreButton;
    private LinearLayout mIndexContentPager;
    private RelativeLayout mTouchView;
    public SildingMenu sildingMenu;
    private LinearLayout left_layout;
    private RelativeLayout rela_index_main;
    FragmentTabAdapter fragmentTabAdapter;
    /**
     * Created in initView in both modes, so onResume and the handler can call it even when it is
     * not among the office-mode tabs.
     */
    private IndexFragment indexFragment;
    private Fragment messageFragment;
    private Fragment moreFragment;

    private User mUser;
    private String userid;

    private DataHelper myOpenHelper;
    /**
     * Writable database opened in initVar and kept open until onDestroy closes it.
     */
    private SQLiteDatabase sqlitedb;

    /**
     * Preferences file named after the school id of the user held by UserUtil; the device-check
     * answer stores its CHECK_DEVICE flag here.
     */
    private SharedPreferences sharedPreferences;
    /**
     * File-chooser callback from a web view, set through setmUploadMessage. It is answered once in
     * onActivityResult for request code 1 and then cleared.
     */
    private ValueCallback mUploadMessage;
    /**
     * True while no back press is pending; the first press clears it, and a helper thread sets it
     * back after 2000 ms.
     */
    private boolean isFirstRequstQuit = true;
    /**
     * Download address taken from the last version check and passed to UpdateVersionService.
     */
    private String downLoadUrl = null;

    private String newVerName = "";
    /**
     * Shared between checkVersion, which fills it from the response, and the 626028 handler case,
     * which reads the version fields from it.
     */
    private CheckUpdateAction mAction;
    private long exitTime = 0;
    private String retMsg = "";

    /**
     * Display mode read from the user object. The value office selects a single-tab layout and
     * skips the push service and the attendance-device tab updates.
     */
    private String show_type = "";
    private String videoFilePath;
    private String imgFilePath;
    /**
     * tempData keeps the recorder result so its draft can be deleted after the video is copied;
     * serviceIntent keeps the push service intent so onDestroy can stop it.
     */
    private Intent tempData, serviceIntent;
    /**
     * Null until the device check answers. It is set true whenever the server reports a device,
     * and set false in non-office mode otherwise.
     */
    public static Boolean isHasAttDevice;


    private Map<String, String> pushUserMap = new ConcurrentHashMap<String, String>();
    /**
     * Created lazily on the first device-check answer and reused after that.
     */
    private SharedPreferences.Editor mEditor;
    private boolean pushFlag = false;
    /**
     * The default Handler constructor binds to the looper of the creating thread, here the main
     * thread, so every case runs on the UI thread whatever thread sent the message. Any exception
     * inside a case stops the progress bar and sends the user back to login.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 626008:
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(MainActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case 626040:
                        // Refreshes the index fragment's push messages.
                        indexFragment.controlPushMessage();
                        break;
                    // Sent by both HTTP helpers on an empty response or a request failure; it
                    // shows the network error text and stops any progress bar.
                    case 626001:
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
                                .show();
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    case 626002:
                        Toast.makeText(MainActivity.this, "\u7b7e\u540d\u6570\u636e\u5f02\u5e38", Toast.LENGTH_LONG).show();
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    case 626003:
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(MainActivity.this, "\u54cd\u5e94\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_LONG).show();
                        break;
                    case 626071:

                        // Ends the progress bar and forces a fresh login.
                        ProgressDialogUtil.stopProgressBar();
                        ActivitiesUtil.againLogin(MainActivity.this);
                        break;

                    // Version-check answer. A dialog appears only when the server version compares
                    // greater. For example, server 2.1 against installed 2.0.9 is equal at the
                    // first part, then gives 1 against 0 at the second, so the result is positive.
                    case 626028:
                        String curerntVerName1 = getVerName(MainActivity.this);
                        if (mAction != null && mAction.getVersion() != null && compareVersion(mAction.getVersion(), curerntVerName1) > 0) {

                            downLoadUrl = mAction.getDown_url();
                            newVerName = mAction.getVersion();
                            boolean isForceUpdate = false;
                            String updateContent = null;

                            // An is_force of 1 makes the update forced, and any other non-empty
                            // value keeps it optional. Both take the server's force_update_content
                            // as text, while an empty is_force leaves the text null.
                            if (!TextUtils.isEmpty(mAction.getIs_force())) {
                                if (mAction.getIs_force().equals("1")) {
                                    isForceUpdate = true;
                                    updateContent = mAction.getForce_update_content();
                                } else {
                                    isForceUpdate = false;
                                    updateContent = mAction.getForce_update_content();
                                }
                            }

                            // Without server text, a default message is built from the installed
                            // and new version names.
                            if (TextUtils.isEmpty(updateContent)) {
                                String verName = getVerName(MainActivity.this);
                                StringBuffer sb = new StringBuffer();
                                sb.append("\u5f53\u524d\u7248\u672c:");
                                sb.append(verName);
                                sb.append(", \u53d1\u73b0\u65b0\u7248\u672c:");
                                sb.append(newVerName);
                                sb.append(", \u8bf7\u66f4\u65b0");
                                updateContent = sb.toString();
                            }
                            showVersionUpdateDialog(updateContent, isForceUpdate);
                        }
                        break;
                    // The message object is the have_device string. In office mode the first tab
                    // is an OfficeFragment, so the IndexFragment calls and casts are only reached
                    // outside that mode.
                    case 1193556:
                        //是否学校设置考勤机
                        String have_device = (String) msg.obj;
                        if (mEditor == null) {
                            mEditor = sharedPreferences.edit();
                        }
                        // Only 1 means a device exists; any other string takes the else branch.
                        // The flag goes to CHECK_DEVICE, and the index tab loads either the
                        // attendance machine data or today's check.
                        if (have_device.equals("1")) {
                            isHasAttDevice = true;
                            if (!"office".equals(show_type)) {
                                indexFragment.loadAttendanceMachineData();
                                mEditor.putBoolean("CHECK_DEVICE", true);
                                ((IndexFragment) mFragments.get(0)).loadAttendanceMachineData();
                                Log.d(TAG, "has_divde");
                            }

                        } else {
                            if (!"office".equals(show_type)) {
                                isHasAttDevice = false;
                                mEditor.putBoolean("CHECK_DEVICE", false);
                                ((IndexFragment) mFragments.get(0)).loadTodayCheck();
                                Log.d(TAG, "has_no_divde");
                            }
                        }
                        // Commit runs in both branches, even when office mode put nothing into the
                        // editor.
                        mEditor.commit();
                        break;
                    // Sent by saveVideioFilePathInfo once its copy loop finishes without an
                    // exception; the bundle holds the paths of the copies.
                    case 0:
                        // Removes the recorder's draft for the result kept in tempData.
                        if (tempData != null) {
                            QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                            qupaiService.deleteDraft(getApplicationContext(), tempData);
                        }

                        Bundle bundle = msg.getData();
                        String lastVideoFilePath = bundle.getString("newVideoFile");
                        String lastImgFilePath = bundle.getString("newImgFile");
                        File f = new File(lastVideoFilePath);
                        // The video copy is skipped when the source file is missing, so this check
                        // keeps the post screen from opening with a path that does not exist.
                        if (f.exists()) {
                            Intent intent = new Intent(MainActivity.this, ClassDynamicVideoAddActivity.class);
                            intent.putExtra("videoPath", lastVideoFilePath);
                            intent.putExtra("lastImgFilePath", lastImgFilePath);
                            startActivity(intent);
                        }
                        break;
                }
            } catch (Exception e) {
                ProgressDialogUtil.stopProgressBar();
                ActivitiesUtil.againLogin(MainActivity.this);
            }
        }
    };

    /**
     * Order matters here. initVar must set the user and show_type before initView picks the tabs,
     * and initView must find the views that bindView attaches listeners to. startService then
     * reads the user and show_type. Any exception during setup sends the user back to login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "--- onCreate ---");
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);

            mFragmentManager = getSupportFragmentManager();

            //获取当前版本号
            String curerntVerName = getVerName(this);
            // Stored on the application class so other screens can read the installed version
            // name.
            MyApplication.current_version = curerntVerName;
            // A true result from the storage check leads to the version check. A false result
            // shows the low-storage dialog instead, so no update check happens on that start.
            boolean isSDFull = StorageUtils.checkAvailableStorage();
            if (isSDFull) {
                //查看版本更新
                checkVersion();
            } else {
                setLowStorageThresholdDialog();
            }

            initVar();
            initView();
            bindView();
            //开启服务
            startService();
            // Registers this activity with the application object only after the setup above
            // succeeded.
            MyApplication.getInstance().setMainActivity(this);

        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(this);
        }
    }

    /**
     * Starts the push client service outside office mode. It sets the push login user code to the
     * user id with a 0 appended, so 1024 becomes 10240. Errors are only logged.
     */
    private void startService() {
        try {
            if (!"office".equals(show_type)) {
                serviceIntent = new Intent("com.talsarel.personreadbean.service.NettyClientService");
                // The intent names only an action, so the package is set to keep it inside this
                // app.
                serviceIntent.setPackage(getPackageName());
                startService(serviceIntent);
                // mUser comes from initVar. When the intent carried no user this block is skipped
                // and the push user code is not set here.
                if (mUser != null) {
                    UserUtil.setmUser(mUser);
                    userid = mUser.getUserid();
                    NettyContant.LOGINUSER.setUserCode(userid + "0");
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes push messages each time the screen returns and begins analytics page timing;
     * onPause ends it under the same page name.
     */
    @Override
    protected void onResume() {
        Log.v(TAG, "--- onResume ---");
        super.onResume();
        indexFragment.controlPushMessage();
        //统计
        MobclickAgent.onPageStart("\u4e3b\u9875");
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "--- onPause ---");
        super.onPause();
        MobclickAgent.onPageEnd("\u4e3b\u9875");
    }

    @Override
    public void onDestroy() {
        // The push service is stopped only when MyApplication.cancelFlag is 1; otherwise it keeps
        // running after the activity is gone.
        if ("1".equals(MyApplication.cancelFlag)) {
            if (serviceIntent != null) {
                //stop service
                stopService(serviceIntent);
            }
        }
        if (sqlitedb != null) {
            sqlitedb.close();
        }
        if (indexFragment != null) {
            // Lets the index fragment drop its timer handler so its timer work ends with the
            // activity.
            indexFragment.removeTimerHandler();
        }
        super.onDestroy();
    }

    /**
     * Prepares preferences, the database, the user and the layouts that initView needs.
     */
    private void initVar() {
        show_type = "";
        // Runs before the user from the intent is read, so it relies on UserUtil already holding a
        // user. If that user is null, this throws and onCreate falls back to login.
        sharedPreferences = getSharedPreferences(UserUtil.getmUser().getSchoolid(), Context.MODE_PRIVATE);
        MyApplication.errorFlag = "0";
        UploadService.startServer(this);
        Intent data = getIntent();

        myOpenHelper = new DataHelper(MainActivity.this);
        // The writable handle stays in sqlitedb until onDestroy closes it.
        sqlitedb = myOpenHelper.getWritableDatabase();

        if (data != null) {
            // The user travels under the extra key 8. When present, it replaces UserUtil's user
            // and supplies the id and show type.
            mUser = (User) data.getSerializableExtra("8");
            if (mUser != null) {
                UserUtil.setmUser(mUser);
                userid = mUser.getUserid();
                show_type = mUser.getShow_type();
            }
        }

        // These two layouts are passed to the IndexFragment constructor in initView, so they must
        // be looked up first.
        left_layout = (LinearLayout) findViewById(R.id.left_layout);
        rela_index_main = (RelativeLayout) findViewById(R.id.rela_index_main);

    }

    /**
     * Builds the tab fragments and the tab adapter, then starts the device check.
     */
    private void initView() {
        mIndexButton = (RadioButton) findViewById(R.id.btn_dynamic);
        mTouchView = (RelativeLayout) findViewById(R.id.touchView);

        mIndexButton.setChecked(true);
        indexFragment = new IndexFragment(left_layout, rela_index_main);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_lay);
        layout_menus = (RadioGroup) findViewById(R.id.layout_menus);
        sildingMenu = (SildingMenu) findViewById(R.id.silde_meau);
        messageFragment = new InformationFragment();
        moreFragment = new MoreFragment();
        // Office mode shows one OfficeFragment, hides the bottom bar and locks the sliding menu.
        if ("office".equals(show_type)) {
            mFragments.add(new OfficeFragment());
            fragmentTabAdapter = new FragmentTabAdapter(this, mFragments,
                    R.id.viewPager_main_content, layout_menus, 0);
            mBottomLayout.setVisibility(View.GONE);
            sildingMenu.setCanScrollView(false);
        } else {
            mFragments.add(indexFragment);
            mFragments.add(new OfficeFragment());
            mFragments.add(messageFragment);
            mFragments.add(moreFragment);
            fragmentTabAdapter = new FragmentTabAdapter(this, mFragments,
                    R.id.viewPager_main_content, layout_menus, 0);
            // On each tab change, only the index tab at position 0 lets the side menu slide. The
            // information tab at position 2 also reloads its web page so it is current when shown.
            fragmentTabAdapter.setMonRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

                @Override
                public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                                     int checkedId, int index) {
                    if (index == 0) {
                        sildingMenu.setCanScrollView(true);
                    } else if (index == 1) {
                        sildingMenu.setCanScrollView(false);
                    } else if (index == 2) {
                        sildingMenu.setCanScrollView(false);
                        InformationFragment messageFragment = (InformationFragment) mFragments.get(2);
                        WebView webView = messageFragment.browser;
                        //刷新网页
                        if (webView != null) {
                            webView.reload();
                        }
                    } else {
                        sildingMenu.setCanScrollView(false);
                    }
                }

            });
        }
        // Called in both modes; the office checks in the handler decide what the answer may
        // change.
        requestCheckDevice();
    }

    // 请求是否有考勤机请求
    private void requestCheckDevice() {
        // Sends a signed POST with the school id. A 0000 ret_code leads to message 1193556
        // carrying have_device. An empty or null response, or an HTTP failure, sends 626001, and
        // no network sends Constant.NO_NET. Other ret_code values and parse errors are only
        // logged.
        if (NetworkHelper.isNetworkAvailable(this)) {
            String key = "checkDevice";
            // The header is built from the key checkDevice, which is also passed to HttpUtils as
            // the request key.
            JSONObject req = Md5Util.organizeHead(key);
            req.put("school_id", UserUtil.getmUser().getSchoolid());
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                HttpUtils.loadJsonStringPost(this, "http://interface.example/mycen/interface3.0/attence", requeMsg, key,
                        new HttpUtils.OnHttpListener() {

                            @Override
                            public <T> void onResponseJson(T response) {
                                try {
                                    if (response != null && !"".equals(response)) {
                                        JSONObject jsonObject = JSONObject.fromObject(response);
                                        if (jsonObject.getString("ret_code").equals("0000")) {
                                            // ret_data arrives as a JSON string, so it is parsed a
                                            // second time to read have_device.
                                            String retDataString = jsonObject.getString("ret_data");
                                            String have_device = JSONObject.fromObject(retDataString)
                                                    .getString("have_device");
                                            Log.i("____CHECK_IS_HAVE_DIVDE", have_device + "");
                                            mHandler.sendMessage(mHandler.obtainMessage(1193556, have_device));
                                        }

                                    } else {
                                        android.os.Message message = mHandler.obtainMessage(626001);
                                        mHandler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                android.os.Message message = mHandler.obtainMessage(626001);
                                mHandler.sendMessage(message);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(Constant.NO_NET));
        }
    }

    /**
     * mTouchView covers the content while the menu is open, and a click on it closes the menu
     * through onClick. The menu's open-state listener shows the view on open and hides it on
     * close.
     */
    private void bindView() {
        mTouchView.setOnClickListener(this);
        layout_menus.setOnClickListener(this);
        sildingMenu.setOnSildViewTuchLinstener(new SildingMenu.OnSildViewTuchLinstener() {
            @Override
            public void sildeViewTuchLinstener(Boolean isOpen) {
                if (isOpen) {
                    mTouchView.setVisibility(View.VISIBLE);
                } else {
                    mTouchView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies sender, face and name from the push user into the given values. It does nothing when
     * either argument is null and only logs a failed put.
     */
    private void createContentValues(ContentValues pushUserInfoCv, PushUserInfo pushUserInfo) {
        if (pushUserInfoCv != null) {
            if (pushUserInfo != null) {
                try {
                    pushUserInfoCv.put("sender", pushUserInfo.getSender());
                    pushUserInfoCv.put("face", pushUserInfo.getFace());
                    pushUserInfoCv.put("name", pushUserInfo.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 连续按两次返回键退出
     **/
    @Override
    public void onBackPressed() {
        // Two presses within about 2000 ms leave the screen. The first press shows a toast, clears
        // isFirstRequstQuit and starts a thread that sets it back after the delay. A second press
        // while it is still false pops the back stack and finishes.
        try {
            if (isFirstRequstQuit) {
                // On the information tab, back first walks the web view history; the exit window
                // starts only when the page cannot go back.
                if (fragmentTabAdapter.getCurrentTab() == 2) {
                    InformationFragment messageFragment = (InformationFragment) mFragments.get(2);
                    WebView webView = messageFragment.browser;
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
                        // A hidden bottom bar is shown again, except in office mode, which keeps
                        // it gone.
                        if (!mBottomLayout.isShown()) {
                            if ("office".equals(show_type)) {
                                mBottomLayout.setVisibility(View.GONE);
                            } else {
                                mBottomLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        isFirstRequstQuit = false;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                isFirstRequstQuit = true;
                            }
                        }).start();
                    }
                } else {
                    if (!mBottomLayout.isShown()) {
                        if ("office".equals(show_type)) {
                            mBottomLayout.setVisibility(View.GONE);
                        } else {
                            mBottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
                    isFirstRequstQuit = false;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            isFirstRequstQuit = true;
                        }
                    }).start();
                }
            } else {
                // Marks the run state as -1 before leaving.
                MyApplication.current_run_flag = "-1";
                mFragmentManager.popBackStack();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the latest version for the personal Android client, sending the user's token. A
     * response whose result is 0 is loaded into mAction, and message 626028 then compares
     * versions. A null response or HTTP failure sends 626001, and other results are ignored.
     * Nothing is sent when UserUtil holds no user.
     */
    private void checkVersion() {
        if (NetworkHelper.isNetworkAvailable(this)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("client", "personal");
            params.put("tag", "android");
            mAction = new CheckUpdateAction();
            mAction.setRequestParameters(params);
            try {
                org.json.JSONObject o2 = mAction.getRequestJsonObject();
                User user = UserUtil.getmUser();
                if (user != null) {
                    try {
                        o2.put("token", user.getToken());
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    HttpUtils.loadJson2Post(this, mAction.toJson(), o2, new HttpUtils.OnHttpListener() {
                        @Override
                        public <T> void onResponseJson(T response) {
                            if (response != null) {
                                org.json.JSONObject jsonObject = (org.json.JSONObject) response;
                                String result = jsonObject.optString("result");
                                if ("0".equals(result)) {
                                    try {
                                        // fromJson gets a new JSONObject parsed from the response
                                        // text rather than the response object itself.
                                        org.json.JSONObject dataJson = new org.json.JSONObject(jsonObject.toString());
                                        mAction.fromJson(dataJson);
                                        mHandler.sendMessage(mHandler.obtainMessage(626028));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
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
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(Constant.NO_NET));
        }
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails.
     */
    public String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }

    /**
     * Compares dot-separated versions part by part and returns the first non-zero result, so only
     * the sign matters. Missing parts count as 0, so 2.0 equals 2. Numeric parts compare as
     * numbers; if either part of a pair is not a number, that pair falls back to string order.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                // Numeric comparison makes 1.10 greater than 1.9 because 10 > 9, where string
                // order would put 10 first.
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 显示版本更新
     */

    private void showVersionUpdateDialog(String updateContent, Boolean is_force_update) {
        // For an optional update, the dialog gets a dismiss-only negative button, and the positive
        // button starts UpdateVersionService in the background. A forced update passes an empty
        // label and a null listener for the negative button, and the positive button goes to
        // doForceUpdate, which shows download progress.
        final MaterialDialog materialDialog = new MaterialDialog(this);
        String negativeString = "";
        OnClickListener negativeListener = null;
        if (!is_force_update) {
            negativeString = "\u6682\u4e0d\u66f4\u65b0";
            negativeListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialDialog.dismiss();
                }
            };
        }
        materialDialog.setTitle("\u7248\u672c\u66f4\u65b0").setMessage(updateContent)
                .setPositiveButton("\u66f4\u65b0", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Update", "yes");
                        if (!is_force_update) {
                            Log.d("Update", "yes");
                            Intent updateIntent = new Intent(MainActivity.this,
                                    UpdateVersionService.class);
                            updateIntent.putExtra("downUrl", downLoadUrl);
                            // Started from the application context with the download address from
                            // the last version check.
                            getApplication().startService(updateIntent);
                            materialDialog.dismiss();
                        } else {
                            materialDialog.dismiss();
                            doForceUpdate();
                        }
                    }
                }).setNegativeButton(negativeString, negativeListener)
                .show();
    }

    /**
     * Builds a platform AlertDialog naming the installed version and newVerName; unlike
     * showVersionUpdateDialog it has no forced mode.
     */
    public void doNewVersionUpdate() {
        try {
            String verName = getVerName(this);
            StringBuffer sb = new StringBuffer();
            sb.append("\u5f53\u524d\u7248\u672c:");
            sb.append(verName);
            sb.append(", \u53d1\u73b0\u65b0\u7248\u672c:");
            sb.append(newVerName);
            sb.append(", \u8bf7\u66f4\u65b0");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\u8f6f\u4ef6\u66f4\u65b0").setMessage(sb.toString())
                    // 点击“更新按钮”后，启动升级服务UpdateVersionService下载新版本
                    .setPositiveButton("\u66f4\u65b0", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("Update", "yes");
                            Intent updateIntent = new Intent(MainActivity.this,
                                    UpdateVersionService.class);
                            updateIntent.putExtra("downUrl", downLoadUrl);
                            getApplication().startService(updateIntent);
                        }
                    })
                    // 点击“暂不更新”后，什么都不做
                    .setNegativeButton("\u6682\u4e0d\u66f4\u65b0", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            // 生成并显示对话框
            Dialog noticeDialog = builder.create();
            noticeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the touch view reacts, closing the side menu if it is open. Clicks on the tab group
     * reach the default branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.touchView:
                    if (sildingMenu.getOpen()) {
                        sildingMenu.toggle();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 10001 with OK is the video recorder result. When the recorded file exists, the data
     * is kept for draft removal, the path and first thumbnail are taken and a background copy
     * starts. The method then returns without running the checks below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001 && resultCode == android.app.Activity.RESULT_OK) {
            if (data != null) {
                RecordResult result = new RecordResult(data);
                videoFilePath = result.getPath();
                File f = new File(videoFilePath);
                if (f.exists()) {
                    tempData = data;
                    String[] thum = result.getThumbnail();
                    videoFilePath = result.getPath();
                    // Only the first thumbnail is used as the cover image.
                    imgFilePath = thum[0];
                    saveVideioFilePathInfo();
                    return;
                }
            }
        }

        // Request 123 with result 234 reloads the user's face image into each tab that has an
        // avatar view, outside office mode.
        if (requestCode == 123) {
            if (resultCode == 234) {
                if (mFragments != null) {
                    if ("office".equals(show_type)) {
                        OfficeFragment fragment = (OfficeFragment) mFragments.get(0);
                    } else {
                        IndexFragment indexFragment = (IndexFragment) mFragments.get(0);
                        OfficeFragment officeFragment = (OfficeFragment) mFragments.get(1);
                        MoreFragment moreFragment = (MoreFragment) mFragments.get(3);
                        if (indexFragment.getImgTeacherHead() != null) {
                            ImageLoaderUtils.displayRoundImage(mUser.getFace(), indexFragment.getImgTeacherHead(),
                                    new AnimateFirstDisplayListener());
                        }
                        if (officeFragment != null && officeFragment.getM_faceImg() != null) {
                            ImageLoaderUtils.displayRoundImage(mUser.getFace(), officeFragment.getM_faceImg(),
                                    new AnimateFirstDisplayListener());
                        }
                        if (moreFragment != null && moreFragment.getM_faceImg() != null) {
                            ImageLoaderUtils.displayRoundImage(mUser.getFace(), moreFragment.getM_faceImg(),
                                    new AnimateFirstDisplayListener());
                        }
                    }
                }
            }
        } else {
            switch (resultCode) {
                case RESULT_OK:
                    try {
                        // Request 1 answers the web file chooser with the picked Uri and clears
                        // the callback so it fires once. With no callback, the method returns
                        // before super is called.
                        if (requestCode == 1) {
                            if (null == mUploadMessage)
                                return;
                            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                            mUploadMessage.onReceiveValue(result);
                            mUploadMessage = null;
                        }
                        super.onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ActivitiesUtil.againLogin(this);
                    }
                    break;
                case RESULT_CANCELED:
                    try {
                        // A cancelled chooser still receives a value, null here since the result
                        // is not OK, and the callback is cleared.
                        if (requestCode == 1 && null != mUploadMessage) {
                            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                            mUploadMessage.onReceiveValue(result);
                            mUploadMessage = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ActivitiesUtil.againLogin(this);
                    }
                    break;
                // Result 8801 finds the dynamic item with the returned tid in the index fragment's
                // list. It removes that item when delFlag is 0 and redraws the list; the loop
                // stops at the first match.
                case 8801:
                    try {
                        ClassDynamicShowInfo showInfo = (ClassDynamicShowInfo) data.getSerializableExtra("classDynamicDetail");
                        if (indexFragment.getLocalDynamicMainList() != null && indexFragment.getLocalDynamicMainList().size() > 0) {
                            for (int i = 0; i < indexFragment.getLocalDynamicMainList().size(); i++) {
                                if (indexFragment.getLocalDynamicMainList().get(i).getTid() == showInfo.getTid()) {
                                    if ("0".equals(showInfo.getDelFlag())) {
                                        indexFragment.getLocalDynamicMainList().remove(i);
                                    }
                                    indexFragment.showClassDynamicInfo();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ActivitiesUtil.againLogin(this);
                    }
                    break;
                // Result 8802 replaces the matching item with the returned one at the same index,
                // keeping list order, then redraws.
                case 8802:
                    try {
                        ClassDynamicShowInfo showInfo = (ClassDynamicShowInfo) data.getSerializableExtra("classDynamicDetail");
                        if (indexFragment.getLocalDynamicMainList() != null && indexFragment.getLocalDynamicMainList().size() > 0) {
                            for (int i = 0; i < indexFragment.getLocalDynamicMainList().size(); i++) {
                                if (indexFragment.getLocalDynamicMainList().get(i).getTid() == showInfo.getTid()) {
                                    indexFragment.getLocalDynamicMainList().remove(i);
                                    indexFragment.getLocalDynamicMainList().add(i, showInfo);
                                    indexFragment.showClassDynamicInfo();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ActivitiesUtil.againLogin(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Offers to clear the app's cache, album, video and temporary folders. After clearing, it
     * starts an activity with only the MAIN action and DEFAULT category, leaving the system to
     * resolve the target. The other button just closes the dialog.
     */
    private void setLowStorageThresholdDialog() {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle("\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3").setMessage("\u60a8\u7684\u624b\u673a\u5b58\u50a8\u5361\u5269\u4f59\u7a7a\u95f4\u4e0d\u8db3,\u53ef\u80fd\u4f1a\u5f71\u54cd\u5230\u7ae5\u5370\u7684\u53d1\u9001\u7167\u7247\u548c\u4e00\u4e9b\u5b58\u50a8\u529f\u80fd\u7b49. \u8bf7\u53ca\u65f6\u5220\u9664\u624b\u673a\u4e0a\u4e0d\u5e38\u7528\u7684\u5e94\u7528\u548c\u6587\u4ef6,\u4e5f\u53ef\u4ee5\u53bb\u6587\u4ef6\u7ba1\u7406\u5668\u7acb\u5373\u6e05\u7406\u5b58\u50a8\u7a7a\u95f4").setPositiveButton("\u7a7a\u95f4\u6e05\u7406", new OnClickListener() {

            @Override
            public void onClick(View v) {
                FileUtils.cleanUpFolder(FamilyConstant.DIR_GROW_SRC_CACHE);
                FileUtils.cleanUpFolder(FamilyConstant.DIR_ALBUM);
                FileUtils.cleanUpFolder(FamilyConstant.DIR_VIDEO);
                FileUtils.cleanUpFolder(FamilyConstant.WEBVIEW_CACHE);
                FileUtils.cleanUpFolder(FamilyConstant.TEMP_APP_DIR);
                FileUtils.cleanUpFolder(FamilyConstant.APP_DIR + File.separator + "cache");
                FileUtils.cleanUpFolder(FamilyConstant.BABY_ALBUM_CREAMER_PATH);
                FileUtils.cleanUpFolder(FamilyConstant.DJT_ALBUM);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.DEFAULT");
                startActivity(intent);
                materialDialog.dismiss();
            }
        });
        materialDialog.setNegativeButton("\u5ffd\u7565", new OnClickListener() {

            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    public ValueCallback getmUploadMessage() {
        return mUploadMessage;
    }

    /**
     * Set by the web view owner before it opens a file chooser; onActivityResult answers and
     * clears it.
     */
    public void setmUploadMessage(ValueCallback mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public FragmentManager getmFragmentManager() {
        return mFragmentManager;
    }

    /**
     * Shows a progress dialog while UpdateVersionService downloads the new package. The service is
     * bound so its binder can register a DownListener, and it is also started with the download
     * address. The listener updates the bar and percent text and offers a retry after a failure.
     * On success it offers a button that installs the package.
     */
    private void doForceUpdate() {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_update_progress, null);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final Button btn_f = (Button) view.findViewById(R.id.btn_f);
        final TextView progressNum = (TextView) view.findViewById(R.id.progressNum);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.notificationProgress);
        final ImageView downImage = (ImageView) view.findViewById(R.id.notificationImage);

        materialDialog.setView(view);
        // Progress values from the service are treated as percentages from 0 to 100.
        progressBar.setMax(100);
        title.setText("\u4e0b\u8f7d\u4e2d...");
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final UpdateVersionService updateVersionService = ((UpdateVersionService.MsgBinder) service).getService();
                updateVersionService.setDownListener(new UpdateVersionService.DownListener() {
                    @Override
                    public void onDownUpdateProgress(int progress) {
                        Log.e("Progress", progress + "");
                        progressBar.setProgress(progress);
                        progressNum.setText(progress + "%");
                    }

                    @Override
                    public void onDownUpdateFail() {
                        btn_f.setVisibility(View.VISIBLE);
                        title.setText("\u4e0b\u8f7d\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                        btn_f.setText("\u91cd\u8bd5");
                        btn_f.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                // Retry checks the network first; without a network only a toast
                                // appears and the retry button stays.
                                if (NetworkHelper.isNetworkAvailable(MainActivity.this)) {
                                    downImage.setVisibility(View.VISIBLE);
                                    title.setText("\u4e0b\u8f7d\u4e2d...");
                                    btn_f.setVisibility(View.GONE);
                                    updateVersionService.createThread();
                                } else {
                                    Toast.makeText(MainActivity.this, "\u8bf7\u8fde\u63a5\u7f51\u7edc..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownUpdateSuccess() {
                        btn_f.setVisibility(View.VISIBLE);
                        title.setText("\u4e0b\u8f7d\u6210\u529f,\u8bf7\u6253\u5f00");
                        btn_f.setText("\u6253\u5f00");
                        downImage.setVisibility(View.GONE);
                        btn_f.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateVersionService.installApk();

                            }
                        });
                    }
                });

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent updateIntent = new Intent(this,
                UpdateVersionService.class);
        // Binding gives access to the service object, and startService then delivers the intent
        // carrying downUrl.
        bindService(updateIntent, conn, BIND_AUTO_CREATE);
        updateIntent.putExtra("downUrl", downLoadUrl);
        getApplication().startService(updateIntent);
        materialDialog.show();
    }

    /**
     * 保存视频文件的基本信息
     */
    private void saveVideioFilePathInfo() {
        // Copies the recorded video and its thumbnail into QUPAI_APP_DIR under new unique names on
        // a background thread. It then posts message 0 with both new paths so the post screen
        // opens on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each new name is a unique key joined by a dot to FamilyOperateUtil.getPrefixName
                // of the source path.
                String newVideoFile = FamilyConstant.QUPAI_APP_DIR + File.separator
                        + FamilyOperateUtil.getUniqueKey() + "." + FamilyOperateUtil.getPrefixName(videoFilePath);
                String newImgFile = FamilyConstant.QUPAI_APP_DIR + File.separator + FamilyOperateUtil.getUniqueKey() + "."
                        + FamilyOperateUtil.getPrefixName(imgFilePath);
                boolean copied = false;
                try {
                    // Pass 0 copies the video and pass 1 the image; a missing source is skipped
                    // without error.
                    for (int i = 0; i < 2; i++) {
                        int bytesum = 0;
                        int byteread = 0;
                        File origin = new File(FamilyConstant.QUPAI_APP_DIR);
                        if (!origin.exists()) {
                            origin.mkdirs();
                        }
                        File oldfile = null;
                        if (i == 0) {
                            oldfile = new File(videoFilePath);
                        } else {
                            oldfile = new File(imgFilePath);
                        }
                        InputStream inStream = null;
                        FileOutputStream fs = null;
                        if (oldfile.exists()) { // 文件存在时
                            try {
                                if (i == 0) {
                                    inStream = new FileInputStream(videoFilePath); // 读入原文件
                                    fs = new FileOutputStream(newVideoFile);
                                } else {
                                    inStream = new FileInputStream(imgFilePath); // 读入原文件
                                    fs = new FileOutputStream(newImgFile);
                                }
                                // Copies in 1444-byte chunks, writing only the bytes read in each
                                // pass; bytesum totals them.
                                byte[] buffer = new byte[1444];
                                while ((byteread = inStream.read(buffer)) != -1) {
                                    bytesum += byteread; // 字节数 文件大小
                                    fs.write(buffer, 0, byteread);
                                }
                            } finally {
                                // The nested finally blocks close the output stream even when
                                // closing the input stream throws.
                                try {
                                    if (inStream != null) {
                                        inStream.close();
                                    }
                                } finally {
                                    if (fs != null) {
                                        fs.close();
                                    }
                                }
                            }
                        }
                    }
                    // Reached only when both passes finish without an exception; a failure leaves
                    // copied false and no message is sent.
                    copied = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (copied) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("newImgFile", newImgFile);
                        bundle.putString("newVideoFile", newVideoFile);
                        message.setData(bundle);
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

}
