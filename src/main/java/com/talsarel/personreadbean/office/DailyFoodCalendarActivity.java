/*
 * Shows a class's daily meal menu under a swipeable month calendar: picking a day fills the list
 * below with that day's recipes. The first time the window gains focus, views are injected and
 * state is set up on a background thread; binding, list updates, progress and error toasts then
 * run through mHandler by message code. requestRecipes resets the one-day list and either reuses
 * the day's cached JSON or posts a signed request, and jsonData parses the reply into that list.
 * Pull-to-refresh drops the cached day and refetches it, and the today button jumps the pager back
 * to its middle page.
 */
package com.talsarel.personreadbean.office;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.DailyFoodAdaper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.RecipesInfo;
import com.talsarel.personreadbean.common.pojo.RecipesResponse;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyListView;
import com.talsarel.personreadbean.common.view.ScrollViewNestedViewpager;
import com.talsarel.personreadbean.common.view.WrapContentHeightViewPager;
import com.talsarel.personreadbean.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.index.attendance.CalendarFragment;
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

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 *
 * 饭食search页面
 *
 */

public class DailyFoodCalendarActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Message code that hides the progress bar and ends any running pull-to-refresh, so a spinner
     * or header never stays open after a load.
     */
    private static final int HANDLE_PROGRESS_STOP = 1223;
    private static final int HANDLE_PROGRESS_START = 2223;
    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in onWindowFocusChanged,
     * so nothing may touch them before then.
     */
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;

    @ViewInject(R.id.listview)
    private MyListView m_listview;

    @ViewInject(R.id.bt_today)
    private ImageView m_bt_today;

    @ViewInject(R.id.select_day)
    private TextView m_select_day;

    @ViewInject(R.id.emptyDataAttImage)
    private ImageView m_emptyDataAttImage;//空视图

    @ViewInject(R.id.progressBar)
    private ProgressBar m_progressBar;
    @ViewInject(R.id.head_linear)
    private LinearLayout m_head_linear;
    @ViewInject(R.id.promptStateImage)
    private ImageView m_promptStateImage;
    @ViewInject(R.id.toBindCardTv)
    private TextView m_toBindCardTv;
    @ViewInject(R.id.month)
    private TextView m_month;
    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;
    /**
     * Created in bindView; the today button relies on it to rebuild every calendar page.
     */
    private ScreenSlidePagerAdapter screenSlidePagerAdapter;
    @ViewInject(R.id.viewpager)
    private WrapContentHeightViewPager mViewPager;

    /**
     * Guards onWindowFocusChanged so setup and the first load run once, not on every regain of
     * focus.
     */
    private Boolean isFirst = true;
    /**
     * Month and year of the calendar page or day last selected; the month is zero-based from
     * Calendar plus one.
     */
    public String mSelectorMonth;
    public String mSelectorYear;


    /**
     * Built lazily on the first list update and then only notified, since it keeps mWeekInfoList
     * itself and sees every clear and add made to it.
     */
    protected DailyFoodAdaper dailyFoodAdaper;

    /**
     * Month label text, month before year with Chinese unit suffixes, shown in m_month.
     */
    private String month;
    /**
     * First holds the yyyy-MM-dd key pattern and is then replaced in init by the display pattern,
     * which is what bindView formats with.
     */
    private SimpleDateFormat df;
    private User user;

    /**
     * Message code for a toast with the network error string.
     */
    private static final int HANDLE_NET_ERROR = 223;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;

    /**
     * Selected and current day as yyyy-MM-dd strings; they key dataHashMap and are sent as request
     * dates, so their format must match the keys in the server reply.
     */
    private String mSelectDayString;
    private String mToDay;
    private String mCurrYearString;
    private String mCurrMonthString;
    /**
     * Set by the scroll view's listener; pull-to-refresh may start only while it is true.
     */
    private Boolean isCanPull = true;

    @ViewInject(R.id.scrollView)
    private ScrollViewNestedViewpager mScrollViewNestedViewpager;

    /**
     * Calendar
     */
    private java.util.Calendar mCalendar = java.util.Calendar.getInstance();
    /**
     * Holds exactly one RecipesInfo after each requestRecipes call, the day being shown; jsonData
     * fills its recipe list.
     */
    private List<RecipesInfo> mWeekInfoList = new ArrayList<>();
    /**
     * Cache from a yyyy-MM-dd day to the raw JSON text of a successful reply, so revisiting a day
     * skips the network until a pull-to-refresh removes that entry.
     */
    private HashMap<String, String> dataHashMap = new HashMap<String, String>();

    /**
     * Created on the main thread in onCreate, so work posted here from the loading thread or HTTP
     * callbacks runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 12 is sent once the loading thread has finished init, so bindView runs only
                // after injection and setup.
                case 12:
                    bindView();
                    break;
                // Code 0 comes from jsonData after the list was filled and refreshes the list
                // view.
                case 0:
                    if (dailyFoodAdaper == null) {
                        dailyFoodAdaper = new DailyFoodAdaper(DailyFoodCalendarActivity.this, mWeekInfoList);
                        dailyFoodAdaper.setHasTime(false);
                        m_listview.setAdapter(dailyFoodAdaper);
                    } else dailyFoodAdaper.notifyDataSetChanged();
                    break;
                case HANDLE_NET_ERROR:
                    Toast.makeText(DailyFoodCalendarActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_PROGRESS_START:
                    m_progressBar.setVisibility(View.VISIBLE);
                    break;
                case HANDLE_PROGRESS_STOP:
                    m_progressBar.setVisibility(View.GONE);
                    if (mPtrFrame.isRefreshing()) {
                        mPtrFrame.refreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_food_calendar);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus can change many times; isFirst is cleared at once so a second focus event cannot
        // start a second thread.
        if (hasFocus && isFirst) {
            isFirst = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Injection, init and the first request for today run off the UI thread, and
                    // only then is code 12 posted to bind the pager and listeners.
                    ViewUtils.inject(DailyFoodCalendarActivity.this);
                    init();
                    // Without the network flag no request is made; the user only gets the network
                    // error toast.
                    if (FamilyConstant.Net_STATUS)
                        requestRecipes(mToDay, mToDay);
                    else mHandler.sendEmptyMessage(HANDLE_NET_ERROR);

                    isFirst = false;
                    mHandler.sendEmptyMessage(12);
                }
            }).start();
        }
    }

    /**
     * Must run after init, since it reads month, mSelectDayString, mToDay and the display format
     * that init sets.
     */
    private void bindView() {
        initPull();
        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(screenSlidePagerAdapter);
        // Page 50 of 100 is the middle, so the user can swipe about fifty pages either way;
        // onClick and the scroll-state check also treat 50 as today's page.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(50);
        m_month.setText(month);


        // Updates the month label for each page selected and decides whether the today button is
        // needed once scrolling settles.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int position;

            @Override
            public void onPageSelected(int position) {
                this.position = position;
                // PreferencesHelper turns the pager position into a Calendar; only its year and
                // month are read here.
                java.util.Calendar calendar = PreferencesHelper.getSelectCalendar(position);
                mSelectorYear = "" + calendar.get(java.util.Calendar.YEAR);
                mSelectorMonth = PreferencesHelper.LeftPad_Tow_Zero(calendar.get(java.util.Calendar.MONTH) + 1);
                month = mSelectorMonth + "月"
                        + mSelectorYear
                        + "年";
                m_month.setText(month);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("__STATE", state + "");
                // State 0 is idle. Any page but 50 shows the today button; on page 50 it shows
                // only if the selected day is not today.
                if (state == 0) {
                    if (position != 50) {
                        m_bt_today.setVisibility(View.VISIBLE);
                    } else {
                        if (mSelectDayString.equals(mToDay)) {
                            m_bt_today.setVisibility(View.GONE);
                        } else {
                            m_bt_today.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        m_month.setText(month);
        m_select_day.setText(df.format(mCalendar.getTime()));
        m_bt_today.setOnClickListener(this);
        m_back_bt.setOnClickListener(this);
        findViewById(R.id.dateRelativeLayout).setVisibility(View.VISIBLE);
        m_bt_today.setOnClickListener(this);
    }


    /**
     * Records today as the selected day and builds the starting month label. Runs on the loading
     * thread before requestRecipes, which needs mToDay.
     */
    private void init() {
        mScrollViewNestedViewpager.setOnScrollListener(new ScrollViewNestedViewpager.OnScrollListener() {
            @Override
            public void onScroll(boolean isPull) {
                isCanPull = isPull;
            }
        });
        df = new SimpleDateFormat("yyyy-MM-dd");
        // Today is formatted while df still holds the yyyy-MM-dd pattern, so mToDay matches the
        // day keys the server returns.
        mSelectDayString = mToDay = df.format(mCalendar.getTime());
        df = new SimpleDateFormat("yyyy年MM月dd日");
        user = UserUtil.getUser(this);
        month = PreferencesHelper.LeftPad_Tow_Zero(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1) + "月"
                + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "年";

        mSelectorMonth = PreferencesHelper.LeftPad_Tow_Zero(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1);
        mCurrMonthString = mSelectorMonth;
        mSelectorYear = "" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        mCurrYearString = "" + java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /**
     * Sets up the sun header for pull-to-refresh and ties a refresh to reloading the selected day.
     */
    private void initPull() {
        // header
        final RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(this);
        rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(this, 15), 0, OtherUtil.dip2px(this, 10));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, header height.
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        rentalsSunHeaderView.setUp(mPtrFrame);

        // The header spins for at least 1000 ms and takes 1500 ms to close, so a quick cached
        // reply still shows a visible refresh.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Dropping the cached day makes requestRecipes go to the network rather than
                // replay the old JSON.
                dataHashMap.remove(mSelectDayString);
                requestRecipes(mSelectDayString, mSelectDayString);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only if the scroll view allows pulling and the content is
                // already scrolled to its top.
                return isCanPull && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.bt_today:
                // Jumps straight to page 50 without animation; POSITION_NONE in the adapter makes
                // notifyDataSetChanged rebuild every calendar page, so a day highlighted elsewhere
                // is cleared before today is loaded.
                mViewPager.setCurrentItem(50, false);
                screenSlidePagerAdapter.notifyDataSetChanged();
                requestRecipes(mToDay, mToDay);
                m_bt_today.setVisibility(View.GONE);
                mSelectDayString = mToDay;
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, true only when date1 is a later calendar day than date2, comparing year,
     * then month, then day of month.
     */
    public Boolean equalsDate(Date date1, Date date2) {
        return (date1.getYear() > date2.getYear() ||
                (date1.getYear() == date2.getYear() && date1.getMonth() > date2.getMonth()) ||
                (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() > date2.getDate()));
    }

    /**
     * True when both dates fall on the same year, month and day of month, ignoring time of day.
     */
    public Boolean isToday(Date date1, Date date2) {
        return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate();
    }


    /**
     * Both dates are always equal in the calls shown; only endTime keys the list entry and the
     * cache. Example: selecting a day resets the list to that single day, and with no cached JSON
     * for it a signed request asks for that day alone.
     */
    private void requestRecipes(String startTime, String endTime) {
        mWeekInfoList.clear();
        RecipesInfo recipesInfo = new RecipesInfo();
        recipesInfo.setDateTimeString(endTime);
        mWeekInfoList.add(recipesInfo);
        // A missing or empty cache entry means the day must be fetched; otherwise the cached text
        // is parsed as if it had just arrived.
        if (TextUtils.isEmpty(dataHashMap.get(endTime))) {

            if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                mHandler.sendEmptyMessage(HANDLE_PROGRESS_START);
                // Md5Util builds the request head for the getRecipes action; the date range and
                // the user's class id are added before signing.
                net.sf.json.JSONObject req = Md5Util.organizeHead("getRecipes");
                req.put("start_time", startTime);
                req.put("end_time", endTime);
                req.put("class_id", UserUtil.getmUser().getClassid());
                try {
                    //签名加密
                    String requeMsg = Md5Util.doSign30(req).toString();
                    HttpUtils.loadJsonStringPost(this, "http://interface.service.example/mycen/interface3.0/recipes", requeMsg, "getRecipes", new HttpUtils.OnHttpListener() {
                        @Override
                        public <T> void onResponseJson(T response) {
                            // Only a reply with ret_code 0000 is cached and parsed; an empty reply
                            // or any other code shows the network error toast and leaves the day
                            // uncached.
                            if (response != null && !"".equals(response)) {
                                JSONObject jsonObject = JSONObject.fromObject(response);
                                String ret_code = jsonObject.optString("ret_code");
                                if ("0000".equals(ret_code)) {
                                    dataHashMap.put(endTime, jsonObject.toString());
                                    jsonData(jsonObject.toString());
                                } else {
                                    mHandler.sendEmptyMessage(HANDLE_NET_ERROR);
                                }
                            } else {
                                mHandler.sendEmptyMessage(HANDLE_NET_ERROR);
                            }

                        }

                        @Override
                        public void onHttpFail(VolleyError error) {
                            Toast.makeText(DailyFoodCalendarActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
                }
                mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
            } else {
                // With no connection, a toast is shown and any running pull-to-refresh is ended,
                // so the header does not hang.
                Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }
            }
        } else {
            jsonData(dataHashMap.get(endTime));
        }
    }

    /**
     * Expects ret_data to be an array of objects keyed by yyyy-MM-dd day strings, each holding an
     * array of recipe objects that Gson maps to RecipesResponse.
     */
    private void jsonData(String responses) {
        if (responses != null && !"".equals(responses)) {
            JSONObject jsonObject = JSONObject.fromObject(responses);
            String ret_code = jsonObject.getString("ret_code");
            if ("0000".equals(ret_code)) {
                String retData = jsonObject.getString("ret_data");
                if (retData != null && !retData.equals("")) {
                    JSONArray jsonArray = JSONArray.fromObject(retData);
                    RecipesResponse recipesResponse;
                    Gson gson = new Gson();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // Each object is checked for the key of each list day; after the first day
                        // whose key is found and whose recipes are stored, the inner loop breaks.
                        for (int z = 0; z < jsonArray.size(); z++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(z);
                            for (int i = 0; i < mWeekInfoList.size(); i++) {
                                try {
                                    String date = mWeekInfoList.get(i).getDateTimeString();
                                    // getJSONArray throws when the object has no such key, so the
                                    // catch below handles a day missing from that object.
                                    JSONArray jsonArray4 = jsonObject2.getJSONArray(date);
                                    List<RecipesResponse> mRecipesList = new ArrayList<RecipesResponse>();
                                    if (jsonArray4 != null && jsonArray4.size() > 0) {
                                        for (int j = 0; j < jsonArray4.size(); j++) {
                                            JSONObject jsonObject3 = jsonArray4.getJSONObject(j);
                                            recipesResponse = gson.fromJson(jsonObject3.toString(), RecipesResponse.class);
                                            mRecipesList.add(recipesResponse);
                                        }
                                    }
                                    // The day gets a new list even when its array is empty, so
                                    // recipes from an earlier reply never linger.
                                    mWeekInfoList.get(i).setList(mRecipesList);
                                    break;
                                } catch (Exception e) {
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                        }
                    }

                    // Posted only when ret_data was present, so the list view refreshes just for
                    // usable data.
                    Message message = mHandler.obtainMessage(0);
                    mHandler.sendMessage(message);
                }
            }
        }
        // Sent on every path, including an empty or failed reply, so the progress bar and refresh
        // header always close.
        mHandler.sendEmptyMessage(HANDLE_PROGRESS_STOP);
    }


    /**
     * Supplies 100 calendar pages, one CalendarFragment each; the fragment reads its month from
     * the page argument.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.i("calendar_position", position + "");
            CalendarFragment fragment = new CalendarFragment();
            Bundle args = new Bundle();
            args.putInt("page", position);
            fragment.setArguments(args);
            // A tapped day becomes the selected day, sets the today button, records year and
            // month, loads that day's recipes and shows the date in the yyyy年MM月dd日 display
            // pattern.
            fragment.setRequestSelectDayLinstener(new CalendarFragment.RequestSelectDayLinstener() {
                @Override
                public void onRequestSelectDayLinstener(java.util.Calendar calendar) {
                    // A local yyyy-MM-dd formatter is used because the field df holds the display
                    // pattern by now.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String date = df.format(calendar.getTime());
                    mSelectDayString = date;
                    if (mToDay.equals(date)) {
                        m_bt_today.setVisibility(View.GONE);
                    } else {
                        m_bt_today.setVisibility(View.VISIBLE);
                    }
                    mSelectorYear = "" + calendar.get(java.util.Calendar.YEAR);
                    mSelectorMonth = PreferencesHelper.LeftPad_Tow_Zero(calendar.get(java.util
                            .Calendar.MONTH) + 1);
                    requestRecipes(date, date);
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy年MM月dd日");
                    m_select_day.setText(df1.format(calendar.getTime()));
                }
            });

            return fragment;
        }

        @Override
        public int getCount() {
            return 100;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed, so notifyDataSetChanged drops all
            // fragments and builds them again.
            return POSITION_NONE;
        }
    }
}
