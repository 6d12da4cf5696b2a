/*
 * Lists the users from UserUtil and makes the tapped one the current user. The screen initializes
 * only when external storage is mounted. If it was not opened from the family screen, choosing a
 * user clears the cached Upload directory, saves the user id and starts MainActivity with the page
 * key and the user. If it was, the activity returns result code 11 instead. In both cases any
 * existing main activity is then closed.
 */
package com.talsarel.personreadbean.baby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.more.MyFamilyActivity;
import com.talsarel.personreadbean.newAdapter.BabyListAdapter;
import com.talsarel.personreadbean.push.commen.NettyContant;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BabySelChangeActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageButton btn_close;                        // 关闭按钮
    private PtrFrameLayout mPtrFrame;
    private List<User> babyList = new ArrayList<User>();
    private ListView moreBabyListView;
    /**
     * This comes from an intent extra keyed by MyFamilyActivity's simple class name and defaults
     * to false when the extra is absent.
     */
    private Boolean isFamilyActivityBoolean = false;
    private BabyListAdapter adapter;

    /**
     * 创建的时候
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sel_baby_list);

        // Without mounted storage the activity shows a message and finishes before any view is
        // bound.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            initVar();                    //初始化变量
            initView();                     // 初始化视图
            bindView();                    // 绑定视图

        } else {
            Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

    }

    /**
     * 初始化变量
     */
    private void initVar() {
        isFamilyActivityBoolean = this.getIntent().getBooleanExtra(MyFamilyActivity.class.getSimpleName().toString(), false);
        // This replaces the empty list set by the field initializer; both the adapter and the
        // click handler read this field.
        babyList = UserUtil.getUserList();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mPtrFrame = (PtrFrameLayout) this.findViewById(R.id.pullList);
        moreBabyListView = (ListView) this.findViewById(R.id.listview);

        btn_close = (ImageButton) this.findViewById(R.id.btn_close);

        // On the first call the adapter is null, so a new one is created and attached to the list.
        if (adapter == null) {
            adapter = new BabyListAdapter(this, babyList);
            moreBabyListView.setAdapter(adapter);
        } else {
            adapter.setBabyList(babyList);
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 绑定视图
     */
    private void bindView() {
        btn_close.setOnClickListener(this);
        moreBabyListView.setOnItemClickListener(new BabyOnItemClickListener());
    }


    public class BabyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (null != babyList && babyList.size() > 0) {
                    // A negative position falls back to index 0; position -1 selects the first
                    // user, and so does position 0.
                    int iCurrentPosition = 0;
                    if (position > 0) {
                        iCurrentPosition = position;
                    }
                    ActivitiesUtil.popAllActivity();
                    User selUser = babyList.get(iCurrentPosition);
                    UserUtil.setmUser(selUser);
                    if (adapter == null) {
                        adapter = new BabyListAdapter(BabySelChangeActivity.this, babyList);
                        moreBabyListView.setAdapter(adapter);
                    } else {
                        adapter.setBabyList(babyList);
                        adapter.notifyDataSetInvalidated();
                    }
                    if (!isFamilyActivityBoolean) {
                        FileUtils.deleteFile(StorageUtils.getCecheFileRoot() + "Upload");//切换孩子的时候
                        String pageKeyStr = getIntent().getStringExtra("page_key");
                        Intent toMainAct = new Intent(BabySelChangeActivity.this, MainActivity.class);
                        toMainAct.putExtra("page_key", pageKeyStr);
                        // MainActivity receives the chosen user under the extra key "8".
                        toMainAct.putExtra("8", selUser);
                        sharedUserSave(selUser.getUserid());
                        BabySelChangeActivity.this.startActivity(toMainAct);
                    } else {
                        setResult(11);
                    }

                    // The main activity may not be registered, so it is only closed when the
                    // application holds one.
                    if (MyApplication.getInstance().getMainActivity() != null) {
                        MyApplication.getInstance().getMainActivity().getmFragmentManager().popBackStack();           // 返回
                        MyApplication.getInstance().getMainActivity().finish();            // 返回
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:        // 点击返回按钮

                finish();
                break;
            case R.id.btn_close:    // 关闭

                // From the family screen, close just finishes. Otherwise it re-applies the current
                // user and restarts MainActivity as a selection would.
                if (isFamilyActivityBoolean) {
                    finish();
                } else {
                    ActivitiesUtil.popAllActivity();
                    User selUser = UserUtil.getmUser();
                    UserUtil.setmUser(selUser);
                    FileUtils.deleteFile(StorageUtils.getCecheFileRoot() + "Upload");//切换孩子的时候
                    String pageKeyStr = this.getIntent().getStringExtra("page_key");
                    Intent toMainAct = new Intent(BabySelChangeActivity.this, MainActivity.class);
                    toMainAct.putExtra("page_key", pageKeyStr);
                    toMainAct.putExtra("8", selUser);
                    sharedUserSave(selUser.getUserid());
                    startActivity(toMainAct);
                    finish();
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Stores the id under "88" in the FILE_LOGIN preferences with a synchronous commit, and sets
     * the Netty login code to the id with "0" appended; for example, "123" becomes "1230".
     * Exceptions are printed and swallowed, so navigation goes on regardless.
     */
    private void sharedUserSave(String userid) {
        try {
            this.getSharedPreferences("FILE_LOGIN", Context.MODE_PRIVATE)
                    .edit()
                    .putString("88", userid)
                    .commit();
            NettyContant.LOGINUSER.setUserCode(userid + "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
