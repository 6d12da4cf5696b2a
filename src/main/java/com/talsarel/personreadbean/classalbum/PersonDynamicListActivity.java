/*
 * Shows a paged list of one user's posts, loaded from a server by pull-to-refresh and by reaching
 * or tapping a footer under the list. onCreate reads the user id and teacher flag from the Intent,
 * binds the adapter to localDynamicMainList and starts an automatic refresh shortly after launch.
 * requestPersonDynamic sends a signed request and parses the reply in its callback. The results go
 * as messages to mHandler, which appends rows, advances pageIndex and closes the refresh header.
 * Tapping a row opens the detail screen for a result, and a deletion result there removes that row
 * here while keeping its date heading visible.
 */
package com.talsarel.personreadbean.classalbum;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.PersonDynamicAdapter;
import com.talsarel.personreadbean.classDynamci.ClassDynamicDetailActivity;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.ClassDynamicShowInfo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Implements OnClickListener only so the back button can be routed to onClick.
 */
public class PersonDynamicListActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * 标题
     */
    @ViewInject(R.id.title)
    private TextView m_title;

    /**
     * 返回按钮
     */
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;

    /**
     * 返回按钮布局
     */
    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;

    /**
     * Pull-to-refresh container around the list; its header and refresh callback are set in
     * initPullView.
     */
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;

    /**
     * 打开动态详情的请求码
     */
    private final int INETNT_RETUEN = 12;

    private final static int pageSize = 10;                             //一页请求的大小
    /**
     * Next page to request, starting at 1. It is reset to 1 on refresh and raised only in mHandler
     * after a non-empty page is appended, so a failed page is asked for again under the same
     * number.
     */
    private int pageIndex = 1;                                          //页码
    private Boolean pageFlag = false;                                  //是否去请求服务器下一页数据
    private int lastSavedFirstVisibleItem = -1;                        //上次滚动到底时的第一个可见项
    private int lastItem;//最后一个可见的item
    /**
     * Total pages reported by the server; more pages are loaded while pageIndex <= pageCount. It
     * starts at 0, so scrolling cannot trigger a load (1 > 0) before the first reply sets it.
     */
    private int pageCount = 0;                                          //共有多少页数据

    private PersonDynamicAdapter classCircleListAdapter;

    private int bottomLayHeight;
    /**
     * Day key of the last row that kept its date; later rows from the same day get a blank
     * dateline so only the first row of each day shows a date. It carries over between pages so a
     * day split across pages is still grouped.
     */
    private String timeKey;
    private String userId;
    private String is_teacher;
    private List<ClassDynamicShowInfo> localDynamicMainList = new ArrayList<>();

    private View footerView;
    private ProgressBar progressBarFoot;
    private TextView progressDescTx;
    /**
     * Stays true until the first non-empty page is parsed; it keeps the footer from showing the
     * all-loaded text before any data arrived.
     */
    Boolean isFirst = true;
    /**
     * Index in localDynamicMainList of the row last opened in the detail screen; onActivityResult
     * uses it to find the row to remove.
     */
    private int mClickPos;
    private Dialog dialog;
    private String plFlag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_dynamic);
        ViewUtils.inject(this);
        is_teacher = getIntent().getStringExtra("IS_TEACHER");
        userId = getIntent().getStringExtra("USER_ID");
        initView();
        // The adapter shares localDynamicMainList, so clearing, appending or removing items in
        // that list appears after notifyDataSetChanged.
        classCircleListAdapter = new PersonDynamicAdapter(this, localDynamicMainList);
        classCircleListAdapter.setMyOnItemClickLisener(new PersonDynamicAdapter.MyOnItemClickLisener() {
            @Override
            public void myOnitemClick(int pos) {
                Intent intent = new Intent(PersonDynamicListActivity.this, ClassDynamicDetailActivity.class);
                // pos indexes localDynamicMainList directly, so the row order must match the list
                // order.
                intent.putExtra("tid", localDynamicMainList.get(pos).getTid());
                mClickPos = pos;
                startActivityForResult(intent, INETNT_RETUEN);
            }
        });
        listView.setAdapter(classCircleListAdapter);
        m_back_bt.setOnClickListener(this);
        // Must come after initView, because onRefreshBegin hides footerView, which initView
        // creates.
        initPullView();
        //延迟后自动下拉刷新
        lazyLoad();
    }

    private void lazyLoad() {
        // Posted through mHandler with a 100 ms delay so the refresh starts after onCreate has
        // returned; autoRefresh leads to onRefreshBegin, which sends the first request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initPullView() {
        final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
        // 15 dp of padding above and below the header, converted to pixels; -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height.
        rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // The header spins for at least 1000 ms even on a fast reply and takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks listView rather than the content argument, so a pull starts only when the
                // list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets paging so the page-1 reply clears the old rows in mHandler.
                // lastSavedFirstVisibleItem goes back to -1 so the next arrival at the bottom
                // triggers a load again.
                pageIndex = 1;
                // An empty key never equals a built day key, so the first row of the new list
                // always keeps its date.
                timeKey = "";
                pageFlag = true;
                lastSavedFirstVisibleItem = -1;
                footerView.setVisibility(View.GONE);
                requestPersonDynamic(pageIndex);
            }

        });
    }

    private void initView() {
        // Inflated without a parent. A tap on its main view retries the current pageIndex while
        // pages remain, which is how the user recovers after a failure sets the tap-to-load text.
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_view, null);
        progressBarFoot = (ProgressBar) footerView.findViewById(R.id.progress_foot);
        progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);
        setFooterView();
        footerView.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageIndex <= pageCount) {
                    progressBarFoot.setVisibility(View.VISIBLE);
                    progressDescTx.setText("正在加载更多...");
                    requestPersonDynamic(pageIndex);
                }
            }
        });
    }

    private void setFooterView() {
        // Runs from initView, before onCreate sets the adapter, so the footer is in place when the
        // adapter is attached.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount - 1;
                // The bottom is reached when the last visible index plus one equals
                // totalItemCount, which counts the footer. Example: first 5, visible 6, total 11
                // (10 rows plus footer) gives 5 + 6 = 11.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    // onScroll fires again and again while the list rests at the bottom; saving
                    // firstVisibleItem allows one request per arrival at the bottom.
                    if (firstVisibleItem != lastSavedFirstVisibleItem) {
                        lastSavedFirstVisibleItem = firstVisibleItem;
                        if (pageIndex<=pageCount) {
                            footerView.setVisibility(View.VISIBLE);
                            // 设置footer中View显示，进度条显示。
                            progressBarFoot.setVisibility(View.VISIBLE);
                            progressDescTx.setText("正在加载更多...");
                            requestPersonDynamic(pageIndex);
                        }else{
                            // Before any data has loaded, the all-loaded text is not shown.
                            if(!isFirst) {
                                footerView.setVisibility(View.VISIBLE);
                                progressBarFoot.setVisibility(View.GONE);
                                progressDescTx.setText("已加载全部内容");
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 请求服务器——个人动态列表
     * @param pageIndex
     */
    private void requestPersonDynamic(final int pageIndex) {
        // When offline, the else branch shows the same footer, toast and header closing as an HTTP
        // failure.
        if(NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            // All paging fields are put into the object before doSign30 is applied, and the
            // result's string form becomes the POST body.
            JSONObject req=Md5Util.organizeHead("myDynamic");
            req.put("userid",userId);
            req.put("is_teacher",is_teacher);
            req.put("page",pageIndex);
            req.put("pageSize",pageSize);
            try {
                String requeMsg =  Md5Util.doSign30(req).toString();
                HttpUtils.loadJsonStringPost(this, "http://interface.example/mycen/interface3.0/dynamic", requeMsg, "myDynamic", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        // The parameter hides the field, so the field is reached through the outer
                        // instance. A reply for an older page is dropped: if a refresh reset
                        // pageIndex to 1 while page 3 was pending, the reply for 3 does not match
                        // and is ignored.
                        if (pageIndex != PersonDynamicListActivity.this.pageIndex) {
                            return;
                        }
                        try {
                            if (response != null && !response.equals("")) {
                                JSONObject jsonObject = JSONObject.fromObject(response);
                                String ret_code = jsonObject.getString("ret_code");
                                if ("0000".equals(ret_code)) {
                                    JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                    // Refreshed on every successful reply, so a changed total on
                                    // the server takes effect on the next scroll check.
                                    pageCount = jsonObjectDetail.getInt("pageCount");
                                    JSONArray myArrays = jsonObjectDetail.getJSONArray("data");
                                    Message msg;
                                    if (myArrays != null && myArrays.size() > 0) {
                                        List<ClassDynamicShowInfo> list = new ArrayList<ClassDynamicShowInfo>();
                                        for (int i = 0; i < myArrays.size(); i++) {
                                            JSONObject jsonObj = myArrays.getJSONObject(i);
                                            Gson gson = new Gson();
                                            ClassDynamicShowInfo classDynamicMain = gson.fromJson(jsonObj.toString(), ClassDynamicShowInfo.class);
                                            //日期处理
                                            Date date = PreferencesHelper.stringToDate(classDynamicMain.getDateline(), "yyyy-MM-dd HH:mm:ss");
                                            // Year, month and day come from the parsed dateline
                                            // and are joined without separators; the key is only
                                            // compared for equality. Example: two rows from the
                                            // same day give the same key, so the second row's
                                            // dateline is blanked.
                                            int year = date.getYear();
                                            int month = date.getMonth();
                                            int day = date.getDate();
                                            //用来比较是否是同一天
                                            String timeString = year + "" + month + "" + day;
                                            if (PersonDynamicListActivity.this.timeKey == null || !PersonDynamicListActivity.this.timeKey.equals(timeString)) {
                                                PersonDynamicListActivity.this.timeKey = timeString;
                                            } else {
                                                classDynamicMain.setDateline("");
                                            }
                                            list.add(classDynamicMain);
                                        }
                                        isFirst = false;
                                        // 列表数据获取成功
                                        msg = mHandler.obtainMessage(626009, list);
                                    } else {
                                        // 没有更多数据
                                        msg = mHandler.obtainMessage(111113);
                                    }
                                    mHandler.sendMessage(msg);
                                } else {
                                    // A ret_code other than "0000", an empty response and a parse
                                    // exception all send the same error message.
                                    mHandler.sendMessage(mHandler.obtainMessage(626001));
                                }
                            } else {
                                // 请求服务器异常
                                mHandler.sendMessage(mHandler.obtainMessage(626001));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendMessage(mHandler.obtainMessage(626001));
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // Shows the tap-to-load text so the footer click can retry the same page,
                        // and closes the refresh header if it is spinning.
                        footerView.setVisibility(View.VISIBLE);
                        progressBarFoot.setVisibility(View.GONE);
                        progressDescTx.setText("点击加载更多");
                        Toast.makeText(getApplicationContext(), "请检查网络...", Toast.LENGTH_LONG).show();
                        if (mPtrFrame.isRefreshing()) {
                            mPtrFrame.refreshComplete();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            footerView.setVisibility(View.VISIBLE);
            progressBarFoot.setVisibility(View.GONE);
            progressDescTx.setText("点击加载更多");
            Toast.makeText(getApplicationContext(), "请检查网络...", Toast.LENGTH_LONG).show();
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    /**
     * Created as the activity is built, on the main thread, so handleMessage can touch views. Each
     * what code selects one footer or toast update.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 626009:
                    try {
                        // A page-1 reply replaces the old rows; later pages are appended.
                        if (pageIndex == 1) {
                            localDynamicMainList.clear();
                        }
                        List<ClassDynamicShowInfo> list = (List<ClassDynamicShowInfo>) msg.obj;
                        // A page shorter than pageSize means the end was reached. Example: 7 rows
                        // with a page size of 10 shows the all-loaded footer.
                        if (list.size() < pageSize) {
                            footerView.setVisibility(View.VISIBLE);
                            progressBarFoot.setVisibility(View.GONE);
                            progressDescTx.setText("加载全部");
                        }
                        // Raised only here, after data arrived, so the next scroll or tap asks for
                        // the following page.
                        pageIndex++;
                        localDynamicMainList.addAll(list);
                        showClassDynamicInfo();
                    } catch (Exception e) {
                    }

                    break;

                case 111113:
                    footerView.setVisibility(View.VISIBLE);
                    progressBarFoot.setVisibility(View.GONE);
                    progressDescTx.setText("加载完毕");
                    break;
                case 626001:
                    progressBarFoot.setVisibility(View.GONE);
                    Toast.makeText(PersonDynamicListActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
                    break;
            }
            // Each message, whatever its code, closes the refresh header if it is still
            // refreshing.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    public void showClassDynamicInfo() {
        // onCreate has already built the adapter, so the notify branch is the one normally taken.
        if (classCircleListAdapter == null) {
            classCircleListAdapter = new PersonDynamicAdapter(this, localDynamicMainList);
            listView.setAdapter(classCircleListAdapter);
        } else {
            classCircleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_bt:
                this.finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8801：详情页中该动态已被删除
        if (requestCode == INETNT_RETUEN && resultCode == 8801) {
            // The deleted row's dateline is read before removal so it can be handed on.
            String dateLine = localDynamicMainList.get(mClickPos).getDateline();
            if (localDynamicMainList != null && localDynamicMainList.size() > 1) {//删除时若下一条没有显示日期，把日期移给它
                if (mClickPos < (localDynamicMainList.size() - 1)) {
                    String nextDateLine = localDynamicMainList.get(mClickPos + 1).getDateline();
                    // If the deleted row held the day's date and the next row's date was blanked
                    // (same day), the date moves down. Example: rows A(date) and B(blank), delete
                    // A, and B shows the date.
                    if (!dateLine.equals("") && nextDateLine.equals("")) {
                        localDynamicMainList.get(mClickPos + 1).setDateline(dateLine);
                    }
                }
            }
            // Removing from the shared list and then notifying the adapter updates the rows on
            // screen without a new request.
            localDynamicMainList.remove(mClickPos);
            classCircleListAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
