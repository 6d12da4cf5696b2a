/*
 * About screen: xUtils ViewUtils.inject fills the @ViewInject fields and binds the @OnClick
 * methods, so it must run after setContentView and before bindView touches any view. It shows the
 * installed version name, opens the user agreement in an in-app web view, offers a confirm dialog
 * before calling the hotline, and checks for updates. checkVersion sends the request through
 * CheckUpdateAction. A worker thread stores down_url and version in both downLoadUrl and mAction,
 * then sends CHECK_UPDATE to mHandler. The handler compares versions and, when the server is
 * newer, switches the row into its "new version" state. The visibility of checkVersionTv acts as
 * the state flag: visible means check, hidden means download.
 */
package com.talsarel.personreadbean.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.talsarel.personreadbean.httpAction.CheckUpdateAction;
import com.talsarel.personreadbean.service.UpdateVersionService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(value = R.id.number)
	private TextView number;//客服热线按钮
	@ViewInject(R.id.version_tv)
	private TextView versionTv;//版本编号
	@ViewInject(R.id.tubiao)
	private ImageView tubiao;//图标

	/**
	 * parentId makes xUtils search for the view inside title_layout rather than the whole layout.
	 */
	@ViewInject(parentId = R.id.title_layout, value = R.id.back_bt)
	private Button backBt;//返回按钮
	@ViewInject(parentId = R.id.title_layout, value = R.id.right_bt)
	private ImageButton rightBt;//标题栏右侧按钮
	@ViewInject(parentId = R.id.title_layout, value = R.id.title)
	private TextView title;//标题

	/**
	 * Filled by initVar from the package info; stays "" if the package lookup fails.
	 */
	private String versionNameString = null;
	@ViewInject(R.id.image_flage)
	private ImageView iv;
	@ViewInject(R.id.down_tv)
	private TextView downTv;
	@ViewInject(R.id.check_version_tv)
	private TextView checkVersionTv;
	@ViewInject(R.id.new_version_tv)
	private TextView newVersionTv;
	@ViewInject(R.id.check_version_lay)
	private RelativeLayout downLay;
	@ViewInject(R.id.tiaokuan_tv)
	private TextView tiaokuanTv;
	/**
	 * Null until a successful check writes down_url; down() starts a download only when this is
	 * non-null.
	 */
	private String downLoadUrl = null;
	private CheckUpdateAction mAction;

	/**
	 * Display form of the hotline for the dialog title; numberphone holds the digits actually
	 * dialed, so the two must be changed together.
	 */
	private String numberString = "400-000-0000";
	private String numberphone = "4000000000";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		ViewUtils.inject(this);

		initVar();
		bindView();
	}

	//跳转到用户协议
	@OnClick(value = R.id.tiaokuan_tv)
	public void tiaokuan(View v) {
		// The page address is handed to MyWebViewActivity under the extra key "URL".
		String url = "http://www.vendor.example/web_dpage/agree.html";
		Intent intent = new Intent(this, MyWebViewActivity.class);
		intent.putExtra("URL", url);
		startActivity(intent);
	}

	//客服热线
	@OnClick(value = R.id.number)
	public void number(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("客服热线(" + numberString + ")")
				.setMessage("是否确认拨打")
				.setPositiveButton("拨打",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// ACTION_CALL dials immediately, with no dialer screen; without
								// the CALL_PHONE permission startActivity throws
								// SecurityException.
								Intent intent = new Intent(
										"android.intent.action.CALL", Uri
												.parse("tel:" + numberphone));
								startActivity(intent);

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {

					}

				});
		;
		builder.create().show();

	}

	//返回按钮
	@OnClick(value = R.id.back_bt)
	public void back(View v) {
		finish();
	}

	/**
	 * 检查版本，有新版本时下载更新
	 *
	 * @param v
	 */
	@OnClick(value = R.id.check_version_lay)
	public void down(View v) {
		// The row is disabled only while this method runs; checkVersion returns as soon as the
		// request is queued, so the row is re-enabled before the reply arrives.
		v.setEnabled(false);
		// Visible check text means no newer version is known yet; CHECK_UPDATE hides it once a
		// newer version is found.
		if (checkVersionTv.isShown()) {
			checkVersion();
		} else {
			if (downLoadUrl != null) {
				Toast.makeText(this, "正在下载中", Toast.LENGTH_SHORT).show();

				final Intent updateIntent = new Intent(AboutActivity.this,
						UpdateVersionService.class);
				updateIntent.putExtra("downUrl", downLoadUrl);
				getApplicationContext().startService(updateIntent);
				// Restores the initial check state, so the next tap checks again instead of
				// starting a second download.
				checkVersionTv.setVisibility(View.VISIBLE);
				newVersionTv.setVisibility(View.INVISIBLE);
				iv.setVisibility(View.INVISIBLE);
				downTv.setVisibility(View.INVISIBLE);
			}

		}
		v.setEnabled(true);
	}

	private void checkVersion() {
		// When the network flag is false, what=0 triggers the no-network toast and nothing is
		// sent.
		if (FamilyConstant.Net_STATUS) {
			// what=1 shows the wait dialog; CHECK_UPDATE, the two HTTP error codes and onHttpFail
			// each stop it.
			mHandler.sendMessage(mHandler.obtainMessage(1));
			// The params map configures mAction, and jsonrequest carries the same two fields as
			// the body, plus the token when a user is logged in.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("client", "personal");
			params.put("tag", "android");

			mAction = new CheckUpdateAction();
			mAction.setRequestParameters(params);
			JSONObject jsonrequest = new JSONObject();
			try {
				jsonrequest.put("client", "personal");
				jsonrequest.put("tag", "android");
				User user = UserUtil.getmUser();
				if (user != null) {
					jsonrequest.put("token", user.getToken());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtils.loadJson2Post(this, mAction.toJson(), jsonrequest,
					new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(final T response) {
							// Parsing runs on a new thread. downLoadUrl and mAction are written
							// here and read on the UI thread only after the message is handled.
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (response != null) {
										JSONObject jsonObject = (JSONObject) response;
										String result = jsonObject.optString("result");
										// The result "0" means success. optString returns "" for a
										// missing key, so an absent version or down_url is stored
										// as "", not null.
										if ("0".equals(result)){
											downLoadUrl = jsonObject.optString("down_url");
											mAction.setDown_url(downLoadUrl);
											String versionreque = jsonObject.optString("version");
											mAction.setVersion(versionreque);
											mHandler.sendMessage(mHandler.obtainMessage(CHECK_UPDATE));
										} else {
											mHandler.sendMessage(mHandler.obtainMessage(Constant.HTTP_RESPONSE_EXCEPTION));
										}
									} else {
										mHandler.sendMessage(mHandler.obtainMessage(Constant.HTTP_NO_RESPONSE));
									}
								}
							}).start();
						}

						@Override
						public void onHttpFail(VolleyError error) {
							ProgressDialogUtil.stopProgressBar();
							Toast.makeText(
									AboutActivity.this,
									getResources().getString(R.string.net_error),
									Toast.LENGTH_LONG).show();
						}
					});
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(0));
		}
	}

	private void bindView() {
		// The version label is the app name prefix followed by the version name read in initVar.
		versionTv.setText("童印" + versionNameString);
		title.setText("关于童印");
		rightBt.setVisibility(View.INVISIBLE);

		// 图标宽高设为屏幕宽度的五分之一

		tubiao.getLayoutParams().width = OtherUtil.getDisplay(this)[0] / 5;
		tubiao.getLayoutParams().height = OtherUtil.getDisplay(this)[0] / 5;
	}

	private void initVar() {
		versionNameString = "";
		try {
			// A failed lookup is only printed, so versionNameString keeps the "" set just above.
			versionNameString = getPackageManager().getPackageInfo(
					"com.talsarel.personreadbean", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_bt:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Message code sent by the update-check worker thread after a successful reply.
	 */
	private static final int CHECK_UPDATE = 1000;
	/**
	 * 处理界面消息的handler
	 */
	private MyHandler mHandler = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(AboutActivity.this, getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
					break;
				case 1:
					ProgressDialogUtil.startProgressBar(AboutActivity.this,
							getResources().getString(R.string.wait));
					break;
				case 2:
					ProgressDialogUtil.stopProgressBar();
					break;
				case Constant.HTTP_NO_RESPONSE:
				case Constant.HTTP_RESPONSE_EXCEPTION:
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(AboutActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
					break;
				case CHECK_UPDATE:
					ProgressDialogUtil.stopProgressBar();
					// The installed version name is read again here and compared against the
					// version the server returned.
					String curerntVerName = OtherUtil.getVerName(AboutActivity.this, "com.talsarel.personreadbean");
					if (mAction.getVersion() == null) {
						Toast.makeText(AboutActivity.this, "当前已是最新版本",
								Toast.LENGTH_LONG).show();
						return;
					}
					// A positive compareVersion result means the server version is newer: the
					// check text is hidden and the new version, its icon and the download hint are
					// shown.
					if (MainActivity.compareVersion(mAction.getVersion(), curerntVerName) > 0) {
						// Copied back from mAction so the next tap on the row starts the download
						// with this URL.
						downLoadUrl = mAction.getDown_url();
						checkVersionTv.setVisibility(View.INVISIBLE);
						newVersionTv.setVisibility(View.VISIBLE);
						iv.setVisibility(View.VISIBLE);
						downTv.setVisibility(View.VISIBLE);
						newVersionTv.setText(mAction.getVersion());
					} else {
						Toast.makeText(AboutActivity.this, "当前已是最新版本",
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}
		}
	};
}
