/*
 * Builds the office tab: a header with the current user's face image, name and school, and below
 * it either a server-supplied grid of function icons or a fixed scroll view of local buttons.
 * onCreateView inflates the layout and lets xUtils fill the @ViewInject fields. It then calls
 * init, which loads the user from UserUtil and chooses grid or buttons, and clickListener, which
 * wires views to onClick. onClick and the grid icon listeners each map a tapped item to an
 * activity to start, and the user field set in init is read again by onResume and by the monitor
 * icon's check.
 */
package com.talsarel.personreadbean.office;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.baby.BabySelChangeActivity;
import com.talsarel.personreadbean.babymilestone.BabyMilestoneHomeActivity;
import com.talsarel.personreadbean.classDynamci.NoticeListActivity;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.OfficeModuleInfo;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.CommentAdapter;
import com.talsarel.personreadbean.common.util.CommentViewHolder;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyGridView;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.talsarel.personreadbean.index.attendance.AttendanceCalendarActivity;
import com.talsarel.personreadbean.index.grow.GrowBookListActivity;
import com.talsarel.personreadbean.index.homecontact.HomeContactActivity;
import com.talsarel.personreadbean.index.homerelation.HomeRelationPersonalListActivity;
import com.talsarel.personreadbean.more.BabyInfoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fenrilio.cuplatform.DeviceListActivity1;

import java.io.Serializable;
import java.util.List;

/**
 * Serves as the click listener for the local buttons and header views; grid icons get their own
 * anonymous listeners in setOfficeAdapter.
 */
public class OfficeFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.attenceBt)
    private Button m_attenceBt;
    @ViewInject(R.id.baby_album_bt)
    private Button m_baby_album_bt;
    @ViewInject(R.id.doupad_point_bt)
    private Button m_doupad_point_bt;
    @ViewInject(R.id.adress_book_bt)
    private Button m_adress_book_bt;
    @ViewInject(R.id.garden_infomation_bt)
    private Button m_garden_infomation_bt;
    @ViewInject(R.id.main)
    private LinearLayout m_main;
    @ViewInject(R.id.headBg)
    private RelativeLayout m_headBg;
    @ViewInject(R.id.faceBg)
    private RelativeLayout m_faceBg;
    @ViewInject(R.id.faceImg)
    private RoundImageView m_faceImg;//图像
    @ViewInject(R.id.teacherName)
    private TextView m_teacherName;//老师名称
    @ViewInject(R.id.gardenTv)
    private TextView m_gardenTv;//所在幼儿园信息
    @ViewInject(R.id.class_active_bt)
    private Button m_class_active_bt;
    @ViewInject(R.id.grow_bt)
    private Button m_grow_bt;
    @ViewInject(R.id.parentContact_bt)
    private Button m_parentContact_bt;
    @ViewInject(R.id.recipe_bt)
    private Button m_recipe_bt;
    @ViewInject(R.id.myGridView)
    private MyGridView myGridView;
    @ViewInject(R.id.localFuctionScrollView)
    private ScrollView localFuctionScrollView;
    @ViewInject(R.id.headlay)
    private RelativeLayout mheadlay;

    /**
     * Taken from UserUtil in init; it must be set before onResume runs, since onResume
     * dereferences it without a null check.
     */
    private User user;
    private List<OfficeModuleInfo> mIconList;//图标集合
    /**
     * Created only when the button list is non-empty, so it stays null when the local scroll view
     * is shown instead.
     */
    private CommentAdapter<OfficeModuleInfo> mIconListAdapter;
    /**
     * Compared against each grid item's getType(); only TYPE_PHONE is tested, so any other type,
     * including TYPE_HTML, takes the web page branch.
     */
    private static final String TYPE_PHONE = "1";
    private static final String TYPE_HTML = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_fuction_list, container, false);
        // Fills every @ViewInject field from v; init and clickListener read those fields, so this
        // must run before them or they would hit null views.
        ViewUtils.inject(this, v);
        init();
        clickListener();
        return v;
    }

    public RoundImageView getM_faceImg() {
        return m_faceImg;
    }

    public void setM_faceImg(RoundImageView m_faceImg) {
        this.m_faceImg = m_faceImg;
    }

    @Override
    public void onResume() {
        super.onResume();
        //加载图像
        PreferencesHelper.displayImage(m_faceImg, user.getFace(), getActivity(), 4, false);
    }

    /**
     * 初始化数据和控件大小
     */
    private void init() {
        user = UserUtil.getmUser();
        mIconList = user.getButton();

        m_teacherName.setText(user.getUname());
        m_gardenTv.setText(user.getSchool_name());

        // A null or empty list hides the grid and shows the local buttons; when the list has
        // items, only the grid is made visible and the scroll view keeps whatever visibility the
        // layout gives it.
        if (mIconList != null && mIconList.size() > 0) {
            myGridView.setVisibility(View.VISIBLE);
            setOfficeAdapter();

        }
        else {
            myGridView.setVisibility(View.GONE);
            localFuctionScrollView.setVisibility(View.VISIBLE);
        }

        // Sizes the header from the screen: the outer layout is full width and a third of the
        // screen height, and the background is 30 units shorter. With a 1920 height that gives 640
        // for the header and 610 for the background.
        mheadlay.getLayoutParams().width = UIUtil.getScreenWidth(getActivity());
        mheadlay.getLayoutParams().height = UIUtil.getsScreenHeight(getActivity()) / 3;
        m_headBg.getLayoutParams().height = UIUtil.getsScreenHeight(getActivity()) / 3 - 30;
        m_headBg.getLayoutParams().width = UIUtil.getScreenWidth(getActivity());
    }

    /**
     * 绑定监听
     */
    private void clickListener() {
        m_adress_book_bt.setOnClickListener(this);
        m_attenceBt.setOnClickListener(this);
        m_baby_album_bt.setOnClickListener(this);
        m_garden_infomation_bt.setOnClickListener(this);
        m_recipe_bt.setOnClickListener(this);

        m_doupad_point_bt.setOnClickListener(this);

        m_grow_bt.setOnClickListener(this);

        m_parentContact_bt.setOnClickListener(this);
        m_class_active_bt.setOnClickListener(this);

        // Ids with no matching case in onClick, such as the header background and the main layout,
        // fall through the switch and do nothing.
        m_headBg.setOnClickListener(this);
        m_faceImg.setOnClickListener(this);

        m_teacherName.setOnClickListener(this);
        m_main.setOnClickListener(this);
        m_headBg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacherName:
                // Only offers a switch when there are at least two users; null, empty or
                // single-user lists show the no-more-baby toast instead.
                if (UserUtil.getUserList() != null && UserUtil.getUserList().size() > 1) {
                    Intent intent2 = new Intent(getActivity(), BabySelChangeActivity.class);
                    // The cast only satisfies the compiler; putExtra needs the list at runtime to
                    // be Serializable, or the cast throws ClassCastException.
                    intent2.putExtra("babyList", (Serializable) UserUtil.getUserList());
                    startActivity(intent2);
                }
                else {

                    Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.no_more_baby),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.faceImg:
                Intent to = new Intent(getActivity(), BabyInfoActivity.class);
                // Started through the host activity with request code 123, so the result is
                // delivered to that activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(to, 123);
                break;
            case R.id.attenceBt:
                Intent attendanceIntent = new Intent(getActivity(), AttendanceCalendarActivity.class);
                startActivity(attendanceIntent);
                break;
            case R.id.baby_album_bt:

                Intent intent = new Intent(getActivity(), BabyMilestoneHomeActivity.class);
                // The same milestone screen serves several buttons; this extra picks its mode, "0"
                // here and "2" for the class activity button and the grid's mileage key.
                intent.putExtra("TYPE_MILESTONE", "0");
                startActivity(intent);
                break;

            case R.id.grow_bt:
                Intent intent4 = new Intent(getActivity(), GrowBookListActivity.class);
                startActivity(intent4);
                break;
            case R.id.class_active_bt:

                Intent intent3 = new Intent(getActivity(), BabyMilestoneHomeActivity.class);
                intent3.putExtra("TYPE_MILESTONE", "2");
                startActivity(intent3);

                break;
            case R.id.parentContact_bt:

                Intent intent2 = new Intent(getActivity(), HomeContactActivity.class);
                startActivity(intent2);

                break;
            case R.id.garden_infomation_bt:
                Intent intent5 = new Intent(getActivity(), NoticeListActivity.class);
                startActivity(intent5);
                break;

            case R.id.recipe_bt:
                Intent intent6 = new Intent(getActivity(), DailyFoodActivity.class);
                startActivity(intent6);
                break;
        }
    }

    /**
     * 设置gridView的适配器
     */
    private void setOfficeAdapter() {
        mIconListAdapter = new CommentAdapter<OfficeModuleInfo>(getActivity(), mIconList,
                R.layout.item_office_icon) {
            @Override
            public void convert(CommentViewHolder helper, final OfficeModuleInfo officeModuleInfo,
                    int position) {
                ImageView iconImg = (ImageView) helper.getView(R.id.imgIcon);
                TextView title = (TextView) helper.getView(R.id.tvName);
                ImageLoaderUtils.displayNetFaceImage(officeModuleInfo.getB_picture(), iconImg, null);
                // Makes each icon a square a quarter of the screen width less 30; a 1080-wide
                // screen gives 240 by 240.
                iconImg.getLayoutParams().width = UIUtil.getScreenWidth(getActivity()) / 4 - 30;
                iconImg.getLayoutParams().height = UIUtil.getScreenWidth(getActivity()) / 4 - 30;
                title.setText(officeModuleInfo.getB_name());
                // Set again on every bind, which replaces any listener left on a reused cell, so a
                // tap always acts on the item currently shown.
                iconImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferencesHelper.startAlphaAnimIn(v);
                        // getType() and, in this branch, getB_key() must be non-null, because
                        // equals is called on them directly. A key that matches no case below only
                        // plays the animation.
                        if (officeModuleInfo.getType().equals(TYPE_PHONE)) {
                            // The attence and recipes keys open a fixed page in the web view with
                            // the H5 flag, instead of using the item's own URL as the generic
                            // branch does.
                            if (officeModuleInfo.getB_key().equals("attence")) {
                                Intent h5Intent = new Intent(getActivity(),
                                        MyWebViewActivity.class);
                                h5Intent.putExtra("URL", "http://wx.kidsapp.example/Home/kq/classKqIndex");
                                h5Intent.putExtra("H5", "h5");
                                startActivity(h5Intent);
                            }
                            else if (officeModuleInfo.getB_key().equals("grow")) {
                                Intent intent = new Intent(getActivity(),
                                        GrowBookListActivity.class);
                                startActivity(intent);
                            }
                            else if (officeModuleInfo.getB_key().equals("mileage")) {
                                Intent intent = new Intent(getActivity(),
                                        BabyMilestoneHomeActivity.class);
                                intent.putExtra("TYPE_MILESTONE", "2");
                                startActivity(intent);
                            }

                            else if (officeModuleInfo.getB_key().equals("card")) {
                                Intent intent = new Intent(getActivity(),
                                        HomeRelationPersonalListActivity.class);
                                startActivity(intent);
                            }
                            else if (officeModuleInfo.getB_key().equals("message")) {
                                Intent intent = new Intent(getActivity(), NoticeListActivity.class);
                                startActivity(intent);
                            }
                            else if (officeModuleInfo.getB_key().equals("recipes")) {
                                Intent h5Intent = new Intent(getActivity(), MyWebViewActivity.class);
                                h5Intent.putExtra("URL",
                                        "http://wx.kidsapp.example/dailydiet/recipesIndex");
                                h5Intent.putExtra("H5", "h5");
                                startActivity(h5Intent);

                            }
                            else if (officeModuleInfo.getB_key().equals("monitor")) {
                                // The device screen opens only when a user is loaded and all four
                                // device fields (account, IP, port, password) are non-empty; if
                                // any is missing, a short toast tells the user to contact the
                                // school's administrator.
                                if (null != user
                                        && !TextUtils.isEmpty(user.getDevice_account())
                                        && !TextUtils.isEmpty(user.getDevice_ip())
                                        && !TextUtils.isEmpty(user.getDevice_port())
                                        && !TextUtils.isEmpty(user.getDevice_pwd())) {
                                    Intent intent = new Intent(getActivity(),
                                            DeviceListActivity1.class);
                                    startActivity(intent);
                                }
                                else {
                                    Toast.makeText(mContext, "视眼暂时失明，请联系园所管理员",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else {
                            // Generic web item: the page address and title both come from the
                            // server-sent item, and the share option is turned off.
                            Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
                            intent.putExtra("URL", officeModuleInfo.getB_url());
                            intent.putExtra("b_name", officeModuleInfo.getB_name());
                            intent.putExtra("hideShare", true);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        myGridView.setAdapter(mIconListAdapter);
    }

}
