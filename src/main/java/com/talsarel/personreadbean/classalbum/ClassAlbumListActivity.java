/*
 * Shows the signed-in user's class albums in a grid and hands a tapped album on. onCreate needs
 * mounted external storage. It then reads the user and the "flag" extra, finds the grid and posts
 * an album-list request to HttpManager with this activity as the observer. update parses the
 * response with Gson into classAlbumInfo and, when result is "0", posts message 626011. The
 * handler then fills or refreshes the grid adapter on the main thread. Taps come back through
 * onItemClassAlbumAddClickEvent, whose behaviour depends on flag.
 */
package com.talsarel.personreadbean.classalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.AlbumInfo;
import com.talsarel.personreadbean.common.pojo.ClassAlbumInfo;
import com.talsarel.personreadbean.common.pojo.ClassAlbumRequest;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.HttpHelper;
import com.talsarel.personreadbean.common.util.HttpManager;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.newAdapter.ClassAlbumListAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 班级相册列表
 *
 */
public class ClassAlbumListActivity extends BaseActivity implements
        View.OnClickListener, Observer, ClassAlbumListAdapter.DynamicClassAlbumAddOnItemClickListener {

    private String retMsg = "";

    private MyGridView classAlbumView = null;

    /**
     * Albums shown in the grid. It is only replaced when a parsed response carries a non-null
     * album list, so a response without albums keeps the previous list.
     */
    private List<AlbumInfo> albumInfoList;

    private ClassAlbumInfo classAlbumInfo;
    private ClassAlbumListAdapter mNameAdapter;

    private User mUser;
    private String flag;



    /**
     * Created along with the activity on the main thread, so handleMessage runs there and update
     * never touches views from the observer callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 626011:
                    if (classAlbumInfo != null) {
                        if (classAlbumInfo.getAlbums() != null) {
                            albumInfoList = classAlbumInfo.getAlbums();
                        }
                    }
                    // The first call builds the adapter and installs a listener that pauses bitmap
                    // loading while the grid scrolls. Later calls reuse the adapter and swap in
                    // the new list.
                    if (mNameAdapter == null) {
                        classAlbumView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(ClassAlbumListActivity.this),
                                true, true));

                        mNameAdapter = new ClassAlbumListAdapter(ClassAlbumListActivity.this, ClassAlbumListActivity.this, albumInfoList);
                        classAlbumView.setAdapter(mNameAdapter);
                    } else {
                        mNameAdapter.setData(albumInfoList);
                        mNameAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        ;
    }
};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_album_list);
        // The layout is set first, but without mounted external storage the activity closes before
        // any state is set up or any request is sent.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
            finish();
        } else {

            initVar();
            initView();
            bindView();
            loadClassAlbum();
        }

    }

    private void initVar() {
        mUser = UserUtil.getmUser();
        // Null when the extra is absent. onItemClassAlbumAddClickEvent uses it to choose between
        // returning a pick and opening a new screen.
        flag = getIntent().getStringExtra("flag");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        classAlbumView = (MyGridView) findViewById(R.id.dynamic_class_album);
    }

    /**
     * 绑定监听器
     */
    private void bindView() {
    }

    private void loadClassAlbum() {
        try {
            if (NetworkHelper.isNetworkAvailable(ClassAlbumListActivity.this)) {
                // Sent before the request so the grid gets its adapter at once; on first load
                // albumInfoList is still null at that point.
                mHandler.sendEmptyMessage(626011);
                // mUser comes from UserUtil in initVar. If it is null, the exception is caught
                // below and only printed.
                ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(mUser.getUserid(), mUser.getClassid());
                classAlbumRequest.setType("0");
                HttpManager.getInstance().post("http://api.example/api/server.php?action=activity:list", classAlbumRequest, this);
            } else {
                Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;

        try {
            // Only responses whose action matches the album-list request are handled, since this
            // observer may hear about other calls.
            if (responseContent.getAction().equals("http://api.example/api/server.php?action=activity:list")) {
                mHandler.sendEmptyMessage(3001);
                if (responseContent.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    classAlbumInfo = gson.fromJson(responseContent.getResponseText(), ClassAlbumInfo.class);
                    // Both checks must pass. Any other result value or a non-200 status leaves the
                    // grid unchanged, and a malformed body throws inside Gson and is caught.
                    if (classAlbumInfo.getResult() != null) {
                        if (classAlbumInfo.getResult().equals("0")) {
                            mHandler.sendEmptyMessage(626011);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onItemClassAlbumAddClickEvent(String id, String albumName) {
        // With flag "reAgain", the album's id and name go back to the starting activity with
        // result code 626011. Otherwise ClassAlbumAddActivity is started on top of this list.
        if ("reAgain".equals(flag)) {
            Intent intent = new Intent();
            intent.setClass(ClassAlbumListActivity.this, ClassAlbumAddActivity.class);
            intent.putExtra("albumId", id);
            intent.putExtra("albumName", albumName);
            setResult(626011, intent);
            finish();
        } else {
            Intent intent = new Intent(ClassAlbumListActivity.this, ClassAlbumAddActivity.class);
            intent.putExtra("albumId", id);
            intent.putExtra("albumName", albumName);
            startActivity(intent);
        }

    }
}
