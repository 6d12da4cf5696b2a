/*
 * Shows a milestone album screen as a tab strip over a ViewPager, with a back button, an add-media
 * button and a find-baby button. onCreate reads a MilestoneInfo from the launching intent and uses
 * its type to choose one of three adapters. All three adapters share the activity's lazily created
 * fragment fields. The add-media popup starts a video recording with request 10001, and
 * onActivityResult also handles camera, delete and find-baby results. Recorded files are copied on
 * a worker thread, and mHandler then opens the video publish page and finishes the activity.
 * setAdv and requestAdv fill a caller-supplied ad pager, from the cached advList or from a signed
 * server request.
 */
package com.talsarel.personreadbean.babymilestone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseFragment;
import com.talsarel.personreadbean.BaseFragmentActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.AdvertisementPagerAdpater;
import com.talsarel.personreadbean.babymilestone.bean.MilestoneInfo;
import com.talsarel.personreadbean.classDynamci.ClassDynamicVideoAddActivity;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.AdvertisementInfo;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CustomAddMedia;
import com.talsarel.personreadbean.common.view.DisallowIntercepViewPager;
import com.talsarel.personreadbean.common.view.PagerSildingTabView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupaisample.result.RecordResult;
import com.duanqu.qupaisample.utils.AppGlobalSetting;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 我的 班级
 */
public class BabyThemeActivity extends BaseFragmentActivity implements View.OnClickListener {
    //获取头部广告列表
    private List<AdvertisementInfo> advList;

    @ViewInject(R.id.title)
    private TextView m_title;// 名字
    @ViewInject(R.id.back)
    private ImageButton m_back; // 返回键
    @ViewInject(R.id.pager)
    private ViewPager m_pager;

    @ViewInject(R.id.tabs)
    private PagerSildingTabView m_tabs;
    /**
     * Tab titles for the chosen adapter, assigned in onCreate in the same expression that builds
     * the adapter, so index i here always names page i; the scroll listener and the intent tab
     * lookup both rely on that match.
     */
    private String[] titles;
    @ViewInject(R.id.add_mile_photo_btn)
    private ImageButton m_add_mile_photo_btn; // 添加相片
    @ViewInject(R.id.found_baby_btn)
    private ImageButton m_found_baby_btn; // 发现宝贝
    @ViewInject(R.id.layoutSort)
    private LinearLayout m_layout_sort;
    @ViewInject(R.id.foundBabyGridView)
    private GridView mFoundBabyGridView;
    /**
     * Built on the first find-baby click and reused afterwards; request 24 in onActivityResult
     * dismisses it.
     */
    private FoundBabyPopuwindows foundBabyPopuwindows;

    /**
     * Comes from the "MILESTONES_INFO" intent extra; onCreate calls getMileage_type() on it at
     * once, so callers must supply that extra.
     */
    private MilestoneInfo milestoneInfo;
    // fragment
    private ParentMineFragment mineFragment;

    /**
     * These fragment fields are shared by all three adapters, and each getItem creates a fragment
     * only when its field is null, so every page keeps one instance; mineFragment is also the
     * target of the refresh and delete callbacks.
     */
    private StudentThemeFragment studentThemeFragment;
    private ClassMilestoneFragment classMilestoneFragment;
    private com.talsarel.personreadbean.babymilestone.SearchFragment searchFragment;
    /**
     * Created once in AddMediaPopWindow; request 3 reads its camera image path.
     */
    private CustomAddMedia mCustomAddMedia;
    // 视频拍摄成功返回路径
    private String videoFilePath;
    // 视频缩略图路径
    private String imgFilePath;

    /**
     * Cached ad list; requestAdv clears and refills the same list object, so a caller holding this
     * reference sees the update.
     */
    public List<AdvertisementInfo> getAdvList() {
        return advList;
    }

    public void setAdvList(List<AdvertisementInfo> advList) {
        this.advList = advList;
    }

    public MilestoneInfo getMilestoneInfo() {
        return milestoneInfo;
    }

    public void setMilestoneInfo(MilestoneInfo milestoneInfo) {
        this.milestoneInfo = milestoneInfo;
    }

    public ImageButton getM_add_mile_photo_btn() {
        return m_add_mile_photo_btn;
    }

    public void setM_add_mile_photo_btn(ImageButton m_add_mile_photo_btn) {
        this.m_add_mile_photo_btn = m_add_mile_photo_btn;
    }

    public ImageButton getM_found_baby_btn() {
        return m_found_baby_btn;
    }

    public void setM_found_baby_btn(ImageButton m_found_baby_btn) {
        this.m_found_baby_btn = m_found_baby_btn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_theme);
        ViewUtils.inject(this);
        // The cast matches the extra stored under "MILESTONES_INFO"; a missing extra leaves this
        // null, and the type check below then fails.
        milestoneInfo = (MilestoneInfo) this.getIntent().getSerializableExtra(
                "MILESTONES_INFO");

        // Type "1" gives three tabs (mine, classmates, discover), "2" gives mine, class,
        // classmates, and "3" gives all four; any other value falls back to the "1" layout.
        if (milestoneInfo.getMileage_type().equals("1")) {
            m_pager.setAdapter(new ParentPagerAdapter(getSupportFragmentManager(),
                    titles = new String[]{"我的", "同学", "发现"}));


        } else if (milestoneInfo.getMileage_type().equals("2")) {//班级进入
            m_pager.setAdapter(new ClassPagerAdapter(getSupportFragmentManager(),
                    titles = new String[]{"我的", "班级", "同学"}));
        } else if (milestoneInfo.getMileage_type().equals("3")) {//推荐
            m_pager.setAdapter(new RecommendAdapter(getSupportFragmentManager(),
                    titles = new String[]{"我的", "班级", "同学", "发现"}));
        } else {
            m_pager.setAdapter(new ParentPagerAdapter(getSupportFragmentManager(),
                    titles = new String[]{"我的", "同学", "发现"}));
        }

        //根据传入的标签名选中指定页面
        String isIntentWhichType = getIntent().getStringExtra("2");
        // The extra keyed "2" carries a tab title to open on; when it is absent, the pager stays
        // on page 0 and both buttons keep their layout visibility.
        if (isIntentWhichType != null) {
            // The class tab shows only the find-baby button and every other tab shows only the
            // add-photo button, matching the scroll listener below.
            if (isIntentWhichType.equals("班级")) {
                m_found_baby_btn.setVisibility(View.VISIBLE);
                m_add_mile_photo_btn.setVisibility(View.GONE);
            } else {
                m_found_baby_btn.setVisibility(View.GONE);
                m_add_mile_photo_btn.setVisibility(View.VISIBLE);
            }
            // Linear search for the title; for example, "同学" under type "2" matches index 2. With
            // no match, no page is selected and page 0 remains.
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].equals(isIntentWhichType)) {
                    m_pager.setCurrentItem(i);
                    break;
                }
            }
        }
        // The strip is bound after the initial page is chosen, so it starts on that tab.
        m_tabs.setViewPager(m_pager);
        setm_tabsValue();

        // With at most four pages, a limit of 3 keeps every page attached while any other is
        // shown, so swiping never recreates a page's views.
        m_pager.setOffscreenPageLimit(3);


        m_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE, so the buttons change only once a swipe
                // has settled on a page, not during the drag.
                if (arg0 == 0) {
                    if (titles[m_pager.getCurrentItem()].equals("班级")) {
                        m_found_baby_btn.setVisibility(View.VISIBLE);
                        m_add_mile_photo_btn.setVisibility(View.GONE);
                    } else {
                        m_found_baby_btn.setVisibility(View.GONE);
                        m_add_mile_photo_btn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // bindView reads milestoneInfo and the injected views, so it must run after both are set.
        bindView();
    }

    /**
     * Converts dp and sp sizes to pixels with the screen's display metrics, truncating by the int
     * cast. For example, at density 2.0 the 2dp indicator becomes 4px, and at scaled density 2.0
     * the 18sp text becomes 36.
     */
    private void setm_tabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        m_tabs.setShouldExpand(true);
        m_tabs.setDividerColor(Color.TRANSPARENT);
        m_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        m_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        m_tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 18, dm));
        m_tabs.setTextColor(getResources().getColor(R.color.gray));
        m_tabs.setIndicatorColor(getResources().getColor(R.color.tab_indicator));
        m_tabs.setSelectedTextColor(getResources().getColor(R.color.tab_indicator));
        m_tabs.setTabBackground(Color.TRANSPARENT);
    }

    // 绑定
    private void bindView() {
        m_title.setText(milestoneInfo.getName());
        m_back.setOnClickListener(this);

        m_add_mile_photo_btn.setOnClickListener(this);
        m_found_baby_btn.setOnClickListener(this);
    }

    /**
     * Back closes the screen; the two action buttons first play the fade-in animation on the
     * clicked view, then open their popups.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                BabyThemeActivity.this.finish();
                break;
            case R.id.add_mile_photo_btn:// 添加相片
                PreferencesHelper.startAlphaAnimIn(v);
                AddMediaPopWindow();
                break;
            case R.id.found_baby_btn:// 发现宝贝
                PreferencesHelper.startAlphaAnimIn(v);
                foundBabyPopuwindows();
                break;

        }
    }

    /**
     * The popup and its video listener are built only on the first call; later calls just show the
     * same popup at the bottom of R.id.main. Any exception is printed and swallowed, so a failure
     * leaves the screen unchanged.
     */
    public void AddMediaPopWindow() {
        try {

            if (mCustomAddMedia == null) {
                mCustomAddMedia = new CustomAddMedia(this, milestoneInfo);
                VideoRecordClickListener videoListener = new VideoRecordClickListener() {
                    @Override
                    public void playVideo() {
                        // getService returns null when the recording plugin has not been
                        // initialised; the toast reports that instead of recording.
                        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);

                        if (qupaiService == null) {
                            Toast.makeText(BabyThemeActivity.this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
                        } else {
                            AppGlobalSetting sp = new AppGlobalSetting(getApplicationContext());

                            // The guide flag defaults to true and is saved as false right after
                            // the record page is requested, so only the first recording shows the
                            // guide.
                            Boolean isGuideShow = sp.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);

                            // Request code 10001 is the one onActivityResult checks for a finished
                            // recording.
                            qupaiService.showRecordPage(BabyThemeActivity.this, 10001, isGuideShow, new FailureCallback() {
                                @Override
                                public void onFailure(int code, String msg) {
                                    Toast.makeText(BabyThemeActivity.this, "onFailure:" + msg + "CODE" + code, Toast.LENGTH_LONG).show();
                                }
                            });
                            sp.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);

                        }

                    }
                };
                mCustomAddMedia.setVideoListener(videoListener);
            }
            mCustomAddMedia.showAtLocation((View) findViewById(R.id.main),
                    Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addPopuwindows() {
    }

    /**
     * The popup size is taken from the screen width and the pager's current height, but only on
     * the first call, because later calls reuse the instance. The success listener is replaced on
     * every call and switches to page 0 and refreshes mineFragment.
     */
    public void foundBabyPopuwindows() {
        int[] size = {UIUtil.getScreenWidth(this), m_pager.getHeight()};

        if (foundBabyPopuwindows == null) {
            foundBabyPopuwindows = new FoundBabyPopuwindows(this, size, milestoneInfo);
        }

        foundBabyPopuwindows.setFoundSuccessListener(new FoundBabyPopuwindows.FoundSuccessListener() {
            @Override
            public void foundSuccessListener() {
                m_pager.setCurrentItem(0);
                if (mineFragment != null) {
                    mineFragment.atuoRefensh();
                }
            }
        });

        foundBabyPopuwindows.showAtLocation((LinearLayout) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // A recording is handled only when the result is OK, data is present and the recorded file
        // exists; otherwise control falls through to super.
        if (requestCode == 10001) {
            if (Activity.RESULT_OK == resultCode && null != data) {

                RecordResult result = new RecordResult(data);
                videoFilePath = result.getPath();
                File f = new File(videoFilePath);
                if (f.exists()) {
                    ProgressDialogUtil.startProgressBar(this, "正在跳转,请稍后...");
                    // Kept so the handler can delete the recording draft once the copy is done.
                    tempData = data;
                    String[] thum = result.getThumbnail();
                    videoFilePath = result.getPath();
                    // Only the first thumbnail path is used as the cover image.
                    imgFilePath = thum[0];
                    // The copy runs off the main thread, and the return skips super because
                    // mHandler finishes this flow.
                    saveVideioFilePathInfo();
                    return;
                }
            }
        } else if (requestCode == 3) {
            // Request 3 is a camera photo, forwarded to ClassAlbumAddActivity with this
            // milestone's album id and name and both flags set to "1". Nothing starts if the popup
            // was never created, and an empty capture path only shows a toast.
            if (resultCode == this.RESULT_OK) {
                Intent i = new Intent(this, ClassAlbumAddActivity.class);

                i.putExtra("albumId", milestoneInfo.getAlbum_id());
                i.putExtra("albumName", milestoneInfo
                        .getName());

                i.putExtra("hidden_flag", "1");
                i.putExtra("mileFlag", "1");
                if (mCustomAddMedia != null) {
                    String path = mCustomAddMedia.getmCreamerPath();
                    if (TextUtils.isEmpty(path)) {
                        showToast("获取照片失败,请重新试试...");
                        return;
                    }
                    i.putExtra(
                            "CAEAMER_IMAGE_PATH", path);
                    i.putExtra("STUDENT_ALL_PIC_ACTIVITY", true);
                    startActivity(i);
                }
            }
        } else if (1 == requestCode) {
            // Result 2000 carries the list position under "INTENT_DATA_MILESTONES_POSITION"; -1 is
            // passed on when that extra is missing.
            if (2000 == resultCode && null != mineFragment && null != data) {
                int position = data.getIntExtra("INTENT_DATA_MILESTONES_POSITION", -1);
                mineFragment.delteUpdate(position);
                return;
            }
        } else if (24 == requestCode) {
            // Result 27 closes the find-baby popup, then after 300 ms switches to page 0 and
            // refreshes mineFragment. mHandler is already set at field initialisation, and a
            // posted Runnable runs its own run() rather than handleMessage.
            if (27 == resultCode) {
                foundBabyPopuwindows.dismiss();

                if (mHandler == null) {
                    mHandler = new Handler();
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_pager.setCurrentItem(0);
                        if (mineFragment != null) {
                            mineFragment.atuoRefensh();
                        }
                    }
                }, 300);

            }
        }


        // Reached by every path that did not return early above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Three pages for types "1" and others: mine, classmates, discover. getItem returns null for
     * any position past 2, so titles must not hold more than three entries.
     */
    public class ParentPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public ParentPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
         * that position yet; the activity fields make repeated calls return the same instance.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (mineFragment == null)
                        mineFragment = new ParentMineFragment();
                    fragment = mineFragment;
                    break;
                case 1:
                    if (studentThemeFragment == null) {
                        studentThemeFragment = new StudentThemeFragment();
                    }
                    fragment = studentThemeFragment;
                    break;
                case 2:
                    if (searchFragment == null) {
                        searchFragment = new com.talsarel.personreadbean.babymilestone.SearchFragment();
                    }
                    fragment = searchFragment;
                    break;
            }
            return fragment;
        }
    }

    /**
     * Four pages for type "3": mine, class, classmates, discover. Positions 0 to 3 map to the four
     * shared fragment fields.
     */
    public class RecommendAdapter extends FragmentPagerAdapter {
        String[] titles;

        public RecommendAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (mineFragment == null)
                        mineFragment = new ParentMineFragment();
                    fragment = mineFragment;
                    break;
                case 1:
                    if (classMilestoneFragment == null)
                        classMilestoneFragment = new ClassMilestoneFragment();
                    fragment = classMilestoneFragment;
                    break;
                case 2:
                    if (studentThemeFragment == null) {
                        studentThemeFragment = new StudentThemeFragment();
                    }
                    fragment = studentThemeFragment;
                    break;

                case 3:
                    if (searchFragment == null) {
                        searchFragment = new com.talsarel.personreadbean.babymilestone.SearchFragment();
                    }
                    fragment = searchFragment;
                    break;
            }
            return fragment;
        }
    }

    /**
     * Three pages for type "2": mine, class, classmates; the discover fragment is never created
     * under this adapter.
     */
    public class ClassPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public ClassPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (mineFragment == null)
                        mineFragment = new ParentMineFragment();
                    fragment = mineFragment;
                    break;
                case 1:
                    if (classMilestoneFragment == null)
                        classMilestoneFragment = new ClassMilestoneFragment();
                    fragment = classMilestoneFragment;
                    break;
                case 2:
                    if (studentThemeFragment == null) {
                        studentThemeFragment = new StudentThemeFragment();
                    }
                    fragment = studentThemeFragment;
                    break;

            }
            return fragment;
        }
    }

    /**
     * Callback that CustomAddMedia is given for its video option; AddMediaPopWindow supplies the
     * implementation that opens the record page.
     */
    public interface VideoRecordClickListener {
        void playVideo();
    }

    // 录制返回的数据，拷贝完成后用于删除草稿
    private Intent tempData;
    // 拷贝完成后跳转到视频发布页
    private Handler mHandler = new Handler() {
        // Runs on the main thread after saveVideioFilePathInfo posts its message, and always stops
        // the progress dialog first. what 0 means the copy succeeded; what 1 only stops the dialog
        // and leaves the screen open.
        @Override
        public void handleMessage(android.os.Message message) {
            ProgressDialogUtil.stopProgressBar();

            try {
                switch (message.what) {
                    case 0:
                        // The draft is deleted only after the files have been copied elsewhere, so
                        // the recording is not lost before the copy exists.
                        if (tempData != null) {
                            QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                            qupaiService.deleteDraft(getApplicationContext(), tempData);
                        }

                        Bundle bundle = message.getData();
                        String lastVideoFilePath = bundle.getString("newVideoFile");
                        String lastImgFilePath = bundle.getString("newImgFile");
                        // The publish page opens only if the copied video exists and milestoneInfo
                        // has a non-empty name; a non-empty album id is added when present.
                        File f = new File(lastVideoFilePath);
                        if (f.exists()) {
                            Intent i = new Intent(
                                    BabyThemeActivity.this, ClassDynamicVideoAddActivity.class);
                            i.putExtra("flag",
                                    "first_video");
                            i.putExtra("videoPath",
                                    lastVideoFilePath);
                            i.putExtra("lastImgFilePath", lastImgFilePath);

                            if (milestoneInfo != null) {
                                String mAlbumId = milestoneInfo.getAlbum_id();
                                String mAlbumName = milestoneInfo.getName();
                                if (mAlbumId != null && !"".equals(mAlbumId)) {
                                    i.putExtra("albumId", mAlbumId);
                                }
                                if (mAlbumName != null
                                        && !"".equals(mAlbumName)) {
                                    i.putExtra(
                                            "albumName", mAlbumName);
                                    i.putExtra("mileFlag", "1"
                                    );
                                    startActivity(i);
                                }
                            }
                        }
                        // The activity finishes after a successful copy whether or not the publish
                        // page was started.
                        BabyThemeActivity.this.finish();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * Copies the recorded video and its thumbnail into FamilyConstant.QUPAI_APP_DIR under new
     * names, each built from its own getUniqueKey() call, a dot and getPrefixName of the source
     * path. The copy runs on a new thread, and the result goes back to mHandler.
     */
    private void saveVideioFilePathInfo() {

        new Thread(new Runnable() {
            @Override
            public void run() {


                String newVideoFile = FamilyConstant.QUPAI_APP_DIR + File.separator + FamilyOperateUtil.getUniqueKey() + "." + FamilyOperateUtil.getPrefixName(videoFilePath);
                String newImgFile = FamilyConstant.QUPAI_APP_DIR + File.separator + FamilyOperateUtil.getUniqueKey() + "." + FamilyOperateUtil.getPrefixName(imgFilePath);
                int messageWhat = 0;

                try {
                    // The target directory is created on first use so the output streams can open.
                    File file = new File(FamilyConstant.QUPAI_APP_DIR);
                    if (!file.exists())
                        file.mkdirs();

                    InputStream inStream;
                    FileOutputStream fs;
                    File files = null;
                    int byteread = 0; // 读取的字节数
                    int bytesum = 0; // 字节数 文件大小
                    // Pass 0 copies the video and pass 1 the thumbnail; a missing source is
                    // skipped silently, and its new path is still reported in the message.
                    for (int i = 0; i < 2; i++) {
                        if (i == 0) {
                            files = new File(videoFilePath);
                        } else {
                            files = new File(imgFilePath);
                        }
                        if (files.exists()) {
                            if (i == 0) {
                                // 旧的文件 存在
                                inStream = new FileInputStream(
                                        videoFilePath);
                                // 读入原文件
                                fs = new FileOutputStream(newVideoFile);
                                // Streams the file in 1444-byte chunks, writing exactly the count
                                // each read returns until read gives -1.
                                byte[] buffer = new byte[1444];
                                while ((byteread = inStream.read(buffer)) != -1) {
                                    bytesum += byteread;
                                    fs.write(buffer, 0, byteread);
                                }
                                inStream.close();
                                fs.close();
                            } else {
                                // 旧的文件 存在
                                inStream = new FileInputStream(
                                        imgFilePath);
                                // 读入原文件
                                fs = new FileOutputStream(newImgFile);
                                byte[] buffer = new byte[1444];
                                while ((byteread = inStream.read(buffer)) != -1) {
                                    bytesum += byteread;
                                    fs.write(buffer, 0, byteread);
                                }
                                inStream.close();
                                fs.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any I/O error sets what to 1, so the handler skips the publish step.
                    e.printStackTrace();
                    messageWhat = 1;
                } finally {
                    // The finally block always sends a message, so the progress dialog is stopped
                    // even after a failure.
                    Message message = new Message();

                    Bundle bundle = new Bundle();
                    bundle.putString("newImgFile", newImgFile);
                    bundle.putString("newVideoFile", newVideoFile);
                    message.setData(bundle);

                    message.what = messageWhat;

                    mHandler.sendMessage(message);

                }
            }
        }).start();

    }


    /**
     * 配置广告
     *
     * @param advList
     * @param viewPager
     */
    public void setAdv(List<AdvertisementInfo> advList, DisallowIntercepViewPager viewPager) {
        // A non-null list is shown at once; null triggers requestAdv, which calls back here with a
        // non-null list, so this never loops.
        if (advList != null) {
            AdvertisementPagerAdpater adpater = new AdvertisementPagerAdpater(this,
                    advList);
            viewPager.setAdapter(adpater);
        } else {
            requestAdv(viewPager);
        }
    }

    /**
     * 请求广告
     */

    public void requestAdv(final DisallowIntercepViewPager viewPager) {
        // Builds a signed "getAd" request for the user's school and ad position 5. On ret_code
        // "0000", each ret_data entry is parsed with Gson. advList is replaced only when the array
        // is non-empty, and setAdv is then called with advList or the fresh list.
        JSONObject req = Md5Util.organizeHead("getAd");
        req.put("school_id", UserUtil.getmUser()
                .getSchoolid());
        req.put("position_id", "5");// 广告位id 5
        try {
            String msg = Md5Util.doSign30(req);
            HttpUtils.loadJsonStringPost(this, "http://interface.service.example/mycen/interface3.0/ad",
                    msg, "adv", new HttpUtils.OnHttpListener() {

                        // Network failures are ignored, so the ad pager keeps no adapter.
                        @Override
                        public void onHttpFail(VolleyError arg0) {
                        }

                        @Override
                        public <T> void onResponseJson(T arg0) {

                            try {
                                JSONObject tempJsonObject = JSONObject
                                        .fromObject(arg0);
                                String ret_code = tempJsonObject
                                        .getString("ret_code");
                                if ("0000".equals(ret_code)) {
                                    JSONArray myArrays = tempJsonObject
                                            .getJSONArray("ret_data");
                                    List<AdvertisementInfo> advertisementInfoLists = new ArrayList<AdvertisementInfo>();
                                    if (null != myArrays && myArrays.size() > 0) {
                                        for (int i = 0; i < myArrays.size(); i++) {
                                            JSONObject jsonObj = myArrays
                                                    .getJSONObject(i);
                                            Gson gson = new Gson();
                                            AdvertisementInfo advertisementInfo = gson
                                                    .fromJson(jsonObj.toString(),
                                                            AdvertisementInfo.class);
                                            advertisementInfoLists.add(advertisementInfo);
                                        } // 此处需要根据实体类与服务端判断选择gson对象解析到集合或是单个对象
                                        // The existing list object is cleared and refilled rather
                                        // than replaced, so references taken from getAdvList stay
                                        // current.
                                        if (advList == null)
                                            advList = new ArrayList<AdvertisementInfo>();
                                        advList.clear();
                                        advList.addAll(advertisementInfoLists);
                                    }


                                    List<AdvertisementInfo> adpatbean = new ArrayList<AdvertisementInfo>();
                                    // For example, an empty ret_data with advList still null
                                    // passes the empty new list, so the pager gets an adapter with
                                    // no pages instead of another request.
                                    setAdv(advList != null ? advList : advertisementInfoLists, viewPager);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
