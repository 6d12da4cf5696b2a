package com.talsarel.personreadbean.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.VolleyError;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.AddPmWeatherActivity;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.WeatherMsg;
import com.talsarel.personreadbean.common.ro.NewPhotoRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.login.LoginActivity;
import com.talsarel.personreadbean.message.MyMessagesActivity;
import com.talsarel.personreadbean.newAdapter.ClassDynamicListAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment implements ClassDynamicListAdapter.DynamicPlOnItemClickListener {

    private static final String TAG = IndexFragment.class.getSimpleName();
    private Handler mHandler;

    private static int[] sScreenSize = new int[]{0, 0};

    private User mUser;

    @ViewInject(R.id.img_teacher_head)
    private RoundImageView imgTeacherHead;

    @ViewInject(R.id.garden_name)
    private TextView shcoolInfoTv;

    @ViewInject(R.id.name)
    private TextView tv_name;

    @ViewInject(R.id.left_teacher_name)
    private TextView leftTeacherName;

    @ViewInject(R.id.phone_num)
    private TextView mPhoneNum;

    @ViewInject(R.id.imb_call_phnum)
    private ImageButton mCallPhnum;

    @ViewInject(R.id.index_check)
    private RelativeLayout m_left_check;
    @ViewInject(R.id.index_class)
    private RelativeLayout m_index_class;
    @ViewInject(R.id.index_family)
    private RelativeLayout m_index_family;
    private RelativeLayout m_index_check;
    @ViewInject(R.id.index_grow)
    private RelativeLayout m_index_grow;
    @ViewInject(R.id.index_baby_album)
    private RelativeLayout m_index_baby_album;
    @ViewInject(R.id.index_notice)
    private RelativeLayout m_index_notice;
    @ViewInject(R.id.tv_qingjia_bg)
    private TextView mTvQingJia;
    private ImageButton img_btn_side;
    private RelativeLayout indexHeadRelative;
    private ImageView img_weather;
    private ImageView img_top_bg;
    private LinearLayout newPhotoListLayout;
    private ImageView img_btn_write_dynamic;
    private TextView current_weather_tv;
    private TextView areas_tv;
    private TextView weather_desc_tv;
    private TextView weather_attention_tv;
    private TextView check_attention_tv;
    private TextView upload_count;
    private MainActivity mActivity;
    private SQLiteDatabase sqlitedb;
    private DataHelper myOpenHelper;
    private String userId;
    private ListView classCircleListView;
    private View footerView;
    private ProgressBar progressBarFoot;
    private TextView progressDescTx;
    private ViewPager advertisement_vp;
    private TextView desc;
    private RelativeLayout index_main;
    private RelativeLayout index_main_layout;
    private LinearLayout index_push_attention;
    private Dialog mDialog;
    private LinearLayout openLayoutPl;
    private EditText plAddTv;
    private TextView plSendTv;
    View pl_popunwindwow;
    private TextView push_count_tv;
    private RoundImageView push_face_icon_img;
    private TextView push_info_attention_tv;
    private RoundImageView teacherIcon;
    private TextView teacherName;

    private int pageIndex;
    private int pageCount;
    private int lastSavedFirstVisibleItem;
    private int lastItem;
    private boolean pageFlag;
    private BroadcastUpdateUiMessage uiReceiver;
    private BroadcastUpdateShowUiMessage showUiReceiver;
    private MyGridView newPhotoGrid;
    private JSONObject newPhotojsonObject;
    private String retMsg;
    private String home_comment_open;
    private WeatherMsg weatheMsg;
    private PtrFrameLayout mPtrFrame;

    private Context indexFragmentContext;


    private void initVar() {
        SharedPreferences pmSettings = mActivity.getSharedPreferences("getPermission",
                Activity.MODE_PRIVATE);
        home_comment_open = pmSettings.getString("home_comment_open", "1");
        sScreenSize = OtherUtil.getDisplay(mActivity);
        myOpenHelper = new DataHelper(mActivity);
        sqlitedb = myOpenHelper.getWritableDatabase();
        mUser = UserUtil.getmUser();
        if (mUser != null) {
            userId = mUser.getUserid();
            testSetUploadFileServie();
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            String pageKeyStr = mActivity.getIntent().getStringExtra("page_key");
            if (pageKeyStr != null) {
                intent.putExtra("page_key", pageKeyStr);
                Log.d(TAG, "before finish page_key :" + pageKeyStr);
                startActivity(intent);
            }
            mActivity.finish();
        }
        uiReceiver = new IndexFragment.BroadcastUpdateUiMessage();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talsarel.personreadbean.upload");
        mActivity.registerReceiver(uiReceiver, filter);

        showUiReceiver = new IndexFragment.BroadcastUpdateShowUiMessage();
        IntentFilter filterShow = new IntentFilter();
        filterShow.addAction("com.talsarel.personreadbean.upload.show");
        mActivity.registerReceiver(showUiReceiver, filterShow);
    }

    /**
     * 初始化
     *
     * @param view
     */
    private void initView(View view) {
        // 设置Footview
        footerView = LayoutInflater.from(mActivity).inflate(R.layout.listview_footer_view, null);
        mDialog = new Dialog(mActivity, R.style.comment_dialog);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        index_main = (RelativeLayout) view.findViewById(R.id.index_main);
        pl_popunwindwow = mActivity.getLayoutInflater()
                .inflate(R.layout.item_pl_pop, null);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(pl_popunwindwow);
        plAddTv = (EditText) pl_popunwindwow.findViewById(R.id.pl_add_tv);
        plSendTv = (TextView) pl_popunwindwow.findViewById(R.id.pl_send_tv);
        openLayoutPl = (LinearLayout) pl_popunwindwow.findViewById(R.id.layout_pl);
        if (mDialog.isShowing()) {
            if (plAddTv != null) {
                plAddTv.setText("");
            }
            mDialog.dismiss();
        }

        View headView = LayoutInflater.from(mActivity).inflate(R.layout.item_index_head, null);
        img_btn_side = (ImageButton) view.findViewById(R.id.img_btn_side);
        img_btn_write_dynamic = (ImageView) headView.findViewById(R.id.img_write_dynamic);
        // 发表-消息
        index_push_attention = (LinearLayout) headView.findViewById(R.id.index_push_attention);
        push_info_attention_tv = (TextView) headView.findViewById(R.id.push_info_attention);
        push_face_icon_img = (RoundImageView) headView.findViewById(R.id.push_face_icon);
        push_count_tv = (TextView) headView.findViewById(R.id.push_count);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.pullList);
        classCircleListView = (ListView) view.findViewById(R.id.listview);
        index_main_layout = (RelativeLayout) view.findViewById(R.id.index_main);
        m_index_check = (RelativeLayout) headView.findViewById(R.id.today_check);
        check_attention_tv = (TextView) headView.findViewById(R.id.check_attention);
        weather_desc_tv = (TextView) headView.findViewById(R.id.weather_desc);
        upload_count = (TextView) headView.findViewById(R.id.upload_count);
        newPhotoListLayout = (LinearLayout) headView.findViewById(R.id.new_photo_list);
        teacherIcon = (RoundImageView) headView.findViewById(R.id.teacher_icon);
        desc = (TextView) headView.findViewById(R.id.desc);
        teacherName = (TextView) headView.findViewById(R.id.teacher_name);
        newPhotoGrid = (MyGridView) headView.findViewById(R.id.new_photo);

        classCircleListView.addHeaderView(headView);
        setFooterView();
        indexHeadRelative = (RelativeLayout) headView.findViewById(R.id.index_head);
        img_weather = (ImageView) headView.findViewById(R.id.img_weather);

        img_top_bg = (ImageView) headView.findViewById(R.id.img_top_bg);
        current_weather_tv = (TextView) headView.findViewById(R.id.current_weather);
        areas_tv = (TextView) headView.findViewById(R.id.areas);
        weather_attention_tv = (TextView) headView.findViewById(R.id.weather_attention);

        progressBarFoot = (ProgressBar) footerView.findViewById(R.id.progress_foot);
        progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);
        advertisement_vp = (ViewPager) headView.findViewById(R.id.advertisement_vp);
    }


    private void setFooterView() {
        classCircleListView.addFooterView(footerView);

        classCircleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                lastItem = (firstVisibleItem + visibleItemCount) - 1;
                if (visibleItemCount > 0) {// 判断最后一个元素是否滑动到屏幕最底端，并且是否已经刷新过了
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && firstVisibleItem != lastSavedFirstVisibleItem) {
                        lastSavedFirstVisibleItem = firstVisibleItem;
                        if (pageIndex < pageCount) {
                            pageIndex++;
                            footerView.setVisibility(View.VISIBLE);
                            progressBarFoot.setVisibility(View.VISIBLE);
                            progressDescTx.setText("正在加载更多...");
                            pageFlag = false;
                            loadClassDynamic(pageIndex);
                        } else {
                            if (!pageFlag) {
                                footerView.setVisibility(View.VISIBLE);
                                progressBarFoot.setVisibility(View.GONE);
                                progressDescTx.setText("加载完毕...");
                            }
                        }
                    }
                }
            }
        });
    }

    private void bindView() {

        plAddTv.addTextChangedListener(new IndexFragment.EidtWather(plAddTv));
        if (mUser == null) {
            mUser = UserUtil.getmUser();
            if (tv_name != null) {
                tv_name.setText(mUser.getTeacher_name() + "老师");
            }
            if (mPhoneNum != null) {
                mPhoneNum.setText(mUser.getTeacher_tel());
            }
        } else {
            if (tv_name != null) {
                tv_name.setText(mUser.getTeacher_name() + "老师");
            }
            if (mPhoneNum != null) {
                mPhoneNum.setText(mUser.getTeacher_tel());
            }
        }


        mCallPhnum.setOnClickListener(new MyOnclickListener());
        mTvQingJia.setOnClickListener(new MyOnclickListener());
        leftTeacherName.setOnClickListener(new MyOnclickListener());
        m_left_check.setOnClickListener(new MyOnclickListener());
        m_index_class.setOnClickListener(new MyOnclickListener());
        m_index_family.setOnClickListener(new MyOnclickListener());
        m_index_check.setOnClickListener(new MyOnclickListener());
        m_index_baby_album.setOnClickListener(new MyOnclickListener());
        m_index_grow.setOnClickListener(new MyOnclickListener());
        m_index_baby_album.setOnClickListener(new MyOnclickListener());

        index_main_layout.setOnClickListener(new MyOnclickListener());
        plSendTv.setOnClickListener(new MyOnclickListener());
        img_btn_write_dynamic.setOnClickListener(new MyOnclickListener());
        newPhotoListLayout.setOnClickListener(new MyOnclickListener());
        newPhotoListLayout.setOnClickListener(new MyOnclickListener());
        shcoolInfoTv.setOnClickListener(new MyOnclickListener());
        imgTeacherHead.setOnClickListener(new MyOnclickListener());
        upload_count.setOnClickListener(new MyOnclickListener());
        img_btn_side.setOnClickListener(new MyOnclickListener());
        m_index_notice.setOnClickListener(new MyOnclickListener());
        img_weather.setOnClickListener(new MyOnclickListener());
        img_top_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean ischeack_devicePm = mActivity.getSharedPreferences(UserUtil.getmUser().getSchoolid(), Activity.MODE_PRIVATE).getBoolean("CHECK_DEVICE_PM25", false);
                if (ischeack_devicePm && weatheMsg != null && weatheMsg.getRet_data() != null) {
                    Intent intent = new Intent(mActivity, AddPmWeatherActivity.class);
                    intent.putExtra("weatherdata", weatheMsg.getRet_data());
                    startActivity(intent);
                }


            }
        });
        footerView.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        classCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        //发表-消息
        index_push_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mActivity, MyMessagesActivity.class);
                startActivity(i);
            }
        });

        showClassDynamicInfo();

    }

    private void loadNewPhoto() {
        if (NetworkHelper.isNetworkAvailable(mActivity)) {
            String requestNewPhotoMsg = Md5Util.organizeNewPhotMsg(mUser.getAlbum_id());
            HttpUtils.loadJsonStringPost(indexFragmentContext, "http://interface.api.example/mycen/interface3.0/photo", requestNewPhotoMsg, "getLastPhoto", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T responseJson) {
                    try {
                        if (responseJson != null && !"".equals(responseJson)) {
                            newPhotojsonObject = JSONObject.fromObject(responseJson);
                            String ret_code = newPhotojsonObject.getString("ret_code");
                            if ("0000".equals(ret_code)) {
                                JSONObject object;
                                JSONArray myArrays;
                                retMsg = newPhotojsonObject.getString("ret_msg");
                                object = newPhotojsonObject.getJSONObject("ret_data");
                                myArrays = object.getJSONArray("photo");
                                List<NewPhotoRo> tempPhotoRoList = new ArrayList<NewPhotoRo>();
                                for (int i = 0; i < myArrays.size(); i++) {
                                    JSONObject jsonObj = myArrays.getJSONObject(i);
                                    Gson gson = new Gson();
                                    NewPhotoRo newPhotoRo = gson
                                            .fromJson(jsonObj.toString(), NewPhotoRo.class);
                                    tempPhotoRoList.add(newPhotoRo);
                                }
                                // 最新相册渲染
                                Message msg = mHandler.obtainMessage(626024,
                                        tempPhotoRoList);
                                mHandler.sendMessage(msg);

                            } else {
                                String newSecret = Md5Util.getSign(newPhotojsonObject);
                                String responseSecret = newPhotojsonObject.getString("signature");
                                retMsg = "最新相册签名异常";
                                if (!newSecret.equals(responseSecret)) {
                                    Message msg = mHandler.obtainMessage(626002);
                                    mHandler.sendMessage(msg);
                                } else {
                                    retMsg = "最新相册状态码错误";
                                    Message msg = mHandler.obtainMessage(626008);
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } else {
                            retMsg = "最新相册响应数据为空";
                            Message msg = mHandler.obtainMessage(626003);
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    Message msg = mHandler.obtainMessage(626001);
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            Toast.makeText(mActivity, "获取最新相册异常", Toast.LENGTH_LONG).show();
        }

    }


    class BroadcastUpdateShowUiMessage extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String startFlag = intent.getStringExtra("startFlag");
                if ("1".equals(startFlag)) {
                    testSetUploadFileServie();
                } else if ("-1".equals(startFlag)) {
                    //移除Handle
                    removeTimerHandler();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public class EidtWather implements TextWatcher {
        private EditText editText;

        public EidtWather(EditText editText) {
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            try {
                String temp = editText.getText().toString();
                String te = PreferencesHelper.stringFilter(temp.toString());
                if (!temp.equals(te)) {
                    editText.setText(te);
                    editText.setSelection(te.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable edt) {

        }
    }
}
