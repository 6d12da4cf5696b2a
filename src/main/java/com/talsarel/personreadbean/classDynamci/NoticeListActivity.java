/*
 * Shows a paged list of notices for the logged-in user, fetched 20 at a time from a signed HTTP
 * endpoint and cached in a local SQLite table, with pull-to-refresh and load-more on scroll.
 * Pull-to-refresh, which starts automatically shortly after creation, resets to page 1 and calls
 * getNetGardenList. Scrolling to the footer asks for the next page while currentPage is below
 * allPageCount. Online, each response is parsed into showGardenInfoList, written to the cache and
 * reported to mHandler. Offline, the page count comes from the cached row count and the page is
 * read from the database on a worker thread. Every outcome ends as a numbered message to mHandler,
 * which updates the footer, hides the progress dialog, rebinds the adapter and closes the refresh
 * header.
 */
package com.talsarel.personreadbean.classDynamci;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.GardenInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.materialHeader.MaterialHeader;
import com.talsarel.personreadbean.newAdapter.GardenNoticeListAdapter;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener {
    private PtrFrameLayout mPtrFrame;
    private ListView noticeListView;
    private ImageButton mBackButton;
    private DataHelper myOpenHelper;
    /**
     * Shared by the count query, getGardenDbData and insertGardenInfo; each of the last two
     * reopens it and closes it in its finally block.
     */
    private SQLiteDatabase sqlitedb;
    private User mUser;
    private String retMsg = "";
    /**
     * One-based page number of the last page requested; pull-to-refresh sets it back to 1 and
     * load-more adds one before each request.
     */
    private int currentPage = 1;
    /**
     * True after a pull-to-refresh and false after a load-more; the "all loaded" footer text is
     * shown only while it is false, so it does not appear right after a refresh.
     */
    private Boolean pageFlag = false;
    /**
     * First visible position at which load-more last fired, so repeated onScroll calls at the same
     * bottom position start only one request; -1 means none yet.
     */
    private int lastSavedFirstVisibleItem = -1;
    private View footerView;
    private ProgressBar progressBarFoot;
    private TextView progressDescTx;
    /**
     * Total pages reported by the server's pageCount, or worked out from the cached row count when
     * offline; zero until the first answer, which blocks load-more until then.
     */
    private int allPageCount = 0;
    /**
     * The one list the adapter shows; network and local loads clear it on page 1 and append to it
     * on later pages.
     */
    List<GardenInfo> showGardenInfoList = new ArrayList<>();
    private GardenNoticeListAdapter adapter;
    private JSONObject jsonObject;
    private int lastItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garden_list);
        // The screen only runs when external storage is mounted; otherwise it shows a toast asking
        // for an SD card and closes itself.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            initVar();
            initView();
            bindView();
            initPullView();
            lazyLoad();
            noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The footer view sits at position showGardenInfoList.size(), so the upper
                    // bound check keeps a footer tap from indexing past the end of the list.
                    if (position >= 0 && showGardenInfoList != null && showGardenInfoList.size() > 0
                            && position < showGardenInfoList.size()
                            && showGardenInfoList.get(position) != null) {
                        Intent i = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                        i.putExtra("data",showGardenInfoList.get(position));
                        startActivity(i);
                    }
                }
            });
        } else {
            Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initPullView() {
        final MaterialHeader rentalsSunHeaderView = new MaterialHeader(this);
        // Adds 15 dp of padding above and below the header; the layout params -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height.
        rentalsSunHeaderView.setPadding(0, PreferencesHelper.dip2px(this, 15), 0,
                PreferencesHelper.dip2px(this, 15));
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // The header stays visible for at least 1000 ms of loading, then takes 1500 ms to close,
        // even when the answer comes back quickly.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts again from page 1 and clears the load-more guard, so the
                // list can page forward again after it is replaced.
                currentPage = 1;
                pageFlag = true;
                lastSavedFirstVisibleItem = -1;
                footerView.setVisibility(View.GONE);
                getNetGardenList(currentPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, noticeListView, header);
            }
        });
    }

    private void lazyLoad() {
        // Waits 100 ms before starting the refresh, letting the layout settle first; autoRefresh
        // then runs onRefreshBegin, which loads page 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    private void initVar() {
        mUser = UserUtil.getmUser();
        myOpenHelper = new DataHelper(this);
    }

    private void initView() {
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_view, null);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
        noticeListView = (ListView) findViewById(R.id.listview);
        progressBarFoot = (ProgressBar) footerView.findViewById(R.id.progress_foot);
        progressDescTx = (TextView) footerView.findViewById(R.id.progress_desc);
        setFooterView();
    }

    private void setFooterView() {
        // The footer is added before any adapter is set, and it counts in totalItemCount, so
        // reaching the end of the list means the footer is visible.
        noticeListView.addFooterView(footerView);
        noticeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount - 1;
                // True when the last item, which is the footer, is on screen; for example 3 + 8 ==
                // 11 items means the bottom is reached.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (firstVisibleItem == lastSavedFirstVisibleItem) {
                        return;
                    }
                    lastSavedFirstVisibleItem = firstVisibleItem;
                    // Example: with allPageCount 3 and currentPage 2, this asks for page 3; at
                    // page 3 the else branch runs and only updates the footer text.
                    if (currentPage < allPageCount) {
                        footerView.setVisibility(View.VISIBLE);
                        progressBarFoot.setVisibility(View.VISIBLE);
                        progressDescTx.setText("正在加载更多...");
                        pageFlag = false;
                        currentPage += 1;
                        getNetGardenList(currentPage);
                    } else {
                        if (!pageFlag) {
                            footerView.setVisibility(View.VISIBLE);
                            progressBarFoot.setVisibility(View.GONE);
                            progressDescTx.setText("已加载全部内容");
                        }
                    }
                }
            }
        });
    }

    private void bindView() {
        mBackButton.setOnClickListener(this);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first hides any progress dialog; only code 3001 then shows a new one.
            ProgressDialogUtil.stopProgressBar();
            switch (msg.what) {
                case 3001:
                    ProgressDialogUtil.startProgressBar(NoticeListActivity.this, "加载中......");
                    break;
                case 626001:
                    Toast.makeText(NoticeListActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
                    ProgressDialogUtil.stopProgressBar();
                    progressBarFoot.setVisibility(View.GONE);
                    break;
                case 626002:
                    Toast.makeText(NoticeListActivity.this, "签名数据异常", Toast.LENGTH_LONG).show();
                    progressBarFoot.setVisibility(View.GONE);
                    ProgressDialogUtil.stopProgressBar();
                    break;
                case 626003:
                    ProgressDialogUtil.stopProgressBar();
                    footerView.setVisibility(View.VISIBLE);
                    progressBarFoot.setVisibility(View.GONE);
                    progressDescTx.setText("加载完毕");
                    break;
                case 626008:
                    ProgressDialogUtil.stopProgressBar();
                    progressBarFoot.setVisibility(View.GONE);
                    break;
                case 626025:
                    footerView.setVisibility(View.VISIBLE);
                    progressBarFoot.setVisibility(View.GONE);
                    progressDescTx.setText("加载完毕...");
                    // Codes 626025 (local page merged) and 626026 (network page handled) both
                    // rebind the adapter to the updated list.
                    loadShowdata();
                    break;
                case 626026:
                    footerView.setVisibility(View.VISIBLE);
                    progressBarFoot.setVisibility(View.GONE);
                    progressDescTx.setText("加载完毕...");
                    loadShowdata();
                    break;
            }
            // Whatever the outcome, an active pull-to-refresh header is closed here, so every
            // request path must end with a message to this handler.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    private void getLocalGardenList(final int currentPageIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Turns the one-based page into a row offset, 20 rows per page; for example page 3
                // reads from row (3-1)*20 = 40.
                int currentRecordPostion = (currentPageIndex - 1) * 20;
                List<GardenInfo> codeList = new ArrayList<>();
                final List<GardenInfo> gardenInfoList = getGardenDbData(currentRecordPostion);
                if (gardenInfoList != null && gardenInfoList.size() > 0) {
                    // The database read runs on the worker thread, but the shared list is changed
                    // only inside this posted runnable, on the handler's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPageIndex == 1) {
                                showGardenInfoList.clear();
                            }
                            showGardenInfoList.addAll(gardenInfoList);
                            // dispatchMessage handles 626025 right away inside this runnable, so
                            // the adapter is updated in the same step as the list.
                            mHandler.dispatchMessage(mHandler.obtainMessage(626025));
                        }
                    });
                } else {
                    // An empty or failed read still sends 626008, which hides the footer spinner
                    // and closes the refresh header.
                    Message msg = mHandler.obtainMessage(626008);
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    public void getNetGardenList(final int currentPageIndex) {
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                // Integer.parseInt throws if the user id is not numeric; the outer catch turns
                // that into message 626008.
                String requestGetGradeNoticeMsg = Md5Util.organizeGardenMsg(Integer.parseInt(mUser.getUserid()),
                        currentPageIndex, 20);
                HttpUtils.loadJsonStringPost(this, "http://interface.example/mycen/interface3.0/message",
                        requestGetGradeNoticeMsg, "", new HttpUtils.OnHttpListener() {
                            @Override
                            public <T> void onResponseJson(T response) {
                                if (response != null && !"".equals(response)) {
                                    JSONObject jsonObject = JSONObject.fromObject(response);
                                    String ret_code = jsonObject.getString("ret_code");
                                    // "0000" marks success; any other code goes through the
                                    // signature check below.
                                    if ("0000".equals(ret_code)) {
                                        retMsg = jsonObject.getString("ret_msg");
                                        JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                        allPageCount = jsonObjectDetail.getInt("pageCount");
                                        JSONArray myArrays = jsonObjectDetail.getJSONArray("data");
                                        // A page with no rows changes neither the list nor the
                                        // cache, but 626026 below is still sent, so the adapter is
                                        // rebound and the refresh ends.
                                        if (myArrays != null && myArrays.size() > 0) {
                                            List<GardenInfo> list = new ArrayList<>();
                                            if (currentPage == 1) {
                                                showGardenInfoList.clear();
                                            }
                                            for (int i = 0; i < myArrays.size(); i++) {
                                                JSONObject jsonObj = myArrays.getJSONObject(i);
                                                Gson gson = new Gson();
                                                GardenInfo gardenInfo = gson.fromJson(jsonObj.toString(), GardenInfo.class);
                                                list.add(gardenInfo);
                                                // List.contains relies on GardenInfo.equals, so rows
                                                // already in the list are not added twice, yet every
                                                // parsed row still goes to the cache.
                                                if (!showGardenInfoList.contains(gardenInfo)) {
                                                    showGardenInfoList.add(gardenInfo);
                                                }
                                            }
                                            insertGardenInfo(list);
                                        }
                                        Message msg = mHandler.obtainMessage(626026);
                                        mHandler.sendMessage(msg);
                                    } else {
                                        try {
                                            // For a non-success code the signature computed from
                                            // the response is compared with its "signature" field;
                                            // a mismatch or any exception gives 626002, and a
                                            // match gives 626008.
                                            String newSecret = Md5Util.getSign(jsonObject);
                                            String responseSecret = jsonObject.getString("signature");
                                            if (!newSecret.equals(responseSecret)) {
                                                Message msg = mHandler.obtainMessage(626002);
                                                mHandler.sendMessage(msg);
                                            } else {
                                                retMsg = jsonObject.getString("ret_msg");
                                                Message msg = mHandler.obtainMessage(626008);
                                                mHandler.sendMessage(msg);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressBarFoot.setVisibility(View.GONE);
                                            Message msg = mHandler.obtainMessage(626002);
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                } else {
                                    // A null or empty response body is reported as 626003, which
                                    // shows the "finished loading" footer text.
                                    Message msg = mHandler.obtainMessage(626003);
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error) {
                                Message msg = mHandler.obtainMessage(626001);
                                mHandler.sendMessage(msg);
                            }
                        });
            } else {
                // Offline path: counts the cached rows for this user to set allPageCount, then
                // loads the requested page from the cache.
                sqlitedb = myOpenHelper.getReadableDatabase();
                String sql = "SELECT count(*) FROM GardenInfo where receiver=?";
                String[] selectionArgs = {mUser.getUserid() + ""};
                Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
                int iCount = 0;
                while (cursor != null && cursor.moveToNext()) {
                    iCount = cursor.getInt(0);//获取第一列的值,第一列的索引从0开始
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Rounds the row count up to whole pages of 20, for example 40 rows give 2 pages,
                // 45 give 3 and 0 give 0.
                if (iCount % 20 == 0) {
                    allPageCount = iCount / 20;
                } else {
                    allPageCount = iCount / 20 + 1;
                }
                getLocalGardenList(currentPageIndex);
                // The toast shows even when cached rows are found, so the user knows the list
                // comes from the cache.
                Toast.makeText(this, getResources().getString(R.string.net_error),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception in either path still sends 626008, so the refresh header and footer
            // spinner do not stay on screen.
            e.printStackTrace();
            progressBarFoot.setVisibility(View.GONE);
            Message msg = mHandler.obtainMessage(626008);
            mHandler.sendMessage(msg);
        }
    }

    // Reads one page (20 rows) of cached notices for the current user, newest first.
    private List<GardenInfo> getGardenDbData(int currentRecordPostion) {
        List<GardenInfo> gardenInfoList = new ArrayList<>();
        try {
            // The offset and the page size of 20 are passed as bound arguments to LIMIT
            // offset,count; rows for other receivers are skipped.
            String sql = "SELECT * FROM GardenInfo where  receiver = ? order by ctime desc limit ?,?";
            sqlitedb = myOpenHelper.getReadableDatabase();
            String senderCode = mUser.getUserid();
            String[] selectionArgs = {senderCode, currentRecordPostion + "", "20"};
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                GardenInfo gardenInfo = new GardenInfo();
                gardenInfo.setFace(cursor.getString(cursor.getColumnIndex("face")));
                gardenInfo.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
                gardenInfo.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                gardenInfo.setTeacher_name(cursor.getString(cursor.getColumnIndex("teacher_name")));
                gardenInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                gardenInfo.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
                gardenInfoList.add(gardenInfo);
            }
            // An exception while reading skips this close; the finally block still closes the
            // database, and whatever rows were read so far are returned.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
        return gardenInfoList;
    }

    private void loadShowdata() {
        // The adapter is made once and attached to the list view; later calls give it the same
        // list again and tell it the data changed.
        if (adapter == null) {
            adapter = new GardenNoticeListAdapter(this, showGardenInfoList);
            noticeListView.setAdapter(adapter);
        } else {
            adapter.setGardenInfoList(showGardenInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    public void insertGardenInfo(List<GardenInfo> list) {
        try {
            if (list != null && list.size() > 0) {
                sqlitedb = myOpenHelper.getWritableDatabase();
                for (int i = 0; i < list.size(); i++) {
                    GardenInfo gardenInfo = list.get(i);
                    // Checks for the message_id alone, across every receiver, and inserts only
                    // when no row has it, so the cache holds each message_id at most once.
                    String sql = "SELECT COUNT(*) FROM GardenInfo where message_id=?";
                    String[] selectionArgs = new String[]{"" + gardenInfo.getMessage_id()};
                    Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
                    if (cursor != null && cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count == 0) {
                            ContentValues noticeCv = new ContentValues();
                            createContentValues(noticeCv, gardenInfo);
                            sqlitedb.insert("GardenInfo", null, noticeCv);
                        }
                    }
                    // Each item's cursor is closed inside the loop, because one writable database
                    // is used for the whole batch and closed in finally.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sqlitedb != null) {
                sqlitedb.close();
            }
        }
    }

    private void createContentValues(ContentValues noticeCv, GardenInfo gardenInfo) {
        if (gardenInfo != null) {
            noticeCv.put("message_id", gardenInfo.getMessage_id());
            noticeCv.put("sender", gardenInfo.getSender());
            // receiver is always set to the current user's id, which is the column the paging and
            // count queries filter on.
            noticeCv.put("receiver", mUser.getUserid());
            noticeCv.put("teacher_name", gardenInfo.getTeacher_name());
            noticeCv.put("face", gardenInfo.getFace());
            noticeCv.put("content", gardenInfo.getContent());
            noticeCv.put("ctime", gardenInfo.getCtime());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
