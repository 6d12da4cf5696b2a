/*
 * Shows a paged, sortable photo list in a sticky-header list. The first visible load, a pull-down
 * refresh, a change of the sort radio, or reaching the last row each call requestMineTheme. That
 * method posts a request and turns the JSON reply into mHandler messages. mHandler runs on the
 * thread that created it and is the only place mineList, the rows the adapter shows, is filled.
 * Per-sort maps keyed by TIME_SORT or HOT_SORT cache total pages, the current page and every
 * fetched row, so switching sort replays cached rows instead of refetching. Tapping a row opens
 * MiletonesDetailsActivity with that row's data.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseFragment;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.BabyBaseThemeAdapter;
import com.talsarel.personreadbean.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.view.rentalsSunhead.RentalsSunHeaderView;
import com.talsarel.personreadbean.common.view.stickyListHeadersView.StickyListHeadersListView;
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

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 寻宝
 */

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;//下拉刷新view
    @ViewInject(R.id.topLinearLayout)
    private LinearLayout mTopLinearLayout;//顶部的添加进去的view
    @ViewInject(R.id.stickListview)
    private StickyListHeadersListView m_stickListview;//列表
    @ViewInject(R.id.emptyView)
    private LinearLayout emptyLinearLayout;//没有数据的view
    private BabyThemeActivity mActivity;//activity
    private View mHeadView;//头部的view
    private RadioGroup m_radioGroup;
    private RadioButton mTimeRadioButton, mHotRadioButton;
    private BabyBaseThemeAdapter babyBaseThemeAdapter;//适配器
    private TextView mtitleinfo;
    private ImageView mEmpty2Add;
    /**
     * Set true only after the views are injected and set up in onCreateView; lazyLoad refuses to
     * request before that.
     */
    private boolean isPrepared;//isPrepared为true，表示当前界面和数据已经初始化完毕
    /**
     * Set on the first reply with ret_code "0000"; once true, lazyLoad never requests again, so
     * later loads come only from refresh, sort change or paging.
     */
    private boolean mHasLoadedOnce;//true,已经网络加载过了，第一次加载完了
    /**
     * The same list object is handed to the adapter and then cleared and refilled in place, so the
     * adapter sees changes after notifyDataSetChanged.
     */
    private List<SingleMilestoneInfo> mineList = new ArrayList<SingleMilestoneInfo>();
    private int mPageIndex = 0;
    /**
     * Page count per sort key, kept as the server's string from pageCount and parsed with
     * Integer.parseInt when paging.
     */
    private HashMap<String, String> mPagerCountNumHashMap;// 总页数
    /**
     * Last page number received per sort key, from curPage; the next page requested is this value
     * plus one.
     */
    private HashMap<String, String> mPagerCurreNumHashMap;// 当前页数
    /**
     * Active sort key, TIME_SORT at start; it picks which entries of the per-sort maps paging and
     * replay use.
     */
    private String mWhichCheck = "1";
    private static final String TIME_SORT = "1";//按照时间排序
    private static final String HOT_SORT = "2";//人气
    private View emptyView;
    /**
     * Every row fetched per sort key, accumulated across pages; a page 1 reply starts a new list.
     * Used to refill mineList when the user switches sort.
     */
    private HashMap<String, ArrayList<SingleMilestoneInfo>> mDataKeyHashMap;

    /**
     * Inflates the layout and injects the annotated views, then builds the header and
     * pull-to-refresh before marking the fragment prepared. lazyLoad runs last, so it sees
     * isPrepared true and can start the first load if the fragment is already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_theme_mine, container, false);
        // The cast requires BabyThemeActivity as host; any other activity throws
        // ClassCastException here.
        mActivity = (BabyThemeActivity) getActivity();
        // Must run before initVar and initPull, which use the injected fields.
        ViewUtils.inject(this, v);
        initVar();
        initPull();
        isPrepared = true;
        lazyLoad();
        return v;

    }

    /**
     * Builds the sort header (radio group plus a title line) from its own layout and adds it above
     * the list, then wires the sort and paging listeners.
     */
    private void initVar() {
        //让头部view顶在上面
        m_stickListview.setDrawingListUnderStickyHeader(true);
        m_stickListview.setAreHeadersSticky(true);
        m_stickListview.setIsPullonLoading(true, mActivity);//设置上拉
        mHeadView= LayoutInflater.from(mActivity).inflate(R.layout.miletones_raidobutton_view,null);
        m_radioGroup = (RadioGroup) mHeadView.findViewById(R.id.headView_radiogroup);
        mTimeRadioButton = (RadioButton) mHeadView.findViewById(R.id.timeRadio);
        mHotRadioButton = (RadioButton) mHeadView.findViewById(R.id.hotRadio);
        mtitleinfo = (TextView) mHeadView.findViewById(R.id.titleinfo);
        mtitleinfo.setText("还有很多其他幼儿园的小朋友上传了很多新照片一起来看看吧~");
        mTopLinearLayout.addView(mHeadView);//添加一个view到父组件里
        setOnCheckLisener();
        setFooterView();
    }

    //设置底部数据的view
    private void setFooterView() {
        // When the last row becomes visible, compares the stored current page with the page count
        // for the active sort. Example: pageCount "3", curPage "1" shows the footer and requests
        // page 2. At curPage "3" it hides the footer. Before any reply has stored page data it
        // requests page 1.
        m_stickListview.setOnLastItemVisibleListener(new StickyListHeadersListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                try {
                    if (mPagerCountNumHashMap != null
                            && mPagerCountNumHashMap != null) {
                        // A missing key or an empty page string makes parseInt throw; the catch
                        // below swallows it, so that scroll event requests nothing.
                        int Count = Integer.parseInt(mPagerCountNumHashMap.get(mWhichCheck));
                        int currenNum = Integer.parseInt(mPagerCurreNumHashMap.get(mWhichCheck));
                        if (currenNum < Count) {
                            m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                            // true here only skips the progress dialog; since no pull refresh is
                            // running, the handler appends this page to the shown rows.
                            requestMineTheme(++currenNum, mWhichCheck, true);
                        } else {//其实不用设置都可以
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                        }
                    } else {
                        requestMineTheme(1, mWhichCheck, false);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    //设置单选的状态
    private void setOnCheckLisener() {
        // On a sort change, sets mWhichCheck, empties the visible list, and then either replays
        // the rows cached for the new sort or requests its page 1. If no reply has created the
        // adapter yet, it is created here with mode "0" rather than the "3" the handler uses.
        m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.timeRadio:
                        mWhichCheck = TIME_SORT;
                        break;
                    case R.id.hotRadio:
                        mWhichCheck = HOT_SORT;
                        break;
                }
                // Needed before replay: message 22 appends to mineList, so without clearing, rows
                // of both sorts would mix.
                mineList.clear();
                if (babyBaseThemeAdapter == null) {
                    babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList, "0");
                    babyBaseThemeAdapter
                            .setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {
                                @Override
                                public void bitchOnClick(int position) {
                                    Intent intent = new Intent(mActivity, MiletonesDetailsActivity.class);
                                    // The extra under key "1" carries the whole row object; its
                                    // index in mineList is sent as well.
                                    intent.putExtra("1", (Serializable) mineList.get(position));
                                    intent.putExtra("INTENT_DATA_MILESTONES_TITLE", mActivity.getMilestoneInfo().getName());//里程碑名字
                                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);//获取集合中的位置
                                    intent.putExtra("albumId", mineList.get(position).getAlbum_id());
                                    intent.putExtra("batch_id", mineList.get(position).getBatch_id());
                                    intent.putExtra("Fragment.getItem", "SearchFragment");
                                    startActivityForResult(intent, REQUEST_CODE_INTENT_LOOK_MILESTONES);
                                }
                            });

                    m_stickListview.setAdapter(babyBaseThemeAdapter);
                } else {

                    babyBaseThemeAdapter.setData(mineList);
                    babyBaseThemeAdapter.notifyDataSetChanged();
                }
                //数据是否为空
                if (mDataKeyHashMap != null){
                    //该类别下数据是否为空
                    if (mDataKeyHashMap.get(mWhichCheck) != null){
                        // 22 is SUCCESS_WHAT_GET_ALL_THEME. Its handler appends the cached rows,
                        // rebinds the adapter and scrolls to the top without any network call. The
                        // footer is left as it was.
                        mHandler.sendMessage(mHandler.obtainMessage(22,mDataKeyHashMap.get(mWhichCheck)));
                    }else {
                        requestMineTheme(1, mWhichCheck, false);
                    }
                }else{
                    requestMineTheme(1, mWhichCheck, false);
                }
            }

        });


    }


    /**
     * 获取寻宝照片列表
     *
     */
    private void requestMineTheme(final int pagerIndex, final String typeSort, Boolean isRefresh) {
        try {
            if (!NetworkHelper.isNetworkAvailable(mActivity)) {
                mHandler.sendEmptyMessage(5374771);
                Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                return;
            }

            if (!isRefresh) {
                ProgressDialogUtil.startProgressBar(mActivity, "加载数据中...");
            }
            // The request object from setRequestParm becomes the request body through
            // Md5Util.organizeMileageBatchMsg.
            String requestMileageBatchMsg = Md5Util.organizeMileageBatchMsg(setRequestParm(pagerIndex, typeSort));
            // Appending the sort key gives each sort its own request tag.
            HttpUtils.loadJsonStringPost(mActivity, "http://interface.example/mycen/interface3.0/photo", requestMileageBatchMsg, "getFoundPhotoList" + typeSort, new HttpUtils.OnHttpListener() {

                @Override
                public <T> void onResponseJson(final T response) {
                    // Parsing and every field update run inside this posted Runnable, on the same
                    // thread that reads those fields in handleMessage.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null) {
                                JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                String ret_code = jsonObject.getString("ret_code");
                                // Only ret_code "0000" counts as success; any other code shows the
                                // server's ret_msg through ERROR_WHAT_GET_THEME.
                                if ("0000".equals(ret_code)) {

                                    mHasLoadedOnce = true;
                                    JSONObject jsonObjectDetail = jsonObject.optJSONObject("ret_data");
                                    if (jsonObjectDetail != null){
                                        // optString yields "" when a field is missing, and that
                                        // string is stored as is.
                                        String curPage = jsonObjectDetail.optString("curPage");
                                        String countPage = jsonObjectDetail.optString("pageCount");
                                        if (mPagerCountNumHashMap == null) {
                                            mPagerCountNumHashMap = new HashMap<String, String>();
                                        }
                                        mPagerCountNumHashMap.put(typeSort, countPage);
                                        if (mPagerCurreNumHashMap == null) {
                                            mPagerCurreNumHashMap = new HashMap<String, String>();
                                        }
                                        mPagerCurreNumHashMap.put(typeSort, curPage);
                                        if (jsonObjectDetail.get("list")!=null){
                                            JSONArray myArrays=  jsonObjectDetail.getJSONArray("list");
                                            List<SingleMilestoneInfo> list = new ArrayList<SingleMilestoneInfo>();
                                            // An empty list sends NO_DATE_WHAT, which shows the
                                            // empty view only if nothing is displayed, so an empty
                                            // later page keeps the rows already shown.
                                            if (myArrays != null && myArrays.size()> 0) {
                                                int icount= myArrays.size();
                                                for (int i=0; i<icount; i++) {
                                                    JSONObject jsonObj = myArrays.getJSONObject(i);
                                                    Gson gson = new Gson();
                                                    SingleMilestoneInfo singleMilestoneInfo = gson.fromJson(jsonObj.toString(), SingleMilestoneInfo.class);
                                                    list.add(singleMilestoneInfo);
                                                }
                                                if (mDataKeyHashMap == null){
                                                    mDataKeyHashMap = new HashMap<String, ArrayList<SingleMilestoneInfo>>();
                                                }
                                                ArrayList<SingleMilestoneInfo> hashList = mDataKeyHashMap.get(typeSort);
                                                // Page 1 starts a new cache list, so a refresh
                                                // replaces old rows; later pages append. Example:
                                                // page 1 with 20 rows and then page 2 with 5 gives
                                                // 25 cached rows.
                                                if (hashList == null || pagerIndex == 1){
                                                    hashList = new ArrayList<SingleMilestoneInfo>();
                                                }
                                                hashList.addAll(list);
                                                mDataKeyHashMap.put(typeSort,hashList);
                                                Message msg = mHandler.obtainMessage(SUCCESS_WHAT_GET_ALL_THEME_ADD, list);
                                                // Replies for a sort the user has left still update
                                                // the caches but are not shown; switching back
                                                // replays them.
                                                if (typeSort.equals(mWhichCheck)) {
                                                    mHandler.sendMessage(msg);
                                                }
                                            }else {
                                                mHandler.sendEmptyMessage(NO_DATE_WHAT);
                                            }
                                        }
                                    }

                                } else {
                                    String retMsg = jsonObject.getString("ret_msg");
                                    Message msg = mHandler.obtainMessage(ERROR_WHAT_GET_THEME, retMsg);
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = mHandler.obtainMessage(ERROR_80001_WHAT_GET_THEME);
                                mHandler.sendMessage(msg);
                            }
                            mHandler.sendEmptyMessage(5374771);
                        }
                    });
                }

                @Override
                public void onHttpFail(VolleyError error) {
                    Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    // Only a toast and the end of loading; the list and caches stay as they were.
                    mHandler.sendEmptyMessage(5374771);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message codes for mHandler; SUCCESS_WHAT_GET_ALL_THEME is the 22 sent as a literal when
     * replaying cached rows.
     */
    private static final int SUCCESS_WHAT_GET_ALL_THEME = 22;//获取所有标签
    private static final int SUCEEFUL_GET_THEME = 25;//成功
    private static final int ERROR_WHAT_GET_THEME = 626008;
    private static final int ERROR_80001_WHAT_GET_THEME = 626001;//服务器返回null
    private static final int BEGIN_WHAT_GET_THEME = 3001;//开始加载
    private static final int NO_DATE_WHAT = 626;//没有数据
    /**
     * Request code for opening the detail screen from a tapped row.
     */
    private static final int REQUEST_CODE_INTENT_LOOK_MILESTONES = 1;//浏览里程碑
    private static final int SUCCESS_WHAT_GET_ALL_THEME_ADD = 626074;
    /**
     * Updates mineList, the adapter, the footer, the empty view and the progress indicators. Some
     * cases chain further messages, such as SUCEEFUL_GET_THEME to rebind the adapter after rows
     * are added. An exception inside a case is printed and the rest of that case is skipped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case SUCCESS_WHAT_GET_ALL_THEME:
                        List<SingleMilestoneInfo> list2 = (List<SingleMilestoneInfo>) msg.obj;
                        mineList.addAll(list2);
                        mHandler.sendEmptyMessage(SUCEEFUL_GET_THEME);
                        // The list now holds the rows of a newly chosen sort, so it scrolls back
                        // to the first row.
                        m_stickListview.setSelection(0);
                        break;

                    case ERROR_WHAT_GET_THEME:
                        String retMsg = (String) msg.obj;
                        // During a pull refresh an error clears the shown rows and ends the
                        // refresh; otherwise the rows stay and only the toast appears.
                        if (mPtrFrame.isRefreshing()) {
                            mineList.clear();
                            if (babyBaseThemeAdapter != null) {
                                babyBaseThemeAdapter.notifyDataSetChanged();
                            }
                            mPtrFrame.refreshComplete();
                        }

                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case SUCEEFUL_GET_THEME:
                        // Creates the adapter on first data with mode "3". Otherwise it hands
                        // mineList over again and notifies, which also covers an adapter made
                        // earlier by a sort change.
                        if (babyBaseThemeAdapter == null) {
                            babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList, "3");
                            babyBaseThemeAdapter
                                    .setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {
                                        @Override
                                        public void bitchOnClick(int position) {
                                            Intent intent = new Intent(mActivity, MiletonesDetailsActivity.class);
                                            intent.putExtra("1", (Serializable) mineList.get(position));
                                            intent.putExtra("INTENT_DATA_MILESTONES_TITLE", mActivity.getMilestoneInfo().getName());//里程碑名字
                                            intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);//获取集合中的位置
                                            intent.putExtra("albumId", mineList.get(position).getAlbum_id());
                                            intent.putExtra("batch_id", mineList.get(position).getBatch_id());
                                            intent.putExtra("Fragment.getItem", "SearchFragment");
                                            startActivityForResult(intent, REQUEST_CODE_INTENT_LOOK_MILESTONES);

                                        }
                                    });

                            m_stickListview.setAdapter(babyBaseThemeAdapter);
                        } else {
                            babyBaseThemeAdapter.setData(mineList);
                            babyBaseThemeAdapter.notifyDataSetChanged();
                        }
                        break;
                    case BEGIN_WHAT_GET_THEME:
                        ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
                        break;
                    // A new page from the server: during a pull refresh it replaces the shown
                    // rows, otherwise it is appended, as paging needs.
                    case SUCCESS_WHAT_GET_ALL_THEME_ADD:
                        mHeadView.setVisibility(View.VISIBLE);
                        List<SingleMilestoneInfo> list = (List<SingleMilestoneInfo>) msg.obj;
                        if (mPtrFrame.isRefreshing()) {
                            mineList.clear();
                        }
                        mineList.addAll(list);
                        emptyLinearLayout.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(SUCEEFUL_GET_THEME);
                        // A page shorter than the page size of 20 set in setRequestParm counts as
                        // the last and hides the footer. Example: 12 rows hide it, while a full
                        // last page of 20 keeps it shown until the last-row check finds no more
                        // pages.
                        if (list.size() < 20) {
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                        } else {
                            m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                        }
                        break;
                    case NO_DATE_WHAT:
                        // The empty view is inflated once, kept in emptyView, and shown only when
                        // no rows are displayed.
                        if (mineList.size() == 0) {
                            if (emptyView == null) {
                                emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_mileage_parent, null);
                                emptyLinearLayout.addView(emptyView);
                            }
                            TextView tv_empty_dec = (TextView) emptyView.findViewById(R.id.tvEmpty);
                            tv_empty_dec.setText(mActivity.getResources().getString(R.string.milestone_class_empty_content));
                            tv_empty_dec.setTextSize(18);
                            emptyLinearLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Sent at the end of each request path to close the progress dialog and finish
                    // a running pull refresh.
                    case 5374771:
                        ProgressDialogUtil.stopProgressBar();
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //下拉刷新
    private void initPull() {
        // Sets up the pull-down header and its timings. A pull reloads page 1 of whichever sort
        // radio is checked, with isRefresh true, so no dialog appears and the reply replaces the
        // rows.
        RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(mActivity);
        rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(mActivity, 15), 0, OtherUtil.dip2px(mActivity, 10));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        rentalsSunHeaderView.setUp(mPtrFrame);
        // Both timings are in milliseconds: the loading state lasts at least 1000 ms and the
        // header closes over 1500 ms.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                if (mHotRadioButton.isChecked()) {
                    requestMineTheme(1, HOT_SORT, true);
                } else {
                    requestMineTheme(1, TIME_SORT, true);
                }
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
               // A pull starts a refresh only when the sticky list is at its top; elsewhere the
               // gesture scrolls the list.
               return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_stickListview, header);// 判断scrolly是否能往下拉
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        requestMineTheme(1, TIME_SORT, false);
    }

    /**
     * Always sets the key, the page and a page size of 20; the sort and filter depend on the
     * milestone's mileage_type. Type "1" sends the sort with mileage_type "0". Type "3" sends the
     * sort with the album id. Type "2" or any other value adds neither.
     */
    private MileageRo setRequestParm(int pagerIndex, String typeSort) {
        MileageRo mileagePhotoRo = new MileageRo();
        mileagePhotoRo.setParmKey("getFoundPhotoList");
        mileagePhotoRo.setPage(pagerIndex);
        mileagePhotoRo.setPageSize(20);

        if (!mActivity.getMilestoneInfo().getMileage_type().equals("2")) {//是否显示寻宝
            if (mActivity.getMilestoneInfo().getMileage_type().equals("1")) {//按照我的时间来排序的
                mileagePhotoRo.setSort(typeSort);
                mileagePhotoRo.setMileage_type("0");
            } else if (mActivity.getMilestoneInfo().getMileage_type().equals("3")) {//按照我的里程碑来排序
                mileagePhotoRo.setSort(typeSort);
                mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo().getAlbum_id());
            }
        }
        return mileagePhotoRo;
    }
}
