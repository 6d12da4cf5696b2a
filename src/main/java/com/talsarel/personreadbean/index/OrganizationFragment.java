/*
 * Home grid fragment: sizes six icon images to squares one quarter of the screen width, and opens
 * a separate activity from each of seven tiles, including an upload tile. The hosting activity is
 * stored in onCreateView and used as the Intent context by every click handler. onResume and
 * onPause bracket the visible period with MobclickAgent page start and end calls under one page
 * name.
 */
package com.talsarel.personreadbean.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.index.album.OrgPersonAlbumPicListActivity;
import com.talsarel.personreadbean.index.attendance.AttendanceActivity;
import com.talsarel.personreadbean.index.classactivies.OrgClassAlbumListActivity;
import com.talsarel.personreadbean.index.grow.OrgGrowAlbumActivity;
import com.talsarel.personreadbean.index.homecontact.HomeContactActivity;
import com.talsarel.personreadbean.index.notify.NotifiesActivity;
import com.talsarel.personreadbean.upload.UploadListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class OrganizationFragment extends Fragment {

    private Activity activity;
    private View mMainView;
    private int width;// 屏幕宽度
    private static final String TAG = OrganizationFragment.class.getSimpleName();

    @ViewInject(R.id.album_icon)
    private ImageView image2;
    @ViewInject(R.id.album_bg)
    private RelativeLayout mAlbum;
    @ViewInject(R.id.Attendance_icon)
    private ImageView image1;
    @ViewInject(R.id.Attendance_icon_bg)
    private RelativeLayout mAttendance;
    @ViewInject(R.id.grow_icon)
    private ImageView image3;
    @ViewInject(R.id.grow_bg)
    private RelativeLayout mMessage;
    @ViewInject(R.id.class_activity_icon)
    private ImageView image4;
    @ViewInject(R.id.class_activity_bg)
    private RelativeLayout mClassActiv;
    @ViewInject(R.id.homecontact_icon)
    private ImageView image5;
    @ViewInject(R.id.homecontact_bg)
    private RelativeLayout mHomeContact;
    @ViewInject(R.id.notify_icon)
    private ImageView image6;
    @ViewInject(R.id.notify_icon_bg)
    private RelativeLayout mNotify;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mMainView = inflater.inflate(R.layout.fragment_org, container, false);
        // Fields must be injected from the inflated view before initView, which reads the icon
        // fields.
        ViewUtils.inject(this, mMainView);
        activity = getActivity();
        initView(mMainView);
        return mMainView;
    }

    private void initView(View view) {

        // Example: a 1080 px wide screen gives each icon 270 × 270 px.
        width = OtherUtil.getDisplay(getActivity())[0];
        image1.getLayoutParams().width = width / 4;
        image2.getLayoutParams().width = width / 4;
        image3.getLayoutParams().width = width / 4;
        image4.getLayoutParams().width = width / 4;
        image5.getLayoutParams().width = width / 4;
        image6.getLayoutParams().width = width / 4;
        image1.getLayoutParams().height = width / 4;
        image2.getLayoutParams().height = width / 4;
        image3.getLayoutParams().height = width / 4;
        image4.getLayoutParams().height = width / 4;
        image5.getLayoutParams().height = width / 4;
        image6.getLayoutParams().height = width / 4;

    }

    @OnClick(R.id.Attendance_icon_bg)
    public void click1(View v) {
        Intent intent = new Intent(activity, AttendanceActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.album_bg)
    public void click2(View v) {
        Intent intent = new Intent(activity, OrgPersonAlbumPicListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.grow_bg)
    public void click3(View v) {
        Intent intent = new Intent(activity, OrgGrowAlbumActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.class_activity_bg)
    public void click4(View v) {
        Intent intent = new Intent(activity, OrgClassAlbumListActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.homecontact_bg)
    public void click5(View v) {
        Intent intent = new Intent(activity, HomeContactActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.notify_icon_bg)
    public void click6(View v) {
        Intent intent = new Intent(activity, NotifiesActivity.class);
        startActivity(intent);
    }
    /**
     * The upload tile has a click handler but no injected icon, so it is not resized in initView.
     */
    @OnClick(R.id.upload_bg)
    public void click7(View v) {
        Intent intent = new Intent(activity, UploadListActivity.class);
        startActivity(intent);
    }
    

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under "MainScreen"; onPause ends it under the same name, so the two
        // must stay paired.
        MobclickAgent.onPageStart("MainScreen"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

}
