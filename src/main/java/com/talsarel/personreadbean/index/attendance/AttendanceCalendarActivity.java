/*
 * Shows a pageable month calendar of a student's card-swipe attendance, with the chosen day's
 * swipe records listed below it. Setup waits for the first window focus. A worker thread then
 * injects the views, fills the date fields and reads a cached per-school flag saying whether an
 * attendance device exists. It then either fetches the month's records or first asks the server
 * about the device. Every HTTP callback and worker thread reports back by posting a what-code to
 * mHandler, which changes the views on the UI thread. Shared state ties the calls together:
 * attendanceList feeds every calendar page, attInfoHashMap caches raw day replies, monthHashMap
 * marks fetched months, and payState/orderUrl from the last day reply decide what a tap on the
 * prompt image opens.
 */
package com.talsarel.personreadbean.index.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.baby.BindCardActivity;
import com.talsarel.personreadbean.baby.CardListActivity;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.AttenceInfo;
import com.talsarel.personreadbean.common.pojo.AttenceRequestInfo;
import com.talsarel.personreadbean.common.pojo.Attendance;
import com.talsarel.personreadbean.common.pojo.AttendanceListResponse;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CustomAskForLeaveBoard;
import com.talsarel.personreadbean.common.view.MyListView;
import com.talsarel.personreadbean.common.view.ScrollViewNestedViewpager;
import com.talsarel.personreadbean.common.view.WrapContentHeightViewPager;
import com.talsarel.personreadbean.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.talsarel.personreadbean.httpAction.GetAttendancesAction;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceCalendarActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * These three values equal the server ret_codes 2001, 2002 and 2003 that dataJson dispatches
     * on; the handler also uses them, as literals, as what-codes, and onClick compares payState
     * with them as strings.
     */
    public static final int BIND_BAD_PAY_BAD = 2001;
    public static final int BIND_BAD_PAY_OK = 2002;
    public static final int BIND_OK_PAY_BAD = 2003;
    /**
     * What-code for the device-check reply; msg.obj carries the server's have_device string, and
     * only CHECK_HAS_DIVDE ("1") counts as having a device, so CHECK_NOT_DIVDE or any other value
     * takes the no-device path.
     */
    public static final int CHECK_IS_HAVE_DIVDE = 1193556;
    public static final String CHECK_NOT_DIVDE = "0";
    public static final String CHECK_HAS_DIVDE = "1";
    @ViewInject(R.id.month)
    private TextView mMonth;
    @ViewInject(R.id.viewpager)
    private WrapContentHeightViewPager mViewPager;
    @ViewInject(R.id.select_day)
    public TextView mSelectDay;
    @ViewInject(R.id.bt_today)
    public ImageView mBtToday;
    @ViewInject(R.id.back_bt)
    private ImageButton mback;
    @ViewInject(R.id.listview)
    private MyListView mUserAttendanceRecordList;
    @ViewInject(R.id.emptyDataAttImage)
    private ImageView emImageView;
    @ViewInject(R.id.toBindCardTv)
    private TextView mBindCard;
    @ViewInject(R.id.promptStateImage)
    private ImageView mPromptStateImage;
    @ViewInject(R.id.main)
    private LinearLayout mainLinear;
    //拨打打卡老师电话
    @ViewInject(R.id.teacher_info)
    private RelativeLayout mQingjiaBt;
    //pull refresh
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.scrollView)
    private ScrollViewNestedViewpager mScrollViewNestedViewpager;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.loading)
    private RelativeLayout loading;
    /**
     * Today in yyyy-MM-dd form, set once in init; it is the day requested on the first load.
     */
    private String mToDay;
    /**
     * Current month and year as text, set once in init; case 2003 compares them with the selector
     * pair to decide whether the order prompt shows.
     */
    private String mCurrMonthString;
    private String mCurrYearString;
    /**
     * init first uses this for the yyyy-MM-dd key form, then reassigns it to the Chinese display
     * pattern that bindView uses for the label.
     */
    private SimpleDateFormat df;
    ScreenSlidePagerAdapter screenSlidePagerAdapter;
    /**
     * Grows with every month fetched through requestAttInfoForMonth, skipping items already
     * contained. getNetData replaces it with a new list instead. Each calendar page receives it in
     * getItem.
     */
    private ArrayList<Attendance> attendanceList = new ArrayList<Attendance>();
    private AttendanceNotOrderAdapter attendanceNotOrderAdapter;
    private AttendanceInfoAdapter attendanceInfoAdapter;
    private View emptyView;
    /**
     * requestAttendanceInfo answers from this cache unless a pull refresh is running;
     * onActivityResult clears it so bind or order changes are fetched again.
     */
    private HashMap<String, String> attInfoHashMap;//打卡信息，key=日期，value=当日打卡信息
    /**
     * What-codes that show and hide the small inline progress bar, as opposed to the
     * ProgressDialogUtil dialog.
     */
    public final static int RESULT_HANDLE_PROGRESS_START = 1332037;
    public final static int RESULT_HANDLE_PROGRESS_STOP = 5374771;
    private final static int VIEW_EMPTY = 11001;
    private int iFirstDayOfWeek = Calendar.SUNDAY;
    private CustomAskForLeaveBoard customAskForLeaveBoard;
    /**
     * Stays true until the init thread finishes. requestAttInfoForMonth also reads it so that no
     * progress dialog opens during the first load.
     */
    private Boolean isFirst = true;//判断window焦点
    /**
     * Needed besides isFirst because focus can come back before the init thread clears isFirst,
     * which would start a second init thread.
     */
    private boolean mInitStarted = false;//初始化线程是否已启动
    private SharedPreferences sharedPreferences;
    private User user;
    /**
     * Null until the init thread reads it from preferences; it is unboxed in
     * requestAttendanceInfo, the page listener and the refresh handler, so none of them may run
     * earlier.
     */
    private Boolean mIsAttDevice;
    /**
     * Set by the scroll listener registered in init and read by checkCanDoRefresh.
     */
    private Boolean isCanPull = true;//是否可以下拉刷新
    /**
     * Taken once when the activity is created and used as "today" for the day label and for
     * rejecting taps on later days.
     */
    Calendar mCalendar = Calendar.getInstance();
    /**
     * Makes the first month reply or month error trigger the request for today's records exactly
     * once.
     */
    private Boolean isFirstBoolean = true;//是否第一次加载数据
    int i = 0;
    public final static int HANDLE_GET_MONTH_INFO_ERROR = 5309267;
    public final static int HANDLE_HTTP_ERROR = 14;
    public final static int HANDLE_SCROOL_DOWN = 1193588;
    public final static int HANDLE_ATTENDANCE_INFO = 1200965;
    public final static int HANDLE_PROGRESS_START = 1332549;
    public final static int HANDLE_PROGRESS_STOP = 5374803;
    /**
     * The month currently shown by the pager or holding the last tapped day; pull refresh, the
     * month cache key and the order-prompt check all use this pair.
     */
    public String mSelectorYear;
    public String mSelectorMonth;
    /**
     * The day last requested from the network; refresh and the return from the bind or order
     * screens reload this day. Cache hits leave it unchanged.
     */
    private String mSelectDayString;
    private String month;
    /**
     * Worked out in the init thread as a seventh of the screen width plus one, e.g. 1080 / 7 = 154
     * with integer division, giving 155.
     */
    private int Cell_Width;
    public static final int NO_ATTENCE_DATA = 0x0001a0a;
    private static final int GET_ATTENDANCES = 1000;
    private Boolean isDestory = false;
    /**
     * Only the presence of a key matters; the value stored is always "1" and the key has the
     * yyyy-MM form.
     */
    private HashMap<String, String> monthHashMap;//请求过的月份
    /**
     * ret_code of the last day reply parsed by dataJson; onClick on the prompt image branches on
     * it.
     */
    private String payState;//当月的支付状态
    /**
     * Filled from ret_msg when the day reply is 2001 or 2003 and opened in MyWebViewActivity on a
     * prompt tap.
     */
    private String orderUrl = "";//支付连接
    public static final int RESULT_CODE_ATTENCE = 11;
    /**
     * getNetData builds a new action each time; case GET_ATTENDANCES reads the result that
     * fromJson stored in it.
     */
    private GetAttendancesAction mAction;
    private static final int HANDLE_NET_ERROR = 10001;
    /**
     * Created lazily on the first device-check reply and reused afterwards.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Runs on the looper of the thread that builds the activity, so every view change from
     * callbacks and worker threads lands here. Each message first hides the inline progress bar.
     * After the switch, any running pull refresh is closed, unless a case returns early.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages can arrive after finish() because the HTTP replies are asynchronous; they
            // are dropped then.
            if (!isFinishing()) {
                progressBar.setVisibility(View.INVISIBLE);
                switch (msg.what) {
                    // Sent by getNetData after mAction.fromJson. A "0" result swaps in the new
                    // list, and notifyDataSetChanged rebuilds the pages because the adapter
                    // returns POSITION_NONE.
                    case GET_ATTENDANCES:
                        //获取考勤信息
                        ProgressDialogUtil.stopProgressBar();
                        progressBar.setVisibility(View.INVISIBLE);
                        if (mAction.getResult() != null && mAction.getResult().equals("0")) {
                            attendanceList = mAction.getResultData();
                            screenSlidePagerAdapter.notifyDataSetChanged();
                            if (mPtrFrame.isRefreshing()) {

                                break;
                            }
                        }
                        break;
                    // Sent last by the init thread, so bindView runs on the UI thread only after
                    // injection and init; it also removes the loading overlay.
                    case 12:
                        bindView();
                        loading.setVisibility(View.GONE);
                        break;
                    // Carries the day's record list from dataJson on ret_code 0000. A fresh
                    // adapter is built for each day, and a null or empty list falls through to
                    // VIEW_EMPTY.
                    case 0:
                        mPromptStateImage.setVisibility(View.GONE);
                        List<AttenceInfo> userAttendrecord = (List<AttenceInfo>) msg.obj;
                        if (userAttendrecord != null && userAttendrecord.size() > 0) {
                            emImageView.setVisibility(View.GONE);
                            mUserAttendanceRecordList.setVisibility(View.VISIBLE);
                            attendanceInfoAdapter = null;
                            attendanceInfoAdapter = new AttendanceInfoAdapter(userAttendrecord, AttendanceCalendarActivity.this);
                            mUserAttendanceRecordList.setAdapter(attendanceInfoAdapter);
                        } else {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                        break;
                    // Sent for ret_code 6666 and replaces the list with the no-data image.
                    case NO_ATTENCE_DATA:
                        mUserAttendanceRecordList.setVisibility(View.GONE);
                        mPromptStateImage.setVisibility(View.VISIBLE);
                        mPromptStateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        mPromptStateImage.setImageResource(R.drawable.no_att_data);
                        Toast.makeText(AttendanceCalendarActivity.this, "无考勤记录", Toast.LENGTH_LONG).show();
                        break;
                    // No card bound and no order; a tap on the image then opens orderUrl, since
                    // payState is "2001".
                    case 2001:
                        mUserAttendanceRecordList.setVisibility(View.GONE);
                        mPromptStateImage.setVisibility(View.VISIBLE);
                        mPromptStateImage.setImageResource(R.drawable.no_bind_order);
                        break;
                    // Order present but no card bound; a tap opens BindCardActivity for a result.
                    case 2002:
                        mUserAttendanceRecordList.setVisibility(View.GONE);
                        mPromptStateImage.setVisibility(View.VISIBLE);
                        mPromptStateImage.setImageResource(R.drawable.no_bind);
                        break;
                    // The service is not ordered, but the day's records still come back and are
                    // shown with the not-ordered adapter. The order prompt appears only when the
                    // selected month is the current one, e.g. "2023"+"07" equals "2023"+"07".
                    case 2003:
                        List<AttenceInfo> userAttendrecords = (List<AttenceInfo>) msg.obj;
                        if (userAttendrecords != null && userAttendrecords.size() > 0) {
                            emImageView.setVisibility(View.GONE);
                            mUserAttendanceRecordList.setVisibility(View.VISIBLE);
                            attendanceNotOrderAdapter = null;
                            attendanceNotOrderAdapter = new AttendanceNotOrderAdapter(userAttendrecords, AttendanceCalendarActivity.this);
                            mUserAttendanceRecordList.setAdapter(attendanceNotOrderAdapter);
                        } else {
                            // The queued VIEW_EMPTY runs after this case, so it hides the list
                            // again despite the setVisibility below.
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                        mUserAttendanceRecordList.setVisibility(View.VISIBLE);
                        if ((mCurrYearString + mCurrMonthString).equals(mSelectorYear + mSelectorMonth)) {
                            mPromptStateImage.setVisibility(View.VISIBLE);
                            mPromptStateImage.setImageResource(R.drawable.no_order);
                        } else {
                            mPromptStateImage.setVisibility(View.GONE);
                        }
                        break;
                    case VIEW_EMPTY:
                        mUserAttendanceRecordList.setVisibility(View.GONE);
                        emImageView.setVisibility(View.VISIBLE);
                        break;
                    case HANDLE_HTTP_ERROR:
                        Toast.makeText(AttendanceCalendarActivity.this, AttendanceCalendarActivity.this.getResources().getString(R.string.net_error),
                                Toast.LENGTH_LONG).show();
                        break;
                    case HANDLE_NET_ERROR:
                        Toast.makeText(AttendanceCalendarActivity.this, AttendanceCalendarActivity.this.getResources().getString(R.string.no_connect_net), Toast.LENGTH_LONG).show();
                        break;
                    // Sent after a month reply has been merged into attendanceList. On a pull
                    // refresh the return leaves out the refreshComplete at the end of
                    // handleMessage, so the header stays until the day request's own messages
                    // arrive.
                    case HANDLE_ATTENDANCE_INFO:
                        //这里进行打卡信息的加载
                        screenSlidePagerAdapter.notifyDataSetChanged();
                        if (isFirstBoolean) {
                            isFirstBoolean = false;
                            requestAttendanceInfo(mToDay);
                        } else {
                            if (mPtrFrame.isRefreshing()) {
                                //刷新未结束，等当日打卡信息返回后再结束
                                requestAttendanceInfo(mSelectDayString);
                                return;
                            }
                        }
                        break;
                    // Reached on an empty day or month reply. During the first load it still goes
                    // on to today's records instead of showing the error toast.
                    case HANDLE_GET_MONTH_INFO_ERROR:
                        if (isFirstBoolean) {
                            isFirstBoolean = false;
                            requestAttendanceInfo(mToDay);
                        } else {
                            Toast.makeText(AttendanceCalendarActivity.this, "请求异常", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Posted after every parsed day reply. The scroll is posted as a Runnable so
                    // it runs on a later turn of the queue, after the list changes queued before
                    // it. It is skipped while refreshing.
                    case HANDLE_SCROOL_DOWN:
                        if (!mPtrFrame.isRefreshing()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mScrollViewNestedViewpager.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                        break;
                    // Opens the progress dialog with the text in msg.obj; a null or empty text is
                    // ignored.
                    case HANDLE_PROGRESS_START:
                        String msjString = (String) msg.obj;
                        if (msjString != null && !msjString.equals("")) {
                            ProgressDialogUtil.startProgressBar(AttendanceCalendarActivity.this, msjString);
                        }
                        break;
                    case HANDLE_PROGRESS_STOP:
                        if (mPtrFrame.isRefreshing()) {

                        }
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    case RESULT_HANDLE_PROGRESS_START:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case RESULT_HANDLE_PROGRESS_STOP:
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    // Sent by the device-check worker after each reply, success or not, to close
                    // any open dialog.
                    case 2:

                        ProgressDialogUtil.stopProgressBar();
                        break;
                    // Saves the answer under CHECK_DEVICE in the school's preferences so later
                    // launches skip the check. With a device, the current month comes from the
                    // signed month API; without one, getNetData loads data through
                    // GetAttendancesAction.
                    case CHECK_IS_HAVE_DIVDE:
                        String have_device = (String) msg.obj;
                        if (mEditor == null)
                            mEditor = sharedPreferences.edit();
                        if (have_device.equals(CHECK_HAS_DIVDE)) {
                            mEditor.putBoolean("CHECK_DEVICE", true);
                            mIsAttDevice = true;
                            Log.i("------CHECK_DEVICE", "true");
                            requestAttInfoForMonth(mCurrYearString + "-" + mCurrMonthString, false);
                        } else {
                            mEditor.putBoolean("CHECK_DEVICE", false);
                            mIsAttDevice = false;
                            Log.i("------CHECK_DEVICE", "false");
                            getNetData();
                        }
                        mEditor.commit();
                        break;
                }

                // Ends a pull refresh once any message is handled; on a refresh, a reply from any
                // request can close the header.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            }

        }
    };

    /**
     * Only the layout is set here; injection, data setup and the first requests wait for the first
     * window focus.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_calendar);
    }

    /**
     * 从服务器获取刷卡
     */
    private void getNetData() {
         mAction = new GetAttendancesAction(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("student_id", UserUtil.getUser(this).getUserid());
        params.put("term_id", UserUtil.getUser(this).getTerm_id());
        mAction.setRequestParameters(params);
        try {
            JSONObject o2 = mAction.getRequestJsonObject();
            User user = UserUtil.getmUser();
            if (user != null) {
                try {
                    o2.put("token", user.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            HttpUtils.loadJson2Post(this, mAction.toJson(), o2, new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T response) {
                    if (response != null) {
                        JSONObject jsonObject = (JSONObject) response;
                        String result = jsonObject.optString("result");
                        if ("0".equals(result)) {
                            try {
                                // The response text is parsed again into a new JSONObject, and
                                // mAction.fromJson fills its result fields from it.
                                JSONObject dataJson = new JSONObject(jsonObject.toString());
                                mAction.fromJson(dataJson);
                                mHandler.sendMessage(mHandler.obtainMessage(GET_ATTENDANCES));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(HANDLE_HTTP_ERROR));
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(HANDLE_NET_ERROR));
                    }
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    mHandler.sendMessage(mHandler.obtainMessage(HANDLE_NET_ERROR));

                }
            });
        } catch (Exception e1) {
            mHandler.sendMessage(mHandler.obtainMessage(HANDLE_HTTP_ERROR));
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs only on the first gain of focus; later focus changes, such as returning from
        // another screen, start nothing.
        if (hasFocus && isFirst == true && !mInitStarted) {
            mInitStarted = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Injection must come before init, which registers a listener on the injected
                    // scroll view.
                    ViewUtils.inject(AttendanceCalendarActivity.this);
                    init();
                    //获取打卡设备开启boolean
                    sharedPreferences = getSharedPreferences(user.getSchoolid(), MODE_PRIVATE);
                    mIsAttDevice = sharedPreferences.getBoolean("CHECK_DEVICE", false);
                    if (mIsAttDevice) {
                        Log.i(".....requset_what", " requestAttInfoForMonth");
                        requestAttInfoForMonth(mCurrYearString + "-" + mCurrMonthString, false);
                    } else {
                        Log.i(".....requset_what", " requestCheckDevice");
                        requestCheckDevice();
                    }
                    int screenWidth = UIUtil.getScreenWidth(AttendanceCalendarActivity.this);

                    Cell_Width = screenWidth / 7 + 1;
                    isFirst = false;
                    // Sent last so bindView sees the fields set above; the month or device request
                    // started earlier answers through mHandler on its own.
                    mHandler.sendEmptyMessage(12);
                }
            }).start();

        }
    }

    /**
     * Fills the date fields from the current clock. Calendar.MONTH is zero-based, so one is added
     * before formatting, and the selected month starts equal to the current month. The scroll
     * listener keeps isCanPull in step with the scroll view, so pull refresh is allowed only where
     * that view reports it.
     */
    private void init() {
        mScrollViewNestedViewpager.setOnScrollListener(new ScrollViewNestedViewpager.OnScrollListener() {
            @Override
            public void onScroll(boolean isPull) {
                isCanPull = isPull;
            }
        });
        df = new SimpleDateFormat("yyyy-MM-dd");
        mSelectDayString = df.format(mCalendar.getTime());
        mToDay = mSelectDayString;
        // From here on df gives the Chinese display form; the yyyy-MM-dd form has already been
        // taken for mSelectDayString and mToDay.
        df = new SimpleDateFormat("yyyy年MM月dd日");
        user = UserUtil.getUser(this);
        month = PreferencesHelper.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" + Calendar.getInstance().get(Calendar.YEAR) + "年";
        mSelectorMonth = mCurrMonthString = PreferencesHelper.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH) + 1);
        mSelectorYear = mCurrYearString = "" + Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Sets up the pull-to-refresh header, the 100-page calendar pager starting at page 50 and the
     * click listeners. PreferencesHelper.getSelectCalendar turns a page number into the month it
     * shows, and the page listener keeps the selector pair and month label in step with it.
     */
    private void bindView() {
        initPull();
        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(screenSlidePagerAdapter);
        // Keeps one page on each side alive, so neighbouring months are already built when swiped
        // to.
        mViewPager.setOffscreenPageLimit(1);
        //设置默认选中月份
        mViewPager.setCurrentItem(50);
        mMonth.setText(month);
        mBindCard.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Last selected page; it stays 0 until a page is first selected.
            int position;

            @Override
            public void onPageSelected(int positions) {
                this.position = positions;
                Calendar calendar = PreferencesHelper.getSelectCalendar(positions);
                mSelectorYear = "" + calendar.get(Calendar.YEAR);
                mSelectorMonth = PreferencesHelper.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
                month = mSelectorMonth + "月" + mSelectorYear + "年";
                mMonth.setText(month);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                Log.d("__STATE", arg0 + "");
                // State 0 is ViewPager.SCROLL_STATE_IDLE. A month is fetched only when a device
                // exists, the page is not beyond 50 and monthHashMap lacks its yyyy-MM key, so
                // each earlier month is requested once.
                if (arg0 == 0 && mIsAttDevice && position <= 50) {
                    String keyMonth = mSelectorYear + "-" + mSelectorMonth;
                    if (monthHashMap == null || monthHashMap.get(keyMonth) == null) {
                        requestAttInfoForMonth(keyMonth, false);
                    }
                }
            }
        });

        mMonth.setText(month);
        mSelectDay.setText("今天| " + df.format(mCalendar.getTime()));
        mBtToday.setOnClickListener(this);
        mback.setOnClickListener(this);
        mPromptStateImage.setOnClickListener(this);
        mQingjiaBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The teacher_info case has no break outside its if: with more than one teacher it opens
        // the teacher board; otherwise it falls through to the single-teacher call dialog of the
        // call case.
        switch (v.getId()) {

            case R.id.back_bt:
                finish();
                break;
            case R.id.teacher_info: {//拨打老师电话
                PreferencesHelper.startAlphaAnimIn(v);
                if (user.getTeacher_datas() != null && user.getTeacher_datas().size() > 1) {
                    callTeacherTelPopuWindows();
                    break;
                }
            }
            case R.id.call://调用拨打电话界面
                showQinJiaDialog();
                break;
            case R.id.toBindCardTv: {
                Intent intent = new Intent(this, CardListActivity.class);
                startActivity(intent);
                break;
            }
            // payState holds the last day reply's ret_code. The request codes used here (13 and
            // RESULT_CODE_ATTENCE) are the ones onActivityResult checks to reload the selected
            // day.
            case R.id.promptStateImage: {
                if (payState.equals("2003") || payState.equals("2001")) {//没有订购或绑定
                    Intent intent2 = new Intent(this, MyWebViewActivity.class);
                    intent2.putExtra("URL", orderUrl);
                    startActivityForResult(intent2, 13);
                } else if (payState.equals("2002")) {//没有绑定
                    Intent intent2 = new Intent(this, BindCardActivity.class);
                    startActivityForResult(intent2, RESULT_CODE_ATTENCE);
                }
                break;
            }
        }
    }

    /**
     * Does nothing unless a device exists. A cached day is parsed straight from attInfoHashMap
     * unless a pull refresh is running. Otherwise it shows the inline bar and sends a query signed
     * by Md5Util. A non-empty reply is cached under the date and handed to dataJson; an empty one
     * posts HANDLE_GET_MONTH_INFO_ERROR, and a failure stops the dialog and posts
     * HANDLE_HTTP_ERROR.
     */
    public void requestAttendanceInfo(final String serachDate) {

        if (mIsAttDevice) {//如果有打卡设备
            if (attInfoHashMap != null && attInfoHashMap.get(serachDate) != null && !mPtrFrame.isRefreshing()) {
                dataJson(attInfoHashMap.get(serachDate));
            } else {
                if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                    mHandler.sendEmptyMessage(RESULT_HANDLE_PROGRESS_START);
                    String key = "getAttenceDay";
                    String requsetString = Md5Util.serachCalendarAttInfo(serachDate, user.getUserid(), user.getMid());
                    // Updated only on network requests, so a refresh or the return from another
                    // screen reloads the last day fetched.
                    mSelectDayString = serachDate;
                    HttpUtils.loadJsonStringNoPost(AttendanceCalendarActivity.this, "http://api.example/mycen/interface3.0/attence", requsetString, key, new HttpUtils.OnHttpListener() {
                        @Override
                        public <T> void onResponseJson(T response) {
                            if (response != null && !"".equals(response)) {
                                net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(response);
                                if (attInfoHashMap == null) {
                                    attInfoHashMap = new HashMap<String, String>();
                                }
                                // The cache key is the same yyyy-MM-dd string the caller passed,
                                // so later taps on that day skip the network.
                                attInfoHashMap.put(serachDate, jsonObject.toString());
                                dataJson(jsonObject.toString());
                            } else {
                                mHandler.sendEmptyMessage(HANDLE_GET_MONTH_INFO_ERROR);
                            }
                        }

                        @Override
                        public void onHttpFail(VolleyError error) {
                            mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
                            mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                        }
                    });
                } else {
                    mHandler.sendEmptyMessage(HANDLE_NET_ERROR);
                }
            }
        }
    }

    /**
     * Asks before calling the teacher stored on the user. ACTION_CALL dials at once instead of
     * opening the dialer, which Android allows only with the CALL_PHONE permission.
     */
    private void showQinJiaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(user.getTeacher_name() + ":(" + user.getTeacher_tel() + ")")
                .setMessage("是否确认拨打")
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + user.getTeacher_tel()));
                        startActivity(intent);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create();
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 获取是否拥有打卡设备
     */
    private void requestCheckDevice() {
        if (NetworkHelper.isNetworkAvailable(this)) {
            String key = "checkDevice";
            net.sf.json.JSONObject req = Md5Util.organizeHead(key);
            req.put("school_id", user.getSchoolid());
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                HttpUtils.loadJsonStringPost(this, "http://api.example/mycen/interface3.0/attence", requeMsg, key, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        // Parsing runs off the callback thread; every view effect still goes
                        // through mHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (response != null && !"".equals(response)) {
                                        // {"ret_data":"{\"have_device\":\"1\"}","ret_code":"0000"}
                                        net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(response);
                                        if (jsonObject.getString("ret_code").equals("0000")) {
                                            String retDataString = jsonObject.getString("ret_data");
                                            String have_device = net.sf.json.JSONObject.fromObject(retDataString).getString("have_device");
                                            Log.i("____CHECK_IS_HAVE_DIVDE", have_device + "");
                                            mHandler.sendMessage(mHandler.obtainMessage(CHECK_IS_HAVE_DIVDE, have_device));
                                        } else {
                                            mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                                        }
                                    } else {
                                        Message message = mHandler.obtainMessage(HANDLE_HTTP_ERROR);
                                        mHandler.sendMessage(message);
                                    }
                                    // Sent on the success path and in the catch block alike, so
                                    // the dialog closes either way.
                                    mHandler.sendEmptyMessage(2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                                    mHandler.sendEmptyMessage(2);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
                        mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mHandler.sendEmptyMessage(HANDLE_NET_ERROR);
        }
    }


    /**
     * 获取月打卡信息
     *
     * @param month 要请求的月份
     */
    private void requestAttInfoForMonth(final String month, Boolean isRefresh) {
        // month must be in yyyy-MM form, the same key the page listener checks in monthHashMap. No
        // dialog opens during the first load or a pull refresh.
        if (NetworkHelper.isNetworkAvailable(this)) {
            if (!isFirst && !isRefresh) {
                ProgressDialogUtil.startProgressBar(AttendanceCalendarActivity.this, "获取考勤信息");
            }
            String key = "getAttenceStudentByMonth";
            net.sf.json.JSONObject req = Md5Util.organizeHead(key);
            req.put("month", month);
            req.put("student_id", user.getUserid());
            req.put("term_id", user.getTerm_id());
            try {
                String requeMsg = Md5Util.doSign30(req).toString();
                HttpUtils.loadJsonStringPost(this, "http://api.example/mycen/interface3.0/attence", requeMsg, key, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        if (response != null && !"".equals(response)) {
                            net.sf.json.JSONObject jsonObjects = net.sf.json.JSONObject.fromObject(response);
                            String retData = jsonObjects.getString("ret_data");
                            net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(response);
                            String ret_code = jsonObject.getString("ret_code");
                            // A non-0000 code posts only HANDLE_PROGRESS_STOP, with no error
                            // toast. An empty ret_data leaves the month unmarked, so the next idle
                            // page scroll asks for it again.
                            if ("0000".equals(ret_code)) {
                                if (retData == null || retData.equals("")) {
                                } else {
                                    Gson gson = new Gson();
                                    AttendanceListResponse attenceRequestInfo = gson.fromJson(jsonObject.toString(), AttendanceListResponse.class);
                                    // Gson maps the reply to AttendanceListResponse; items already
                                    // in the list, by Attendance.equals, are skipped so a
                                    // refetched month adds no duplicates.
                                    for (Attendance attendance : attenceRequestInfo.getRet_data()) {
                                        if (!attendanceList.contains(attendance)) {
                                            attendanceList.add(attendance);
                                        }
                                    }
                                    if (monthHashMap == null) {
                                        monthHashMap = new HashMap<String, String>();
                                    }
                                    monthHashMap.put(month, "1");
                                    // The handler then refreshes the pages and, on the first load
                                    // or a pull refresh, requests the day's records.
                                    mHandler.sendEmptyMessage(HANDLE_ATTENDANCE_INFO);
                                }
                            }
                            mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
                        } else {
                            mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                            mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
                        mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mHandler.sendEmptyMessage(HANDLE_NET_ERROR);
        }
    }


    /**
     * Turns one raw day reply into handler messages. It first records ret_code in payState. Then
     * 0000 with data shows the records, 6666 shows the no-data image, 2003 keeps orderUrl and
     * shows records with the order prompt, 2001 keeps orderUrl, 2002 asks for card binding and any
     * other code shows a network error. A non-empty reply always ends with a scroll to the bottom
     * and a stop of the inline bar; an empty one posts HANDLE_GET_MONTH_INFO_ERROR.
     */
    private void dataJson(String response) {
        if (response != null && !"".equals(response)) {
            net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromObject(response);
            String ret_code = jsonObject.getString("ret_code");
            payState = ret_code;
            // 0000 with an empty ret_data posts nothing for the list; only the scroll and stop
            // messages below follow.
            if ("0000".equals(ret_code)) {
                String retData = jsonObject.getString("ret_data");
                if (retData == null || retData.equals("")) {
                } else {
                    Gson gson = new Gson();
                    AttenceRequestInfo attenceRequestInfo = gson.fromJson(response, AttenceRequestInfo.class);
                    Message message = mHandler.obtainMessage(0, attenceRequestInfo.getList());
                    mHandler.sendMessage(message);
                }
            } else if (ret_code.equals("6666")) {
                mHandler.sendEmptyMessage(NO_ATTENCE_DATA);//无考勤数据
            } else if ("2003".equals(ret_code)) {
                //没有订购此服务
                String retData = jsonObject.getString("ret_data");
                if (retData != null) {
                    // For 2003 and 2001, ret_msg carries the order link rather than a message
                    // text.
                    orderUrl = jsonObject.getString("ret_msg");
                    Gson gson = new Gson();
                    AttenceRequestInfo attenceRequestInfo = gson.fromJson(response, AttenceRequestInfo.class);
                    Message message = mHandler.obtainMessage(2003, attenceRequestInfo.getList());
                    mHandler.sendMessage(message);
                }
            } else if ("2001".equals(ret_code)) {
                //没有绑定卡号且没有订购
                orderUrl = jsonObject.getString("ret_msg");
                mHandler.sendEmptyMessage(2001);
            } else if ("2002".equals(ret_code)) {
                //没有绑定卡号
                mHandler.sendEmptyMessage(2002);
            } else {
                Message message = mHandler.obtainMessage(HANDLE_HTTP_ERROR);
                mHandler.sendMessage(message);
            }
            mHandler.sendEmptyMessage(HANDLE_SCROOL_DOWN);
            mHandler.sendEmptyMessage(RESULT_HANDLE_PROGRESS_STOP);
        } else {
            mHandler.sendEmptyMessage(HANDLE_GET_MONTH_INFO_ERROR);
        }
    }

    /**
     * Both screens can change the server's ret_code for every day, so the whole day cache is
     * dropped before the selected day is reloaded. A return from binding reloads only for result
     * code 626068, while the order web view (request 13) reloads whatever its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //绑卡返回
        if (requestCode == RESULT_CODE_ATTENCE) {
            if (resultCode == 626068) {
                attInfoHashMap = null;
                requestAttendanceInfo(mSelectDayString);
            }
        } else if (requestCode == 13) {//预定返回
            attInfoHashMap = null;
            requestAttendanceInfo(mSelectDayString);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Builds a new CalendarFragment for each of 100 pages. Each page receives its page number, a
     * day-tap listener and the current attendanceList. Returning POSITION_NONE makes
     * notifyDataSetChanged rebuild every live page, which is how new month data reaches pages
     * already on screen.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Log.i("calendar_position", i + "");
            CalendarFragment fragment = new CalendarFragment();
            Bundle args = new Bundle();
            args.putInt("page", i);
            fragment.setArguments(args);
            fragment.setRequestSelectDayLinstener(new CalendarFragment.RequestSelectDayLinstener() {
                @Override
                public void onRequestSelectDayLinstener(Calendar calendar) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String serachDate = df.format(calendar.getTime());
                    // equalsDate is true only when the tapped day is later than today; today and
                    // earlier days go on to the request.
                    if (!equalsDate(calendar.getTime(), mCalendar.getTime())) {
                        // A tapped day can belong to the month beside the one shown, so the
                        // selector pair follows the tapped day for refresh and for the
                        // order-prompt check.
                        mSelectorYear = "" + calendar.get(Calendar.YEAR);
                        mSelectorMonth = PreferencesHelper.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
                        requestAttendanceInfo(serachDate);
                        df = new SimpleDateFormat("yyyy年MM月dd日");
                        mSelectDay.setText(df.format(calendar.getTime()));
                    } else {
                        Toast.makeText(AttendanceCalendarActivity.this, "超过今天的日期都没有数据哦~~", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Pages built after getNetData swaps in a new list get that list; older pages see it
            // only once notifyDataSetChanged rebuilds them.
            fragment.SetData(attendanceList);
            return fragment;
        }

        @Override
        public int getCount() {
            // With the start page at 50, there are 50 pages before the starting month and 49 after
            // it.
            return 100;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        isDestory = true;
        super.onDestroy();
    }

    /**
     * Adds the sun-style header with 15dp top and 10dp bottom padding, full width (-1) and wrapped
     * height (-2). The spinner stays at least 1000 ms, and the header takes 1500 ms to close. A
     * refresh refetches the selected month with isRefresh true, so no dialog opens, or calls
     * getNetData when there is no device.
     */
    private void initPull() {
        RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(this);
        rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(this, 15), 0, OtherUtil.dip2px(this, 10));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        rentalsSunHeaderView.setUp(mPtrFrame);
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mIsAttDevice) {
                    requestAttInfoForMonth(mSelectorYear + "-" + mSelectorMonth, true);
                } else {
                    getNetData();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both conditions are needed: the scroll listener's flag and the library's check
                // that the content is scrolled to its top.
                return isCanPull && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Returns true only when a falls on a later calendar day than b, comparing year, then month,
     * then day of month with the local-time Date getters. For example, the 3rd against the 2nd of
     * the same month gives true, and the same day gives false.
     */
    public Boolean equalsDate(Date a, Date b) {
        // 如果a日期晚于b日期返回true
        Boolean r = false;
        if (a.getYear() > b.getYear() || (a.getYear() == b.getYear() && a.getMonth() > b.getMonth()) ||
                (a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDate() > b.getDate())
                ) {
            r = true;
        }
        return r;
    }

    /**
     * True when both dates fall on the same year, month and day of month in local time.
     */
    public Boolean isToday(Date date1, Date date2) {
        Boolean r = false;
        if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate()) {
            r = true;
        }
        return r;
    }

    /**
     * The board is created on first use with the teacher list of that moment and reused
     * afterwards. It is shown at the bottom of the main layout.
     */
    private void callTeacherTelPopuWindows() {
        if (customAskForLeaveBoard == null) {
            customAskForLeaveBoard = new CustomAskForLeaveBoard(AttendanceCalendarActivity.this, user.getTeacher_datas());
        }
        customAskForLeaveBoard.showAtLocation((RelativeLayout) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }
}
