package com.talsarel.personreadbean.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.VolleyError;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.AdvertisementInfo;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.NewPhotoRo;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.newAdapter.ClassDynamicListAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements ClassDynamicListAdapter.DynamicPlOnItemClickListener {
    private static final String TAG = IndexFragment.class.getSimpleName();
    private User mUser;
    /**
     * 左侧点击个人信息布局
     */
    private LinearLayout left_layout;
    /**
     * 左侧点击个人信息布局
     */
    private RelativeLayout rela_index_main;
    /**
     * 教师名称
     */
    @ViewInject(R.id.left_teacher_name)
    private TextView leftTeacherName;
    /**
     * 教师头像
     */
    @ViewInject(R.id.img_teacher_head)
    private RoundImageView imgTeacherHead;
    /**
     * 学校名称
     */
    @ViewInject(R.id.garden_name)
    private TextView shcoolInfoTv;
    /**
     * 最新照片列表
     */
    private List<NewPhotoRo> newPhotoRoList;
    /**
     * 班级圈
     */
    private ListView classCircleListView;
    private String dynamic_open;
    private View footerView;
    private BroadcastUpdateUiMessage uiReceiver;
    private BroadcastUpdateShowUiMessage showUiReceiver;
    //定义一个timer，开启定时器定时更新UI
    private Handler timerHandler;
    private Runnable runnable;
    /**
     * 班级圈资源列表
     */
    private List<ClassDynamicShowInfo> localDynamicMainList;
    private String userId;
    private String operateFlag;
    private SQLiteDatabase sqlitedb;
    private int pageIndex;
    private boolean pageFlag;
    private String retMsg;
    private View mMainView;
    private MainActivity mActivity;

    /**
     * 下拉刷新布局
     */
    private PtrFrameLayout mPtrFrame;
    private int lastSavedFirstVisibleItem;

    private Context indexFragmentContext;

    private RelativeLayout m_index_check;
    private TextView check_attention_tv;
    String todayCheckFlag;
    private JSONObject todayCheckJsonObject;
    private String picName;

    //单线程循环实现图片轮播
    private ScheduledExecutorService scheduledExecutorService;
    private Handler mHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    public RoundImageView getImgTeacherHead() {
        return imgTeacherHead;
    }

    public void setImgTeacherHead(RoundImageView imgTeacherHead) {
        this.imgTeacherHead = imgTeacherHead;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            Log.d(TAG, "onCreateView");
            ViewUtils.inject(this, left_layout);
            ViewUtils.inject(this, rela_index_main);
            mMainView = inflater.inflate(R.layout.fragment_index, container, false);
            mActivity = (MainActivity) getActivity();
            SharedPreferences getPermission = mActivity.getSharedPreferences("getPermission", 0);
            dynamic_open = getPermission.getString("dynamic_open", "1");
            indexFragmentContext = mActivity.getApplicationContext();
            initVar();
            initView(mMainView);
            bindView();
            if (mUser != null) {
                loadPmWeather();
                getPermission();
                initPullView();
                loadNewPhoto();
                controlPushMessage();
                loadClassDynamic(pageIndex);
                loadWeather();
                loadAdvertisement();
                localUserInfo();
            } else {
                mUser = UserUtil.getmUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(getActivity());
        }
        return mMainView;
    }

    private void initPullView() {
        MaterialHeader rentalsSunHeaderView = new MaterialHeader(getActivity());
        rentalsSunHeaderView.setPadding(0,
                PreferencesHelper.dip2px(mActivity, 15), 0, PreferencesHelper.dip2px(mActivity, 15));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                pageFlag = true;
                lastSavedFirstVisibleItem = -1;
                footerView.setVisibility(View.GONE);
                loadNewPhoto();
                controlPushMessage();
                loadClassDynamic(pageIndex);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, classCircleListView, header);
            }
        });
    }

    @Override
    public void onStart() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 当Activity显示出来后，每五秒钟切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * 图片轮播切换任务
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (advertisement_vp) {
                if (picViews == null || picViews.size() <= 0) return;
                currentItem = (currentItem + 1) % picViews.size();
                Message msg = mHandler.obtainMessage(626070);
                mHandler.sendMessage(msg);
            }
        }
    }
    private void requestUpdate() {
        try {
            initVar();
            newPhotoRoList.clear();
            localDynamicMainList.clear();
            pageIndex = 1;
            loadClassDynamic(pageIndex);
            loadNewPhoto();
            localUserInfo();
            bindView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载首页广告
     */
    private void loadAdvertisement() {
        try {
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                if (mUser == null) {
                    mUser = UserUtil.getmUser();
                    userId = mUser.getUserid();
                }
                String school_id = mUser.getSchoolid();
                String mid = mUser.getMid();
                String requestAdvertisementMsg =
                        Md5Util.organizeAdvertisementMsg(userId, school_id, mid);
                HttpUtils.loadJsonStringPost(indexFragmentContext,
                        "http://interface.appserver.example/mycen/interface3.0/ad", requestAdvertisementMsg, "getAd",
                        new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                try {
                                    if (response != null && !"".equals(response)) {
                                        JSONObject tempJsonObject = JSONObject.fromObject(response);
                                        String ret_code = tempJsonObject.getString("ret_code");
                                        if ("0000".equals(ret_code)) {
                                            retMsg = tempJsonObject.getString("ret_msg");
                                            JSONArray myArrays = tempJsonObject.getJSONArray("ret_data");
                                            List<AdvertisementInfo> advertisementInfoLists = new ArrayList<AdvertisementInfo>();
                                            if (myArrays != null && myArrays.size() > 0) {
                                                for (int i = 0; i < myArrays.size(); i++) {
                                                    JSONObject jsonObj = myArrays.getJSONObject(i);
                                                    Gson gson = new Gson();
                                                    AdvertisementInfo advertisementInfo =
                                                            gson.fromJson(
                                                                    jsonObj.toString(),
                                                                    AdvertisementInfo.class);
                                                    advertisementInfoLists.add(advertisementInfo);
                                                }
                                                Message msg = mHandler.obtainMessage(
                                                        626069, advertisementInfoLists);
                                                mHandler.sendMessage(msg);
                                            }
                                        } else {
                                            String newSecret =
                                                    Md5Util.getSign(tempJsonObject);
                                            String responseSecret = tempJsonObject.getString("signature");
                                            if (!newSecret.equals(responseSecret)) {
                                                Message msg = mHandler.obtainMessage(
                                                        626002);
                                                mHandler.sendMessage(msg);
                                            } else {
                                                String tempRetMsg = tempJsonObject.getString("ret_msg");
                                                Message msg = mHandler.obtainMessage(
                                                        626008, tempRetMsg);
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    } else {
                                        Message msg = mHandler.obtainMessage(
                                                626003);
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Message msg = mHandler.obtainMessage(
                                        626001);
                                mHandler.sendMessage(msg);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取该班级签到和班级圈的权限
     */
    private void getPermission() {
        operateFlag = "0";
        try {
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
                setPermissionDate(classGroupInfoRo);
                String requestAddClassGroupMsg = Md5Util.organizePermissionMsg(classGroupInfoRo);
                HttpUtils.loadJsonStringPost(indexFragmentContext,
                        "http://interface.appserver.example/mycen/interface3.0/class", requestAddClassGroupMsg, "open_power",
                        new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                try {
                                    if (response != null && !"".equals(response)) {
                                        JSONObject permissionjsonObject = JSONObject.fromObject(response);
                                        String ret_code = permissionjsonObject.getString("ret_code");
                                        if ("0000".equals(ret_code)) {
                                            retMsg = permissionjsonObject.getString("ret_msg");
                                            JSONObject tempJsonObject = permissionjsonObject.getJSONObject("ret_data");
                                            Message msg = mHandler.obtainMessage(
                                                    626039, tempJsonObject);
                                            mHandler.sendMessage(msg);
                                        } else {
                                            String newSecret =
                                                    Md5Util.getSign(permissionjsonObject);
                                            String responseSecret = permissionjsonObject.getString("signature");
                                            retMsg = "获取权限签名异常";
                                            if (!newSecret.equals(responseSecret)) {
                                                Message msg = mHandler.obtainMessage(
                                                        626002);
                                                mHandler.sendMessage(msg);
                                            } else {
                                                retMsg = "获取权限状态码错误";
                                                retMsg =
                                                        permissionjsonObject.getString("ret_msg");
                                                Message msg = mHandler.obtainMessage(
                                                        626008);
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    } else {
                                        retMsg = "获取权限响应数据为空";
                                        Message msg = mHandler.obtainMessage(
                                                626003);
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Message msg = mHandler.obtainMessage(
                                        626001);
                                mHandler.sendMessage(msg);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPermissionDate(ClassDynamicInfoRo classGroupInfoRo) {
        int iClassid = 0;
        try {
            if (mUser.getClassid() != null && !"".equals(mUser.getClassid())) {
                iClassid = Integer.parseInt(mUser.getClassid());
            }
            classGroupInfoRo.setClass_id(iClassid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载考勤机数据
     */
    public void loadAttendanceMachineData() {
        m_index_check.setVisibility(View.VISIBLE);
        check_attention_tv.setText("今日考勤查看");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!mUser.equals(UserUtil.getmUser())) {
                requestUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(getActivity());
        }
        //友盟统计
        MobclickAgent.onPageStart("班级圈");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("班级圈");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (uiReceiver != null) {
                getActivity().unregisterReceiver(uiReceiver);
                uiReceiver = null;
            }
            if (showUiReceiver != null) {
                getActivity().unregisterReceiver(showUiReceiver);
                showUiReceiver = null;
            }
            if (sqlitedb != null) {
                sqlitedb.close();
            }
            //删除定时器
            if (timerHandler != null && runnable != null) {
                timerHandler.removeCallbacks(runnable);
                timerHandler = null;
                runnable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除定时器
     */
    public void removeTimerHandler() {
        try {
            //删除定时器
            if (timerHandler != null && runnable != null) {
                timerHandler.removeCallbacks(runnable);
                timerHandler = null;
                runnable = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 查看今日考勤结果完成后进行处理
            if (requestCode == 1234) {
                if (resultCode == mActivity.RESULT_OK) {
                    Object currentObj = todayCheckJsonObject.getJSONObject("ret_data").get("status");
                    if (currentObj != null) {
                        todayCheckFlag = currentObj.toString();
                        if (!todayCheckFlag.equals("0")) {
                            m_index_check.setVisibility(View.GONE);
                        }
                    }
                }
            }
            switch (requestCode) {
                // 来自班级相册拍照模块的请求码
                case 9006:
                    if (resultCode == mActivity.RESULT_OK) {
                        String photoPath = FamilyConstant.TEMP_APP_DIR + File.separator
                                + picName;
                        LocalImageInfo imageInfo = new LocalImageInfo(photoPath);
                        Cache.sChosenLocalImageInfoList.add(imageInfo);
                        Intent intent = new Intent(mActivity, ClassAlbumAddActivity.class);
                        intent.putExtra("mobilephoto", "1");
                        intent.putExtra("hidden_flag", "-1");
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(getActivity());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示本地用户信息
     */
    private void localUserInfo() {
        try {
            int width = UIUtil.getScreenWidth(mActivity) / 7;
            int height = width;
            imgTeacherHead.setTag(mUser.getFace());
            imgTeacherHead.getLayoutParams().width = width;
            imgTeacherHead.getLayoutParams().height = height;
            ImageLoaderUtils.displayRoundImage(mUser.getFace(), imgTeacherHead, new AnimateFirstDisplayListener());
            leftTeacherName.setText(mUser.getRealname());
            shcoolInfoTv.setText(mUser.getSchool_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
