/*
 * Shows a paged list of class milestone photos for the album held by the hosting
 * BabyThemeActivity, fetched twenty at a time from a JSON endpoint. requestMineTheme posts the
 * page request, and the reply is parsed on a worker thread into SingleMilestoneInfo objects. Each
 * result goes to mHandler as a Message, and the handler appends to mineList, builds or refreshes
 * the adapter, shows the empty view, and stops the progress bar or pull-to-refresh. The first load
 * runs from lazyLoad once the views exist and the fragment is visible. Pulling down reloads page 1
 * and replaces the list, and reaching the last item asks for the next page while pages remain.
 * mineList is shared by the handler, the adapter and the item click callback.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseFragment;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.BabyBaseThemeAdapter;
import com.talsarel.personreadbean.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.OrganizationPersonAlbum;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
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
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 班级里程碑照片列表页面
 */
public class ClassMilestoneFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ClassMilestoneFragment.class.getSimpleName().toString();
    /**
     * Set true only at the end of onCreateView's setup, so lazyLoad never starts a request before
     * the injected views exist.
     */
    private boolean isPrepared;
    /**
     * Becomes true on the first reply with ret_code "0000". After that lazyLoad does nothing, and
     * new data comes only from pull-to-refresh or scrolling to the end.
     */
    private boolean mHasLoadedOnce;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    @ViewInject(R.id.stickListview)
    private StickyListHeadersListView m_stickListview;
    @ViewInject(R.id.emptyView)
    private LinearLayout emptyLinearLayout;
    @ViewInject(R.id.topLinearLayout)
    private LinearLayout mTopLinearLayout;
    private View emptyView;
    private ImageView mEmpty2Add;
    /**
     * Items collected across all loaded pages. The adapter is built over this same list, pages are
     * appended to it, and a refresh clears it.
     */
    private List<SingleMilestoneInfo> mineList = new ArrayList<SingleMilestoneInfo>();
    private BabyThemeActivity mActivity;
    private View mHeadView;
    private ArrayList<OrganizationPersonAlbum> adapterData;
    private BabyBaseThemeAdapter babyBaseThemeAdapter;
    /**
     * Current page, counted from 1. It is raised before a next-page request, overwritten by the
     * server's curPage, and stepped back on HTTP failure.
     */
    private int mIndexPagerNum = 1;
    /**
     * Stays -1 until the first reply, so the last-item check (-1 > 1 is false) asks for no further
     * page before then.
     */
    private int mPagerCount = -1;
    private TextView tvTopType;
    private View foundView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Injection must come before initVar and initPull because both use the injected views.
        // isPrepared is set just before lazyLoad so its guard lets the first load through.
        View v = inflater.inflate(R.layout.fragment_theme_mine, container, false);
        // The cast requires the host to be a BabyThemeActivity; any other host throws
        // ClassCastException here.
        mActivity = (BabyThemeActivity) getActivity();
        ViewUtils.inject(this, v);
        initVar();
        initPull();
        bindView();
        isPrepared = true;
        lazyLoad();
        return v;
    }

    private void initVar() {
        // 头部空出的界面
        m_stickListview.setDrawingListUnderStickyHeader(true);
        m_stickListview.setAreHeadersSticky(true);
        m_stickListview.setIsPullonLoading(true, mActivity);
        // Inflated once and kept. It is added as a list header only from the page-result message,
        // and only when no header exists yet and the preference flag for the first item's album is
        // still unset.
        foundView = LayoutInflater.from(mActivity).inflate(R.layout.view_find_baby, null);
        ImageView icon_found_baby = (ImageView) foundView.findViewById(R.id.icon_found_baby);
        TextView tvDec = (TextView) foundView.findViewById(R.id.tv_dec);
        // The img src value is passed unchanged to the ImageGetter from PreferencesHelper, which
        // supplies the inline picture that Html.fromHtml renders.
        String descString2 = "您可以通过点击 <img src='2130838147'/>" + "将\"班级\"中的照片或小视频同步到\"我的\"中";
        tvDec.setText(Html.fromHtml(descString2, PreferencesHelper.getImageGetterInstance(mActivity, 50), null));
        icon_found_baby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores true under the first item's album id in FILE_LOGIN, so later page results
                // for that album do not add the hint again. With an empty list nothing is stored,
                // so the hint can come back.
                if (null != mineList && !mineList.isEmpty()) {
                    getActivity().getSharedPreferences("FILE_LOGIN", Context.MODE_PRIVATE).edit()
                            .putBoolean(mineList.get(0).getAlbum_id(), true).commit();
                }
                mActivity.foundBabyPopuwindows();
                m_stickListview.removeHeaderView(foundView);

            }
        });

    }


    private void bindView() {
        setFooterView();
    }

    private void setFooterView() {
        m_stickListview.setOnLastItemVisibleListener(new StickyListHeadersListView.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                Log.d(TAG, "滑动最后一页了");
                // Example: with pageCount 3 and curPage 1, the footer is shown and page 2 is
                // requested. Once curPage reaches 3, the footer is hidden and no request is sent.
                if (mPagerCount > mIndexPagerNum) {
                    m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                    mIndexPagerNum++;
                    requestMineTheme(mIndexPagerNum);
                } else {
                    m_stickListview.getFooterView().setVisibility(View.GONE);
                }
            }
        });
    }


    // 分页请求班级照片数据
    private void requestMineTheme(final int pagerIndex) {
        try {
            if (NetworkHelper.isNetworkAvailable(mActivity)) {
                // 组装接口
                MileageRo requestParm = setRequestParm(pagerIndex);
                // The request body is produced from the MileageRo built by setRequestParm.
                String requestMileageBatchMsg = Md5Util.organizeMileageBatchMsg(requestParm);
                HttpUtils.loadJsonStringPost(mActivity, "http://api.example/mycen/interface3.0/photo", requestMileageBatchMsg, "getAlbumPhotos", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        // Parsing runs on a new thread, and the results reach mHandler as
                        // Messages, so list and adapter changes happen on the handler's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != response) {
                                    JSONObject jsonObject = JSONObject.fromObject(response.toString());
                                    String ret_code = jsonObject.getString("ret_code");
                                    // "0000" is the only success code here. Any other code sends
                                    // ret_msg to the handler to be shown as a toast.
                                    if ("0000".equals(ret_code)) {
                                        mHasLoadedOnce = true;
                                        if (jsonObject.get("ret_data") != null) {
                                            JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                            // The server's values replace the local counters.
                                            // optInt yields 0 when a key is missing, which stops
                                            // further paging because 0 > curPage is false.
                                            mIndexPagerNum = jsonObjectDetail.optInt("curPage");
                                            mPagerCount = jsonObjectDetail.optInt("pageCount");
                                            // During a refresh, the clear message is queued before
                                            // the page-list message. The handler processes them in
                                            // order, so page 1 replaces the old items instead of
                                            // being appended to them.
                                            if (mPtrFrame.isRefreshing()) {
                                                mHandler.sendEmptyMessage(626002);
                                            }
                                            if (jsonObjectDetail.get("list") != null) {
                                                JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
                                                List<SingleMilestoneInfo> list = new ArrayList<SingleMilestoneInfo>();
                                                // An empty or missing list sends 626, which shows
                                                // the empty view only when nothing has been loaded.
                                                // An empty later page therefore leaves the current
                                                // items on screen.
                                                if (null != myArrays && myArrays.size() > 0) {
                                                    int icount = myArrays.size();
                                                    for (int i = 0; i < icount; i++) {
                                                        JSONObject jsonObj = myArrays.getJSONObject(i);
                                                        // Gson 对象
                                                        Gson gson = new Gson();
                                                        SingleMilestoneInfo singleMilestoneInfo = gson.fromJson(jsonObj.toString(), SingleMilestoneInfo.class);
                                                        list.add(singleMilestoneInfo);
                                                    }
                                                    Message msg = mHandler
                                                            .obtainMessage(626074, list);
                                                    mHandler.sendMessage(msg);
                                                } else {
                                                    mHandler.sendEmptyMessage(626);
                                                }
                                            } else {
                                                mHandler.sendEmptyMessage(626);
                                            }
                                        }
                                    } else {
                                        String retMsg = jsonObject.getString("ret_msg");
                                        Message msg = mHandler.obtainMessage(626008, retMsg);
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = mHandler.obtainMessage(626001);
                                    mHandler.sendMessage(msg);
                                }
                                // Sent after every branch of the reply, error branches included.
                                // It is queued last, so the progress dialog and refresh indicator
                                // stop after the data messages are handled.
                                mHandler.sendEmptyMessage(5374771);
                            }
                        }).start();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        // The last-item listener already raised the counter. If page 3 fails, the
                        // counter goes back to 2 so the next scroll asks for page 3 again; a
                        // failed page 1 leaves it at 1.
                        if (pagerIndex > 1) {
                            mIndexPagerNum = pagerIndex - 1;
                        }
                        mHandler.sendEmptyMessage(5374771);
                    }
                });
            } else {
                // With no network, only the progress bar and refresh indicator are stopped. No
                // toast is shown and the page counter is not stepped back.
                mHandler.sendEmptyMessage(5374771);
            }
        } catch (Exception e) {

            // Exceptions thrown while building or sending the request are printed and swallowed,
            // and no stop message is sent for them.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Every list and view update in this fragment goes through here, keyed on msg.what. Any
     * exception in a case is printed, and the message is dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 626:
                        // The empty view is inflated and added only once, then reused. Its text
                        // and size are set again each time the list is empty.
                        if (mineList.size() == 0) {
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                            if (emptyView == null) {
                                emptyView = LayoutInflater.from(mActivity)
                                        .inflate(R.layout.empty_view_mileage_parent,
                                                null);
                                emptyLinearLayout.addView(emptyView);
                            }
                            TextView tv_empty_dec = (TextView) emptyView
                                    .findViewById(R.id.tvEmpty);
                            tv_empty_dec
                                    .setText(mActivity.getResources().getString(R.string.milestone_class_empty_content));
                            tv_empty_dec.setTextSize(18);
                            emptyLinearLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 626002://下拉刷新清空列表
                        mineList.clear();
                        if (babyBaseThemeAdapter != null) {
                            babyBaseThemeAdapter.setData(mineList);
                            babyBaseThemeAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 626008://提示错误信息
                        String retMsg = (String) msg.obj;
                        // If a refresh ends in a server error, the list is cleared and the refresh
                        // closed. The adapter is not notified until the next data message.
                        if (mPtrFrame.isRefreshing()) {
                            mineList.clear();
                            mPtrFrame.refreshComplete();
                        }
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case 626074:
                        List<SingleMilestoneInfo> list = (List<SingleMilestoneInfo>) msg.obj;
                        // 20 matches the page size set in setRequestParm. A shorter page is taken
                        // as the last one and hides the footer. A full page keeps the footer
                        // visible, and the last-item listener hides it when no page remains.
                        if (list.size() < 20) {
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                        } else {
                            m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                        }
                        mineList.addAll(list);

                        // 未点击过同步提示时显示提示头部
                        if (!getActivity().getSharedPreferences("FILE_LOGIN", Context.MODE_PRIVATE).getBoolean(mineList.get(0).getAlbum_id(), false) && m_stickListview.getHeaderViewsCount() == 0) {
                            m_stickListview.addHeaderView(foundView);
                        }
                        // Binding is posted as a separate message, so it runs after this case
                        // finishes.
                        mHandler.sendEmptyMessage(25);
                        emptyLinearLayout.setVisibility(View.GONE);
                        break;
                    case 25:
                        // The first page creates the adapter directly over mineList. Later pages
                        // pass the same list back through setData and refresh.
                        if (babyBaseThemeAdapter == null) {
                            babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList, "2");
                            babyBaseThemeAdapter.setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {
                                @Override
                                public void bitchOnClick(int position) {
                                    // position is used directly as an index into mineList. The
                                    // details screen receives the item, its position, the
                                    // milestone title, and the album and batch ids, and is started
                                    // with request code 1.
                                    Intent intent = new Intent(mActivity, MiletonesDetailsActivity.class);
                                    intent.putExtra("1", (Serializable) mineList.get(position));
                                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
                                    intent.putExtra("INTENT_DATA_MILESTONES_TITLE", mActivity.getMilestoneInfo().getName());
                                    intent.putExtra("albumId", mineList.get(position).getAlbum_id());
                                    intent.putExtra("batch_id", mineList.get(position).getBatch_id());
                                    startActivityForResult(intent, 1);
                                }
                            });
                            m_stickListview.setAdapter(babyBaseThemeAdapter);
                        } else {
                            babyBaseThemeAdapter.setData(mineList);
                            babyBaseThemeAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 5374771://停止进度条显示
                        ProgressDialogUtil.stopProgressBar();
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        break;
                    case 3001://进度条显示
                        ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void initPull() {
        final RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(mActivity);
        rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(mActivity, 15), 0, OtherUtil.dip2px(mActivity, 10));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        rentalsSunHeaderView.setUp(mPtrFrame);
        // The refresh header stays at least 1000 ms and takes 1500 ms to close, so fast replies
        // still show the animation.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_stickListview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always asks for page 1, and the reply's curPage resets mIndexPagerNum.
                requestMineTheme(1);
            }
        });

    }

    @Override
    protected void lazyLoad() {
        // isVisible is the inherited visibility flag. A load needs the views ready, the fragment
        // visible, and no earlier successful load.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        ProgressDialogUtil.startProgressBar(mActivity, "获取数据中");
        requestMineTheme(mIndexPagerNum);
    }


    /**
     * The page size is fixed at 20. For mileage_type "2" or "3", the type and album id are copied
     * from the activity's milestone info. Any other type, such as "1", leaves both unset.
     */
    private MileageRo setRequestParm(int pagerIndex) {
        MileageRo mileagePhotoRo = new MileageRo();
        mileagePhotoRo.setParmKey("getClassPhotoList");
        mileagePhotoRo.setPage(pagerIndex);
        mileagePhotoRo.setPageSize(20);
        // getMileage_type() is dereferenced directly, so the hosting activity's milestone info
        // must have a non-null type.
        if (mActivity.getMilestoneInfo().getMileage_type().equals("2")) {
            mileagePhotoRo.setMileage_type("2");
            mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo().getAlbum_id());
        } else if (!mActivity.getMilestoneInfo().getMileage_type().equals("1")
                && mActivity.getMilestoneInfo().getMileage_type().equals("3")) {
            mileagePhotoRo.setMileage_type("3");
            mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo().getAlbum_id());

        }
        return mileagePhotoRo;
    }

}
