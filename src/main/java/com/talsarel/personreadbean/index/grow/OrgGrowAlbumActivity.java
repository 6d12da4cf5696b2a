/*
 * Shows the group albums for the current user's baby and school, fetched with a signed HTTP
 * request or, on a refresh when Constant.Net_STATUS is false, read from the local database.
 * onCreate wires the adapter and pull-to-refresh, then sends the first request, whose reply comes
 * back through update as an Observer. update checks the action and status, parses the JSON,
 * replaces the cached rows for that baby and school, and posts the list to mHandler. The handler
 * is the only code that refills adapterData, stops the progress dialog and ends the refresh;
 * tapping a row opens CatGrowPicMainActivity with that album.
 */
package com.talsarel.personreadbean.index.grow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.OrgGrowAlbumAdapter;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.OrganizationGroupAlbum;
import com.talsarel.personreadbean.common.pojo.RequestGrowInfo;
import com.talsarel.personreadbean.common.util.HttpHelper;
import com.talsarel.personreadbean.common.util.HttpManager;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.PullToRefreshBase;
import com.talsarel.personreadbean.common.view.PullToRefreshListView;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.OrganizationAction;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

//机构给宝贝展示成长相册的页面
@SuppressLint("NewApi")
public class OrgGrowAlbumActivity extends BaseActivity implements Observer {
    /**
     * Backing list handed to the adapter in initView; the handler clears and refills this same
     * instance, so reassigning it would detach the adapter from the data.
     */
    private ArrayList<OrganizationGroupAlbum> adapterData;
    private OrganizationAction mAction;
    /**
     * Set in update when a database savepoint is opened before the cached rows are replaced.
     */
    private Savepoint savepoint;
    private static final int ALBUM_INFO = 1000;
    @ViewInject(R.id.gridView)
    private PullToRefreshListView mPullToRefreshListView;
    private OrgGrowAlbumAdapter adapter;
    private ListView listView;
    /**
     * No case in mHandler matches this code, so it lands in the default branch, which ends the
     * refresh animation and passes the message to super.handleMessage.
     */
    private static final int HANDLE_HTTP_ERROR = 1232;
    /**
     * Message code for album data read from the local database, as opposed to code 0 for data from
     * the server.
     */
    private static final int UPDATE = 1001;
    /**
     * Central UI step for both data sources: every result, empty or not, ends here so that the
     * dialog and the pull-to-refresh state get reset.
     */
    private MyHandler mHandler = new MyHandler(true) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: { // 获取相册数据成功结果，之后继续执行 default 分支
                    // msg.obj is null when the server returned an empty ret_data, which takes the
                    // toast path below.
                    ArrayList<OrganizationGroupAlbum> albumList = (ArrayList<OrganizationGroupAlbum>) msg.obj;
                    ProgressDialogUtil.stopProgressBar();
                    if (albumList != null && albumList.size() > 0) {
                        adapterData.clear();
                        adapterData.addAll(albumList);
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(OrgGrowAlbumActivity.this, getResources().getString(R.string.data_is_empty), Toast.LENGTH_LONG).show();

                    }
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }
                default:
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                    super.handleMessage(msg);
                    break;
                case 1:
                    ProgressDialogUtil.startProgressBar(OrgGrowAlbumActivity.this, getResources().getString(R.string.is_loading));
                    break;
                case 12:
                    break;
                // Unlike case 0 this does not fall through to default, and it calls
                // onRefreshComplete without a null check.
                case UPDATE:
                    ArrayList<OrganizationGroupAlbum> albums = (ArrayList<OrganizationGroupAlbum>) msg.obj;
                    ProgressDialogUtil.stopProgressBar();
                    mPullToRefreshListView.onRefreshComplete();
                    if (albums != null && albums.size() > 0) {
                        adapterData.clear();
                        adapterData.addAll(albums);
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(OrgGrowAlbumActivity.this, getResources().getString(R.string.data_is_empty), Toast.LENGTH_LONG).show();

                    }
                    break;

            }


        }
    };

    /**
     * Order matters: injection must run before initView reads mPullToRefreshListView, initVar must
     * create adapterData before the adapter is built on it, and BindView needs listView from
     * initView.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_grow_album);
        ViewUtils.inject(this);
        initVar();
        initView();
        BindView();

    }

    private void BindView() {

        // Initial load always goes through the network request, whatever Constant.Net_STATUS
        // holds.
        requestGrowInfo();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Intent to = new Intent(OrgGrowAlbumActivity.this, CatGrowPicMainActivity.class);
                // The clicked position is reduced by one before indexing, so position 1 opens
                // adapterData.get(0); the album is passed under the key "9".
                to.putExtra("9", (Serializable) adapterData.get(arg2 - 1));
                startActivity(to);

            }
        });

    }

    /**
     * Runs on the worker thread started in getGrowAlbum; it touches no views and hands the rows
     * for the user's baby_id and school id to the handler as an UPDATE message.
     */
    protected void getLocalGrowBookData() {

        ArrayList<OrganizationGroupAlbum> albumList = (ArrayList<OrganizationGroupAlbum>) DbLoadDataUtil.getBabyOrganizationGroupAlbum(this, UserUtil.getUser(this).getBaby_id(), UserUtil.getUser(this).getSchoolid());

        mHandler.sendMessage(mHandler.obtainMessage(UPDATE, albumList));
    }

    /**
     * Builds a "school_album" head, adds school_id and baby_id, signs it and posts it with this
     * activity as the listener, so the reply reaches update.
     */
    private void requestGrowInfo() {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            JSONObject req = Md5Util.organizeHead("school_album");
            req.put("school_id", UserUtil.getUser(this).getSchoolid());
            req.put("baby_id", UserUtil.getUser(this).getBaby_id());
            String requeMsg;
            try {
                requeMsg = Md5Util.doSign(req).toString();
                HttpManager.getInstance().newPost("http://interface.babyapp.example/mycen/interface/grow", requeMsg, this);
            } catch (Exception e) {
                // A signing or posting failure is only printed; no handler message is sent.
                e.printStackTrace();
            }
        } else {
            PreferencesHelper.showToast(this, "请检查网络");
            // Offline path still sends a message so the refresh animation is stopped.
            mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
        }

    }


    private void initView() {
        listView = mPullToRefreshListView.getRefreshableView();
        adapter = new OrgGrowAlbumAdapter(this, adapterData);
        listView.setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGrowAlbum();

            }
        });
    }

    /**
     * Pull-to-refresh entry point: the network when Constant.Net_STATUS is true, otherwise a
     * background read of the cached albums.
     */
    public void getGrowAlbum() {
        if (Constant.Net_STATUS) {
            requestGrowInfo();
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    getLocalGrowBookData();

                }
            }).start();

        }

    }

    private void initVar() {
        adapterData = new ArrayList<OrganizationGroupAlbum>();

    }

    @OnClick(R.id.nav_left_layout)
    public void back(View v) {
        finish();
    }

    @Override
    public void update(Observable observable, Object data) {
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
        if (responseContent.getAction().equals("http://interface.babyapp.example/mycen/interface/grow")) {
            if (responseContent.getStatusCode() == 200) {


                String responses;
                try {
                    // The body arrives URL-encoded and is decoded as UTF-8 before JSON parsing; an
                    // empty result sends no message at all.
                    responses = URLDecoder.decode(responseContent.getResponseText(), "UTF-8");
                    if (responses != null && !"".equals(responses)) {
                        JSONObject jsonObject = JSONObject.fromObject(responses);
                        String ret_code = jsonObject.getString("ret_code");

                        // Only ret_code "0000" counts as success; any other code is reported as
                        // HANDLE_HTTP_ERROR.
                        if ("0000".equals(ret_code)) {
                            String retData = jsonObject.getString("ret_data");
                            if (retData != null && !retData.equals("")) {
                                Gson gson = new Gson();
                                // The whole response is parsed a second time with Gson so ret_data
                                // becomes typed OrganizationGroupAlbum objects.
                                RequestGrowInfo requestGrowInfo = gson.fromJson(responses, RequestGrowInfo.class);
                                List<OrganizationGroupAlbum> dataList = requestGrowInfo.getRet_data();
                                // Current time in milliseconds names the savepoint, for example
                                // "1700000000000".
                                String pointName = String.valueOf(System.currentTimeMillis());
                                Savepoint localSavepoint = null;
                                try {
                                    Dao<OrganizationGroupAlbum, Integer> dao = DataHelper.getHelper(this).getDao(OrganizationGroupAlbum.class);
                                    // Autocommit is turned off so the delete and the inserts below
                                    // are grouped under one commit or rollback.
                                    dao.setAutoCommit(DataHelper.getDb(this), false);
                                    savepoint = DataHelper.getDb(this).setSavePoint(pointName);
                                    // Existing rows for this baby and school are deleted and the
                                    // server list inserted, so the cache mirrors the latest reply
                                    // for that pair.
                                    List<OrganizationGroupAlbum> members = dao.queryBuilder().where()
                                            .eq("baby_id", UserUtil.getUser(this).getBaby_id()).and()
                                            .eq("school_id", UserUtil.getUser(this).getSchoolid()).query();
                                    dao.delete(members);
                                    if (dataList != null) {
                                        for (OrganizationGroupAlbum m : dataList) {
                                            dao.create(m);
                                        }
                                    }
                                    DataHelper.getDb(this).commit(localSavepoint);
                                } catch (SQLException e) {
                                    // On a database error a rollback is attempted; its own failure
                                    // is only printed.
                                    try {
                                        DataHelper.getDb(this).rollback(localSavepoint);
                                    } catch (SQLException rollbackException) {
                                        rollbackException.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }

                                // Sent whether or not caching succeeded, so the list still shows
                                // the server data after a database error.
                                Message message = mHandler.obtainMessage(0, dataList);

                                mHandler.sendMessage(message);

                            } else {
                                // A null list makes the handler show the empty-data toast.
                                mHandler.sendMessage(mHandler.obtainMessage(0, null));
                            }

                        } else {
                            mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                // Any status other than 200 is treated as an HTTP error.
                mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
            }
        } else {
            mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);

        }

    }

}
