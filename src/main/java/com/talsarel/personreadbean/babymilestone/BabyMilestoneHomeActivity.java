/*
 * Home screen for the baby milestone feature. It fills a header with the signed-in user's name,
 * birthday and avatar, and sets up a two-page ViewPager of a milestone fragment and an album
 * fragment. It also wires buttons for going back, creating a milestone and opening
 * BabyPlayActivity. The pager adapter keeps references to both fragments so results from child
 * activities can be passed to them in onActivityResult.
 */
package com.talsarel.personreadbean.babymilestone;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.BaseFragment;
import com.talsarel.personreadbean.BaseFragmentActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.babymilestone.bean.MilestoneInfo;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CircleImageView;
import com.talsarel.personreadbean.common.view.PagerSildingTabView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 宝贝里程碑首页
 * 
 */
public class BabyMilestoneHomeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_bt)
	private ImageView m_back;// 返回
	@ViewInject(R.id.faceImg)
	private CircleImageView m_faceImg;// 头像
	@ViewInject(R.id.tvName)
	private TextView m_tvName;// 昵称
	@ViewInject(R.id.birthday)
	private TextView m_birthday;// 生日
	@ViewInject(R.id.tabs)
	private PagerSildingTabView m_tabs;// 简单tab
	@ViewInject(R.id.pager)
	private ViewPager m_pager;
	@ViewInject(R.id.milestone_more_img)
	private ImageView m_milestone_more_img;
	@ViewInject(R.id.btH5Img)
	private ImageView m_btH5Img;//H5游戏入口

	@ViewInject(R.id.textView1)
	private TextView m_textView1;

	private User user;
	/**
	 * Both fragment references stay null until the pager creates or restores the pages, which is
	 * why every use checks for null.
	 */
	private MilestoneFragment milestoneFragment;// 里程碑
	private AlbumMilestoneFirstFragment albumMilestoneFragment;// 相册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_baby_milestone);
		ViewUtils.inject(this);
		initVar();
		bindView();
		initView();
	}

	private void initView() {
	}

	private void initVar() {
	}

	private void bindView() {
		// The user read here is kept in the field for the rest of the activity.
		user = UserUtil.getmUser(this);
		m_tvName.setText(user.getUname());
		String birthday = user.getBirthday();
		if (!TextUtils.isEmpty(birthday)) {
			// The first two hyphens become 年 and 月 and 日 is appended, so a Y-M-D string reads
			// Y年M月D日.
			m_birthday.setText(birthday.replaceFirst("-", "年").replaceFirst("-",
					"月")
					+ "日");
		} else {
			m_birthday.setText("");
		}
		ImageLoaderUtils.displayNetFaceImage(user.getFace(), m_faceImg,
				new AnimateFirstDisplayListener());
		m_pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		m_tabs.setViewPager(m_pager);
		setm_tabsValue();
		m_back.setOnClickListener(this);
		m_milestone_more_img.setOnClickListener(this);
		m_btH5Img.setOnClickListener(this);
		
		String type = getIntent().getStringExtra("TYPE_MILESTONE");
		if(TextUtils.isEmpty(type)){
		}
	}

	/**
	 * 设置导航参数
	 *
	 */
	private void setm_tabsValue() {
		// Metrics convert dp and sp to pixels: at density 3, the 1dp underline is 3px and the 2dp
		// indicator 6px.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 设置Tab是自动填充满屏幕的
		m_tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		m_tabs.setDividerColor(0x00000000);
		// 设置Tab底部线的高度
		m_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		m_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		m_tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, dm));
		// 设置tab文字颜色
		m_tabs.setTextColor(getResources().getColor(R.color.gray));
		// 设置Tab Indicator的颜色
		m_tabs.setIndicatorColor(Color.parseColor("#fea855"));
		// 设置选中Tab文字的颜色
		m_tabs.setSelectedTextColor(Color.parseColor("#000000"));
		// 取消点击Tab时的背景色
		m_tabs.setTabBackground(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:// 返回
			this.finish();
			break;
		// Started with request code 1 so that onActivityResult can route the outcome to the
		// milestone fragment.
		case R.id.milestone_more_img:// 创建里程碑
			Intent intent = new Intent(this, AddMilestoneAcitvity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btH5Img:
			Intent intent2 = new Intent(this, BabyPlayActivity.class);//H5游戏入口
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 接收创建里程碑和删除相册的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == 1) {// 创建里程碑
			// Result 2 carries the new MilestoneInfo, which is added to the list; result 2000
			// makes the fragment reload everything instead.
			if (resultCode == 2) {
				MilestoneInfo milestoneInfo = (MilestoneInfo)intent.getSerializableExtra("CREATER_MILESTONES_OK");
				if (milestoneFragment != null && milestoneInfo != null) {
					milestoneFragment.creatOkNotificationData(milestoneInfo);
				}
			}
			if (resultCode == 2000) {
				if (milestoneFragment != null) {
					milestoneFragment.updateData();
				}
			}
		} else if (requestCode == 3) {// 删除成功
			if (resultCode == 2000 && albumMilestoneFragment != null && intent != null) {
				// The deleted album's position defaults to -1 when the extra is absent. Returning
				// here skips super for this case; every other result goes on to super.
				int pos = intent.getIntExtra("INTENT_DATA_MILESTONES_POSITION", -1);//相册删除成功
				albumMilestoneFragment.delteUpdate(pos);
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Two pages, titled from the array; page 0 is the milestone list and page 1 the album.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "里程", "相册"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter can reattach fragments restored by the FragmentManager without
			// calling getItem, so the references are also captured here.
			Object obj = super.instantiateItem(container, position);
			if (obj instanceof MilestoneFragment) {
				milestoneFragment = (MilestoneFragment) obj;
			} else if (obj instanceof AlbumMilestoneFirstFragment) {
				albumMilestoneFragment = (AlbumMilestoneFirstFragment) obj;
			}
			return obj;
		}

		@Override
		public Fragment getItem(int position) {
			// Existing fragments are reused. The milestone page receives the TYPE_MILESTONE extra
			// from the starting intent, and a position outside 0–1 returns null.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if (milestoneFragment == null) {
					milestoneFragment = new MilestoneFragment(getIntent().getStringExtra("TYPE_MILESTONE"));
				}
				fragment = milestoneFragment;
				break;
			case 1:
				if (albumMilestoneFragment == null) {
					albumMilestoneFragment = new AlbumMilestoneFirstFragment();
				}
				fragment = albumMilestoneFragment;
				break;
			}
			return fragment;
		}
	}

}
