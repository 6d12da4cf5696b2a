/*
 * Shows the parent's own milestone photos and videos for the album held by the hosting
 * BabyThemeActivity, in a sticky-header list inside a pull-to-refresh frame. onCreateView injects
 * the views, builds the optional header and the adapter, wires pull-to-refresh and last-item
 * paging, and then calls lazyLoad, which starts one automatic refresh once the fragment is
 * prepared and visible. Each refresh or page load goes through requestMineTheme, which posts the
 * request, parses the JSON reply on a worker thread and hands the outcome to mHandler by message
 * code. The handler runs on the main thread: it appends pages to mineList, shows the empty layout
 * when nothing comes back, and stops the progress dialog and the refresh spinner. mineList is
 * shared by the adapter, the item click listener and delteUpdate, so each change to it is followed
 * by notifyDataSetChanged.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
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
 * 功能：家长的发布
 */
@SuppressWarnings("unused")
public class ParentMineFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = ParentMineFragment.class.getSimpleName().toString();

    @ViewInject(R.id.topLinearLayout)
    private LinearLayout mTopLinearLayout;                 //顶部Tv
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;                      //刷新
    @ViewInject(R.id.emptyView)
    private LinearLayout emptyLinearLayout;                //无数据

    @ViewInject(R.id.stickListview)
    private StickyListHeadersListView m_stickListview;
    /**
     * Set to true on the first reply whose ret_code is "0000", even if ret_data is missing; after
     * that, lazyLoad no longer starts a refresh.
     */
    private boolean mHasLoadedOnce;//页面是否加载过了,第一次加载一个传true后面传false
    /**
     * Set only at the end of onCreateView, so a lazyLoad call that comes before the views are
     * injected returns without loading.
     */
    private boolean isPrepared;//标志位，标志已经初始化完成

    private TextView tvTopType, tvTopContent;
    private View mHeadView;
    private ImageView mEmpty2Add;

    private List<SingleMilestoneInfo> mineList = new ArrayList<SingleMilestoneInfo>();
    private BabyBaseThemeAdapter babyBaseThemeAdapter;
    private View emptyView;
    private int mCurIndex = -1;
    private BabyThemeActivity mActivity;

    /**
     * mIndexPagerNum is the current page and mPagerCount the server's page total. Because
     * mPagerCount starts at -1, the test -1 > 1 fails, so scrolling to the end loads nothing
     * before the first reply arrives.
     */
    private int mIndexPagerNum = 1, mPagerCount = -1;//翻页
    private ArrayList<OrganizationPersonAlbum> adapterData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_theme_mine, container, false);
        // The cast requires the host to be a BabyThemeActivity, because the milestone info and the
        // popup methods are read from it.
        mActivity = (BabyThemeActivity) getActivity();
        // Injection must come before initVar and initPull, since every @ViewInject field stays
        // null until this call.
        ViewUtils.inject(this, v);
        initVar();
        initPull();
        bindView();
        isPrepared = true;
        lazyLoad();
        return v;
    }

    private void initVar() {
        m_stickListview.setDrawingListUnderStickyHeader(true);
        m_stickListview.setAreHeadersSticky(true);
        m_stickListview.setIsPullonLoading(true, mActivity);
        // The header is added only when the milestone has a non-empty digest. Its label starts as
        // "我" and becomes "荐" for type "3" or "班" for type "2"; any other type keeps "我".
        if (!TextUtils.isEmpty(mActivity.getMilestoneInfo().getDigst())) {
            mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.view_recommend, null);
            tvTopType = (TextView) mHeadView.findViewById(R.id.tvTopType);
            tvTopType.setText("我");
            tvTopContent = (TextView) mHeadView.findViewById(R.id.topContent);
            tvTopContent.setText(mActivity.getMilestoneInfo().getDigst());
            if (mActivity.getMilestoneInfo().getMileage_type().equals("3")) {
                tvTopType.setText("荐");
            } else if (mActivity.getMilestoneInfo().getMileage_type().equals("2")) {
                tvTopType.setText("班");
            }
            m_stickListview.addHeaderView(mHeadView);
        }

        // The adapter is built only once per fragment instance. If the view is created again, the
        // existing adapter gets the current mineList and is refreshed instead of being rebuilt.
        if (babyBaseThemeAdapter == null) {
            babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList, "1");
            babyBaseThemeAdapter.setBitchOnClickListener(new BabyBaseThemeAdapter.BitchOnClickListener() {
                @Override
                public void bitchOnClick(int position) {
                    // Opens the details screen for the tapped row. Because the call goes through
                    // the activity's startActivityForResult with request code 1, the result
                    // reaches the activity and not this fragment's empty onActivityResult.
                    Intent intent = new Intent(mActivity, MiletonesDetailsActivity.class);
                    // The extra under key "1" carries the whole row object, which has to be
                    // Serializable for this cast to pass.
                    intent.putExtra("1", (Serializable) mineList.get(position));
                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
                    intent.putExtra("INTENT_DATA_MILESTONES_TITLE", mActivity.getMilestoneInfo().getName());
                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", position);
                    intent.putExtra("albumId", mineList.get(position).getAlbum_id());
                    intent.putExtra("batch_id", mineList.get(position).getBatch_id());
                    mActivity.startActivityForResult(intent, 1);
                }
            });
            m_stickListview.setAdapter(babyBaseThemeAdapter);
        } else {
            babyBaseThemeAdapter.setData(mineList);
            babyBaseThemeAdapter.notifyDataSetChanged();
        }
    }

    private void bindView() {
        setFooterView(); //自动加载更多
    }

    // 自动加载更多;
    private void setFooterView() {
        // Loads the next page when the last row becomes visible and more pages remain. For
        // example, with pageCount 3 and current page 1 the listener requests page 2; once the
        // current page reaches 3, it only hides the footer.
        m_stickListview.setOnLastItemVisibleListener(new StickyListHeadersListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                Log.d(TAG, "滑动最后一页了");
                if (mPagerCount > mIndexPagerNum) {
                    m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                    // The counter is raised before the request is sent; onHttpFail lowers it again
                    // so that a failed page can be requested once more.
                    mIndexPagerNum++;
                    Log.d(TAG, "" + mIndexPagerNum);
                    Toast.makeText(mActivity, "" + mIndexPagerNum, Toast.LENGTH_SHORT).show();
                    requestMineTheme(mIndexPagerNum);
                } else {
                    m_stickListview.getFooterView().setVisibility(View.GONE);
                }
            }
        });
    }


    /*
     * 分页获取主题相册的图片
     */
    private void requestMineTheme(final int pagerIndex) {
        // Each request asks for 20 items. The handler's "fewer than 20" test depends on this page
        // size to decide that the last page has arrived.
        try {
            // With no network, only the stop message is sent, which closes the progress dialog and
            // any running refresh, and a network-error toast is shown.
            if (NetworkHelper.isNetworkAvailable(mActivity)) {

                MileageRo mileagePhotoRo = new MileageRo();
                mileagePhotoRo.setParmKey("getAlbumPhotos");
                mileagePhotoRo.setMileage_type(mActivity.getMilestoneInfo().getMileage_type());
                mileagePhotoRo.setAlbum_id(mActivity.getMilestoneInfo().getAlbum_id());
                mileagePhotoRo.setPage(pagerIndex);
                mileagePhotoRo.setPageSize(20);
                String requestMileageBatchMsg = Md5Util.organizeMileageBatchMsg(mileagePhotoRo);
                HttpUtils.loadJsonStringPost(mActivity,
                        "http://api.example/mycen/interface3.0/photo",
                        requestMileageBatchMsg,
                        "getAlbumPhotos",
                        new HttpUtils.OnHttpListener() {

                            @Override
                            public <T> void onResponseJson(final T response) {
                                // Parsing runs on a new thread, and the list is changed only
                                // through mHandler on the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (response != null) {
                                            JSONObject jsonObject = JSONObject.fromObject(response
                                                    .toString());
                                            String ret_code = jsonObject.getString("ret_code");
                                            // Any ret_code other than "0000" ends in message
                                            // 626008, which shows the server's ret_msg as a toast.
                                            if ("0000".equals(ret_code)) {
                                                mHasLoadedOnce = true;
                                                JSONObject jsonObjectDetail = jsonObject.optJSONObject("ret_data");
                                                if (jsonObjectDetail != null && !jsonObjectDetail.isNullObject()) {
                                                    // The server's curPage and pageCount overwrite the
                                                    // local counters, so paging follows the server.
                                                    // optInt gives 0 if either field is absent.
                                                    mIndexPagerNum = jsonObjectDetail.optInt("curPage");
                                                    mPagerCount = jsonObjectDetail.optInt("pageCount");
                                                    // During a pull-to-refresh, the clear is posted
                                                    // before the list message is sent. The main looper
                                                    // runs both in that order, so the fresh page 1
                                                    // replaces the old rows instead of being appended to
                                                    // them.
                                                    if (mPtrFrame.isRefreshing()) {
                                                        mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mineList.clear();
                                                                babyBaseThemeAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                    }

                                                    //提出数据
                                                    if (jsonObjectDetail.get("list") != null) {
                                                        JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
                                                        List<SingleMilestoneInfo> list = new ArrayList<SingleMilestoneInfo>();
                                                        if (myArrays != null && myArrays.size() > 0) {
                                                            int icount = myArrays.size();
                                                            for (int i = 0; i < icount; i++) {
                                                                JSONObject jsonObj = myArrays.getJSONObject(i);
                                                                // Each array item is written back to a JSON string
                                                                // and mapped to SingleMilestoneInfo by Gson.
                                                                Gson gson = new Gson();
                                                                SingleMilestoneInfo singleMilestoneInfo = gson.fromJson(jsonObj.toString(), SingleMilestoneInfo.class);
                                                                list.add(singleMilestoneInfo);
                                                            }

                                                            // The parsed page travels as msg.obj and is appended
                                                            // to mineList in the handler.
                                                            Message msg = mHandler.obtainMessage(626074, list);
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
                                        // Sent after every branch, including errors and null
                                        // responses, so the progress dialog and the refresh
                                        // spinner close after any reply. It is queued after the
                                        // list message, so the rows are added first.
                                        mHandler.sendEmptyMessage(5374771);
                                    }
                                }).start();
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                // Rolls back the page counter raised by the last-item listener;
                                // for example, a failed page 3 sets it back to 2. A failed page 1
                                // leaves it unchanged.
                                if (pagerIndex > 1) {
                                    mIndexPagerNum = pagerIndex - 1;
                                }
                                if (mPtrFrame.isRefreshing()) {
                                    mPtrFrame.refreshComplete();
                                }
                                Toast
                                        .makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
                                        .show();
                                // refreshComplete may already have run above; the handler checks
                                // isRefreshing again, so the frame is not completed twice.
                                mHandler.sendEmptyMessage(5374771);
                            }
                        });
            } else {
                mHandler.sendEmptyMessage(5374771);
                Toast.makeText(mActivity, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are printed and then
            // swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Returns the HTML prompt for the parent, with the drawable resource id placed in the img src
     * so that an image getter can turn it into a picture.
     */
    private String paremtdescString() {
        final String descString = "你可以通过点击 <img src='" + R.drawable.miletone_mine_add_img + "'/>添加照片或小视频<br>"
                + "记录宝贝成长的每一步";
        return descString;
    }

    /**
     * Does nothing unless mineList is empty. emptyView is built and added to emptyLinearLayout
     * only once, so repeated calls do not stack copies of it.
     */
    private void setEmpty() {
        if (mineList.size() == 0) {

            m_stickListview.setVisibility(View.GONE);
            emptyLinearLayout.setVisibility(View.VISIBLE);
            if (emptyView == null) {
                // Types "1" and "3" get a single prompt. Every other type gets a two-step prompt
                // with an add button and a found button, which call the activity's
                // AddMediaPopWindow and foundBabyPopuwindows.
                if (mActivity.getMilestoneInfo().getMileage_type().equals("1") || mActivity.getMilestoneInfo().getMileage_type().equals("3")) {
                    emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view_mileage_parent, null);
                    TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
                    String descString = "你可以通过点击 <img src='" + R.drawable.miletone_mine_add_img + "'/>添加照片或小视频<br>"
                            + "\t记录宝贝成长的每一步";
                    // The img tags are drawn through the image getter from
                    // PreferencesHelper.getImageGetterInstance(mActivity, 50); without a getter,
                    // Html.fromHtml would show no picture for them.
                    tvEmpty.setText(Html.fromHtml(descString, PreferencesHelper
                            .getImageGetterInstance(mActivity, 50), null));
                } else {
                    emptyView = LayoutInflater.from(mActivity).inflate(R.layout.miletone_empty_content_view, null);
                    TextView tvEmpty = (TextView) emptyView.findViewById(R.id.milestone_empty1_prompt);
                    TextView btAdd = (TextView) emptyView.findViewById(R.id.addImg);
                    TextView btFound = (TextView) emptyView.findViewById(R.id.foundImg);
                    String descString = "1.您可以通过点击 <img src='" + R.drawable.miletone_mine_add_img + "'/>添加照片或小视频,记录宝贝成长每一步";
                    String descString2 = "<br>2.您可以通过点击 <img src='" + R.drawable.miletone_mine_found_img + "'/>将\"班级\"中的照片或小视频同步加入到\"我的\"中";
                    tvEmpty.setText(Html.fromHtml(descString + descString2, PreferencesHelper
                            .getImageGetterInstance(mActivity, 50), null));
                    btAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.AddMediaPopWindow();
                        }
                    });
                    btFound.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.foundBabyPopuwindows();
                        }
                    });
                }

                emptyLinearLayout.addView(emptyView);
            }
        }
    }

    /**
     * 处理请求结果
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception raised while handling a message is printed and swallowed, so one bad
            // message does not stop the handler.
            try {
                switch (msg.what) {
                    case 626074://成功获取数据
                        //自动加载更多,上拉加载更多,下拉刷新
                        List<SingleMilestoneInfo> entryList = (List<SingleMilestoneInfo>) msg.obj;
                        // setEmpty hides the list, so the list has to be shown again here when a
                        // later page or refresh brings rows.
                        if (!m_stickListview.isShown()) {
                            m_stickListview.setVisibility(View.VISIBLE);
                        }
                        // Rows are always appended; replacement on refresh depends only on the
                        // clear posted earlier by the worker thread.
                        mineList.addAll(entryList);
                        emptyLinearLayout.setVisibility(View.GONE);
                        if (babyBaseThemeAdapter == null) {
                            babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList, "1");
                            m_stickListview.setAdapter(babyBaseThemeAdapter);
                        } else {
                            babyBaseThemeAdapter.notifyDataSetChanged();
                        }

                        // A page with fewer than 20 rows is treated as the last page. For example,
                        // 7 rows hide the footer, while exactly 20 rows keep it visible even when
                        // that page happens to be the final one.
                        if (entryList.size() < 20) {
                            m_stickListview.getFooterView().setVisibility(View.GONE);
                        } else {
                            m_stickListview.getFooterView().setVisibility(View.VISIBLE);
                        }
                        break;
                    // On an error during a refresh, the old rows are dropped so the list does not
                    // show stale data, and the pull header is closed.
                    case 626008://请求异常
                        if (mPtrFrame.isRefreshing()) {
                            mineList.clear();
                            babyBaseThemeAdapter.notifyDataSetChanged();
                            mPtrFrame.refreshComplete();
                        }
                        ProgressDialogUtil.stopProgressBar();
                        String retMsg = (String) msg.obj;
                        Toast.makeText(mActivity, retMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case 3001://进度条显示
                        ProgressDialogUtil.startProgressBar(mActivity, "加载中...");
                        break;
                    case 5374771:
                        ProgressDialogUtil.stopProgressBar();
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                        break;
                    case 626: //没有数据
                        setEmpty();
                        break;


                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Every view id falls through to the default case and returns, so clicks routed here do
        // nothing.
        switch (v.getId()) {
            default:
                return;
        }
    }

    /**
     * 下拉刷新
     */
    private void initPull() {
        final RentalsSunHeaderView rentalsSunHeaderView = new RentalsSunHeaderView(mActivity);
        rentalsSunHeaderView.setPadding(0, OtherUtil.dip2px(mActivity, 15), 0,
                OtherUtil.dip2px(mActivity, 10));
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the header spans the full
        // width and is only as tall as its content.
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // The header is bound to the frame and also registered as a UI handler, so it follows the
        // pull progress as well as being shown.
        rentalsSunHeaderView.setUp(mPtrFrame);
        // The loading state stays on screen for at least 1000 ms, even when the reply comes
        // sooner, and the header takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always asks for page 1; the reply's curPage then resets mIndexPagerNum
                // for later paging.
                requestMineTheme(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the list cannot scroll up any further, so pulling
                // partway down the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_stickListview, header);
            }
        });

    }

    @Override
    protected void lazyLoad() {
        // Loads at most once in total: views must be prepared, the fragment must be visible
        // (isVisible comes from BaseFragment), and no successful reply may have arrived yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        } else {
            atuoRefensh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Starts the frame's automatic refresh 100 ms later through the PtrHandler, which requests
     * page 1 and shows the pull header while it loads.
     */
    public void atuoRefensh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

    }

    /**
     * Removes the row at the given index, which must be a valid mineList position. When the last
     * row is removed, message 626 shows the empty layout.
     */
    public void delteUpdate(int position) {
        mineList.remove(position);
        if (babyBaseThemeAdapter == null) {
            babyBaseThemeAdapter = new BabyBaseThemeAdapter(mActivity, mineList, "1");
            m_stickListview.setAdapter(babyBaseThemeAdapter);
        } else {
            babyBaseThemeAdapter.notifyDataSetChanged();
        }
        if (mineList.size() == 0) {
            mHandler.sendEmptyMessage(626);
        }

    }

}
