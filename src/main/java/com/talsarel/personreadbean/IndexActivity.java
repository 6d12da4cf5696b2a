/*
 * Main tabbed screen: a ViewPager holds four fragments (organization, dynamic, information, more),
 * kept in step with four radio buttons. Buttons select pages, and page changes check the matching
 * button. onCreate starts the upload service, turns off Umeng's automatic activity tracking, and
 * asks the server for the latest version; the reply reaches mHandler as CHECK_UPDATE and may open
 * an update dialog. The "page_key" and "pushFlag" extras choose the starting page. onResume sends
 * the user to login when UserUtil holds no user, and Back steps back in the information tab's web
 * view or offers to quit.
 */
package com.talsarel.personreadbean;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.talsarel.personreadbean.adapter.MainPagerAdapter;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.dynamic.DynamicFragment;
import com.talsarel.personreadbean.httpAction.CheckUpdateAction;
import com.talsarel.personreadbean.index.OrganizationFragment;
import com.talsarel.personreadbean.informamtion.InformationFragment;
import com.talsarel.personreadbean.login.LoginActivity;
import com.talsarel.personreadbean.more.MoreFragment;
import com.talsarel.personreadbean.service.UpdateVersionService;
import com.talsarel.personreadbean.upload.UploadService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = IndexActivity.class.getSimpleName();

	private RadioButton mDynamicBtn;
	private RadioButton mInformationBtn;
	private RadioButton mOrgBtn;
	private ViewPager mIndexContentPager;
	private ArrayList<Fragment> fragmentsList;
	private User mUser;

	private RadioButton mMoreBtn;

	private Dialog mExitDialog;

	/**
	 * Message code that makes mHandler open the exit dialog.
	 */
	private static final int HANDLE_POP_EXIT_DIALOG = 11;

	public static final int REQUEST_CODE_IMPORT_LOCAL_PICS = 1;
	/**
	 * 是否是第一次
	 */
	public static boolean isFirst = true;
	/**
	 * what value of the version-check reply; the what=1 message sent in checkVersion matches no
	 * case and falls to default.
	 */
	private static final int CHECK_UPDATE = 1000;
	private CheckUpdateAction mAction;
	/**
	 * Filled from the reply only when the server version is newer, then passed to
	 * UpdateVersionService as "downUrl".
	 */
	private String downLoadUrl = null;
	private String newVerName = "";
	private String testError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		UploadService.startServer(this);
		// 关闭默认的页面跟踪
		MobclickAgent.openActivityDurationTrack(false);
		/* 检查更新 */
		checkVersion();
		// Order matters: initVar builds fragmentsList and initView finds the pager and buttons,
		// and bindView needs both.
		initVar();
		initView();
		bindView();
	}

	/**
	 * With the network flag set, it sends the request with client=personal and tag=android.
	 * ActionsManageUtil later delivers a CHECK_UPDATE message to mHandler. Offline, only
	 * Constant.NO_NET is sent to mHandler.
	 */
	private void checkVersion() {
		if (Constant.Net_STATUS) {
			mHandler.sendMessage(mHandler.obtainMessage(1));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("client", "personal");
			params.put("tag", "android");
			// The CHECK_UPDATE branch reads the version and down_url from this same mAction
			// instance, so it must not be replaced before the reply arrives.
			mAction = new CheckUpdateAction();
			mAction.setRequestParameters(params);
			ActionsManageUtil.getInstance().requestServerWithMsg(mAction,
					mHandler, mHandler.obtainMessage(CHECK_UPDATE));
		} else {
			mHandler.sendMessage(mHandler
					.obtainMessage(Constant.NO_NET));
		}
	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that builds the
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLE_POP_EXIT_DIALOG:
				/* 弹出退出对话框 */
				popExitDialog();
				break;
			case CHECK_UPDATE:
				// 版本比较
				String curerntVerName = getVerName(IndexActivity.this);
				// A positive result from compareVersion (server version first, installed second)
				// leads to the update dialog; zero or negative does nothing.
				if (MainActivity.compareVersion(mAction.getVersion(), curerntVerName) > 0) {
					downLoadUrl = mAction.getDown_url();
					newVerName = mAction.getVersion();
					doNewVersionUpdate();
				}

			// CHECK_UPDATE continues into default, which only breaks.
			default:
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent here and in onResume reads the new page_key
		// and pushFlag extras.
		setIntent(intent);

		Intent data = getIntent();
		/** 先判断是哪个从fragment打开的此页面 **/
		if (data != null) {
			String pageKeyStr = data.getStringExtra("page_key");
			Log.d(TAG, "pageKeyStr :" + pageKeyStr);
			// "1" or "2" opens page 2 (information); any other value, or no value, opens page 0.
			if (pageKeyStr != null) {
				if (pageKeyStr.equals("1")) {
					mIndexContentPager.setCurrentItem(2, false);
				} else if (pageKeyStr.equals("2")) {
					mIndexContentPager.setCurrentItem(2, false);
				} else if (pageKeyStr.equals("3")) {
					mIndexContentPager.setCurrentItem(0, false);
				} else if (pageKeyStr.equals("4")) {
					mIndexContentPager.setCurrentItem(0, false);
				} else if (pageKeyStr.equals("5")) {
					mIndexContentPager.setCurrentItem(0, false);
				} else {
					mIndexContentPager.setCurrentItem(0, false);
				}
			} else {
				mIndexContentPager.setCurrentItem(0, false);
			}
		}
	}

	private void bindView() {
		mIndexContentPager.setAdapter(new MainPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		mOrgBtn.setChecked(true);
		// This replaces the limit of 4 set in initView; ViewPager raises values below 1 to 1.
		mIndexContentPager.setOffscreenPageLimit(0);
		mIndexContentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.v(TAG, "--- onPageSelected arg0: " + position);

				// Page indices follow the order of fragmentsList: 0 organization, 1 dynamic, 2
				// information, 3 more.
				switch (position) {
				case 0:
					mOrgBtn.setChecked(true);
					break;
				case 1:
					mDynamicBtn.setChecked(true);
					break;
				case 2:
					mInformationBtn.setChecked(true);
					break;
				case 3:
					mMoreBtn.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				Log.v(TAG, "--- onPageScrolled arg0: " + position + "arg1 :"
						+ positionOffset + "arg2 :" + positionOffsetPixels);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.v(TAG, "--- onPageScrollStateChanged arg0: " + state);
			}
		});

		Intent data = getIntent();
		/** 先判断是哪个从fragment打开的此页面 **/
		if (data != null) {
			String pageKeyStr = data.getStringExtra("page_key");
			Log.d(TAG, "pageKeyStr :" + pageKeyStr);
			if (pageKeyStr != null) {
				if (pageKeyStr.equals("1")) {
					mIndexContentPager.setCurrentItem(2, false);
				} else if (pageKeyStr.equals("2")) {
					mIndexContentPager.setCurrentItem(2, false);
				} else if (pageKeyStr.equals("3")) {
					mIndexContentPager.setCurrentItem(0, false);
				} else if (pageKeyStr.equals("4")) {
					mIndexContentPager.setCurrentItem(0, false);
				} else if (pageKeyStr.equals("5")) {
					mIndexContentPager.setCurrentItem(0, false);
				} else {
					mIndexContentPager.setCurrentItem(0, false);
				}
			} else {
				mIndexContentPager.setCurrentItem(0, false);
			}
		} else {
			mIndexContentPager.setCurrentItem(0, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a logout made elsewhere is noticed when the user returns
		// here.
		mUser = UserUtil.mUser;
		if (mUser == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			String pageKeyStr = getIntent().getStringExtra("page_key");
			// LoginActivity is started only when a page_key is present, and it receives that key;
			// finish happens either way.
			if (pageKeyStr != null) {
				intent.putExtra("page_key", pageKeyStr);
				Log.d(TAG, "before finish page_key :" + pageKeyStr);
				startActivity(intent);
			}
			finish();
		}
		// finish() does not return from this method, so this check still runs when the user is
		// null.
		String pushFlag = getIntent().getStringExtra("pushFlag");
		// Checked on every resume, so page 1 is selected again for as long as the intent carries
		// "dynamic".
		if ("dynamic".equals(pushFlag)) {
			mIndexContentPager.setCurrentItem(1, false);
		}
	}

	@Override
	public void onClick(View v) {
		// Selecting a page fires onPageSelected, which checks the matching radio button.
		switch (v.getId()) {
		case R.id.btn_more:
			mIndexContentPager.setCurrentItem(3, false);
			break;
		case R.id.btn_org:
			mIndexContentPager.setCurrentItem(0, false);
			break;
		case R.id.btn_dynamic:
			mIndexContentPager.setCurrentItem(1, false);
			break;
		case R.id.btn_information:
			mIndexContentPager.setCurrentItem(2, false);
			break;
		}
	}

	private void initVar() {
		Intent data = getIntent();
		if (data != null) {
			// Loads the stored user; this happens only when the activity has an intent.
			mUser = UserUtil.getUser(this);
		}

		// 用于存储获取手机的长宽
		int width;
		int height;

		// ---------------------取得屏幕的长宽-------------------//
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);

		width = dm.widthPixels;
		height = dm.heightPixels;
		Log.v(TAG, "width :" + width + "height :" + height);

		Fragment organizationFg = new OrganizationFragment();
		Fragment dynamicFg = new DynamicFragment();
		Fragment infomationFg = new InformationFragment();
		Fragment moreFg = new MoreFragment();

		// The insertion order sets the page indices that onClick, onPageSelected and onKeyDown
		// rely on; index 2 is cast to InformationFragment.
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(organizationFg);
		fragmentsList.add(dynamicFg);
		fragmentsList.add(infomationFg);
		fragmentsList.add(moreFg);
		Bundle temp = new Bundle();

		temp.putSerializable("8", mUser);
	}

	private void initView() {
		mIndexContentPager = (ViewPager) findViewById(R.id.viewPager_main_content);
		mIndexContentPager.setOffscreenPageLimit(4);

		mOrgBtn = (RadioButton) findViewById(R.id.btn_org);
		mDynamicBtn = (RadioButton) findViewById(R.id.btn_dynamic);
		mInformationBtn = (RadioButton) findViewById(R.id.btn_information);
		mMoreBtn = (RadioButton) findViewById(R.id.btn_more);

		mOrgBtn.setOnClickListener(this);
		mDynamicBtn.setOnClickListener(this);
		mInformationBtn.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity's window goes away, so the dialog does not outlive it.
		if (mExitDialog != null && mExitDialog.isShowing()) {
			mExitDialog.dismiss();
		}
		super.onDestroy();
	}

	private void popExitDialog() {
		// Built once and reused; later calls only show it again.
		if (mExitDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(IndexActivity.this)
					.setTitle("提示").setMessage("确定退出应用吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Finishes this screen and then calls ActivitiesUtil.quitApp; the "否"
							// button has no listener and only closes the dialog.
							finish();
							ActivitiesUtil.quitApp();
						}
					}).setNegativeButton("否", null);

			mExitDialog = builder.create();
		}

		// The showing check keeps repeated Back presses from reopening the dialog, and exceptions
		// from show are ignored.
		if (!mExitDialog.isShowing()) {
			try {
				mExitDialog.show();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here (ret stays true); other keys go to the superclass.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (mIndexContentPager.getCurrentItem() == 2) {

				InformationFragment fragment = (InformationFragment) fragmentsList
						.get(2);
				// The browser field is checked for null before use, and Back goes to web history
				// first, then to the exit dialog.
				WebView webView = fragment.browser;
				if (null != webView && webView.canGoBack()) {
					webView.goBack();
				} else {
					popExitDialog();
				}
			} else {
				popExitDialog();
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;

	}

	public void doNewVersionUpdate() {
		String verName = getVerName(this);
		// Builds the message "当前版本:<installed>, 发现新版本:<newVerName>, 是否更新?".
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		sb.append(", 是否更新?");

		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(sb.toString())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Update", "yes");
						// The service is started through the application context and receives the
						// URL taken from the server reply.
						Intent updateIntent = new Intent(IndexActivity.this,
								UpdateVersionService.class);
						updateIntent.putExtra("downUrl", downLoadUrl);
						// 启动服务
						getApplication().startService(updateIntent);
					}
				})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		// Marks the dialog as a normal application window.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		dialog.show();
	}

	/**
	 * 获取程序的版本号
	 */
	public String getVerName(Context context) {
		// Stays "" when the package lookup throws NameNotFoundException.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No request code is handled here; results go only to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
