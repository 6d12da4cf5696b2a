/*
 * Shows a list of mileage albums fetched from a server and lets the user pick one, returning the
 * chosen album to the calling screen as an activity result. onCreate reads the preselected albumId
 * from the intent, attaches an adapter over the shared mileageList, then sends the request. The
 * reply's ret_data array is parsed into MileagelbumsInfo objects on a worker thread and posted to
 * mHandler, which refills mileageList and refreshes the adapter on the main thread; mHandler also
 * starts and stops the progress dialog. Item clicks toggle albumId, and every exit path returns
 * result code 626083 with the album whose id matches albumId.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.adapter.MileageAlbumListAdapter;
import com.talsarel.personreadbean.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.ro.MileageRo;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MileageAlbumsActivity extends BaseActivity implements View.OnClickListener,MileageAlbumListAdapter.MileageSelOnItemClickListener{

    private static String TAG = MileageAlbumsActivity.class.getSimpleName();
    private ImageButton btn_back;
    private TextView finish;
    private String inesrtMileage;

    private MyListView listView;
    /**
     * Id of the selected album, seeded from the intent; item clicks set it to an item's id or to
     * "" to mean no selection.
     */
    private String albumId;
    /**
     * The same list object is handed to the adapter and only refilled in place by mHandler, so the
     * adapter never holds a stale reference.
     */
    private List<MileagelbumsInfo> mileageList = new ArrayList<MileagelbumsInfo>();
    private MileageAlbumListAdapter mileageAlbumListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mileage_list);
        initVar();
        initView();
        bindView();
        // 显示当前里程相册列表
        showMileageAlbum();
        // The adapter is already attached (empty) before the request starts, so the reply only
        // needs to refill the list and notify.
        requestVolleyMileageAlbumsList();
    }

    private void showMileageAlbum() {
        // The first call creates the adapter without albumId. The preselected album is pushed to
        // the adapter only on the later refresh after data arrives.
        if(mileageAlbumListAdapter == null){
            mileageAlbumListAdapter = new MileageAlbumListAdapter(this,this,mileageList);
            listView.setAdapter(mileageAlbumListAdapter);
        }else{
            mileageAlbumListAdapter.setAlbumId(albumId);
            mileageAlbumListAdapter.setMileageList(mileageList);
            mileageAlbumListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化变量
     */
    private void initVar() {
        Intent intent = getIntent();
        inesrtMileage = intent.getStringExtra("inesrtMileage");
        Intent intent2 = getIntent();
        inesrtMileage = intent2.getStringExtra("inesrtMileage");
        Intent intent3 = getIntent();
        albumId = intent3.getStringExtra("albumId");
    }

    private void initView() {
        try {
            listView = (MyListView) findViewById(R.id.mileage_List);
            btn_back = (ImageButton) findViewById(R.id.btn_back);
            finish = (TextView) findViewById(R.id.finish);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindView() {
        try {
            btn_back.setOnClickListener(this);
            finish.setOnClickListener(this);
            System.out.println("test");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the finish text return the current selection the same way.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.finish:
                try {
                    Intent intent = new Intent();
                    // Finds the first item whose album_id equals albumId. For example, albumId "7"
                    // with items "3","7" picks the second. If nothing matches, no extra is put and
                    // the caller gets no album.
                    if (mileageList != null && mileageList.size()>0) {
                        int count = mileageList.size();
                        for (int i = 0; i < count; i++) {
                            if(albumId != null && albumId.equals(mileageList.get(i).getAlbum_id())){
                                MileagelbumsInfo info = mileageList.get(i);
                                intent.putExtra("mileagebumsInfo", info);
                                break;
                            }
                        }
                    }
                    // All three exit paths (these buttons, system back, item click) use this same
                    // result code.
                    setResult(626083, intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "--- onDestroy() ---");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(TAG, "--- onConfigurationChanged ---");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 从服务器请求里程相册列表
     */
    private void requestVolleyMileageAlbumsList(){
        try {
            // When offline nothing is sent and no progress dialog appears, so the list stays
            // empty.
            if (NetworkHelper.isNetworkAvailable(this)) {
                // 3001 makes mHandler show the loading dialog before the request goes out.
                mHandler.sendEmptyMessage(3001);
                MileageRo ro = new MileageRo();
                ro.setParmKey("getMileageAlbums");
                // 获取拼接后参数
                String requestMileageAlbums = Md5Util.organizeMileageAlbumsMsg(ro);
                // 调用工具类方法，获取里程相册列表
                HttpUtils.loadJsonStringPost(this, "http://interface.example/mycen/interface3.0/photo",requestMileageAlbums, "getMileageAlbums", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T t) {
                        if (t != null) {
                            JSONObject jsonObject = JSONObject.fromObject(t.toString());
                            // 检查成功请求结果数据
                            String ret_code = jsonObject.getString("ret_code");
                            // Only "0000" counts as success. Any other code shows ret_msg as a
                            // toast through message 626008.
                            if ("0000".equals(ret_code)) {
                                if (jsonObject.get("ret_data") != null) {
                                    JSONArray myArrays = jsonObject.getJSONArray("ret_data");
                                    // 处理数据
                                    operateDataObj(myArrays);
                                } else {
                                    // A success reply without ret_data only closes the progress
                                    // dialog.
                                    mHandler.sendEmptyMessage(626001);
                                }
                            } else {
                                //请求失败
                                String retMsg = jsonObject.getString("ret_msg");
                                Message msg = mHandler.obtainMessage(626008, retMsg);
                                mHandler.sendMessage(msg);
                            }
                        }else{
                            // A null response is treated like missing data: 626001 just closes the
                            // dialog.
                            Message msg = mHandler.obtainMessage(626001);
                            mHandler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void onHttpFail(VolleyError error) {
                        Toast.makeText(MileageAlbumsActivity.this,getResources().getString(R.string.net_error),Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The Handler is built during activity construction on the main thread, so handleMessage runs
     * there. That is why the worker thread posts results here instead of touching mileageList
     * itself.
     */
    private Handler mHandler = new Handler() {
        String retMsg;

        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 626008:
                        //网络异常或者请求失败！
                        retMsg = (String) msg.obj;
                        ProgressDialogUtil.stopProgressBar();
                        Toast.makeText(MileageAlbumsActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case 626001:
                        ProgressDialogUtil.stopProgressBar();
                        break;
                    case 3001:
                        // 显示progressbar 等待...
                        ProgressDialogUtil.startProgressBar(MileageAlbumsActivity.this,"加载中...");
                        break;
                    // Clears and refills the existing list rather than replacing it, keeping the
                    // adapter's reference valid. msg.obj is always the list built in
                    // operateDataObj.
                    case 626081:
                        ProgressDialogUtil.stopProgressBar();
                        List<MileagelbumsInfo> list = (List<MileagelbumsInfo> )msg.obj;
                        mileageList.clear();
                        mileageList.addAll(list);
                        showMileageAlbum();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 子线程解析返回的数据
     *
     * @param myArrays
     */
    private void operateDataObj(final JSONArray myArrays) {
        // Parsing runs off the main thread. Gson maps each JSON object's fields onto
        // MileagelbumsInfo by name.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MileagelbumsInfo> list = new ArrayList<MileagelbumsInfo>();
                // A null or empty array still posts an empty list, which clears any albums shown.
                if (myArrays != null && myArrays.size() > 0) {
                    int icount = myArrays.size();
                    for (int i = 0; i < icount; i++) {
                        JSONObject jsonObj = myArrays.getJSONObject(i);
                        MileagelbumsInfo mileagelbumsInfo = null;
                        Gson gson = new Gson();
                        mileagelbumsInfo = gson.fromJson(jsonObj.toString(), MileagelbumsInfo.class);
                        list.add(mileagelbumsInfo);
                    }
                }
                Message msg = mHandler.obtainMessage(626081, list);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Unlike the button path, the extra is always put, so the caller receives the key with a
        // null value when no album matches.
        MileagelbumsInfo info = null;
        if (mileageList != null && mileageList.size() > 0) {
            int count = mileageList.size();
            for (int i = 0; i < count; i++) {
                if(albumId != null && albumId.equals(mileageList.get(i).getAlbum_id())){
                    info = mileageList.get(i);
                    break;
                }
            }
        }
        intent.putExtra("mileagebumsInfo", info);
        // The result must be set before super.onBackPressed(), which finishes the activity.
        setResult(626083, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemMileageSelClickEvent(int postion) {
        try {
            // postion is expected to index mileageList. An out-of-range value throws and is
            // swallowed by the catch below.
            if (mileageList != null && mileageList.size() > 0) {
                // Clicking the already selected album clears the selection, and any other item
                // selects it. With albumId "7", clicking item "7" sets albumId to "" and returns
                // null. Clicking item "3" sets albumId to "3" and returns that item.
                if(albumId != null && !"".equals(albumId) && albumId.equals(mileageList.get(postion).getAlbum_id())){
                    albumId = "";
                }else{
                    albumId = mileageList.get(postion).getAlbum_id();
                }
                // The adapter uses albumId to mark the selected row, so it must be updated before
                // notifying.
                mileageAlbumListAdapter.setAlbumId(albumId);
                mileageAlbumListAdapter.notifyDataSetChanged();
                MileagelbumsInfo info = mileageList.get(postion);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("mileagebumsInfo", "".equals(albumId) ? null : info);
                intent.putExtras(bundle);
                // The result is set without finishing the activity. Leaving through back or finish
                // later sets a fresh result from the current albumId.
                setResult(626083, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
