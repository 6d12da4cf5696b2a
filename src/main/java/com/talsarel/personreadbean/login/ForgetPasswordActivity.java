/*
 * Runs the forgot-password step: it reads a phone number, checks it, posts a verification-code
 * request and, on success, opens UpdatePasswordActivity with that number and the returned code.
 * The network callback never touches views itself; it posts message codes to mHandler, which stops
 * the progress bar and then shows a toast or starts the next screen. The fields mobile, valCode
 * and retMsg are shared by the click handler, the callback and mHandler. A value such as retMsg
 * must be written before its message is posted, so the handler reads the current reply.
 */
package com.talsarel.personreadbean.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.sf.json.JSONObject;

@SuppressLint("NewApi")
public class ForgetPasswordActivity extends BaseActivity {	
	@ViewInject(R.id.number)
	private EditText mobileNumber;
	@ViewInject(R.id.back_bt)
	private Button backBt;
	@ViewInject(R.id.finish)
	private TextView finish;
	/**
	 * Message code for a "0000" reply with no ret_data key; mHandler shows the daily-limit toast
	 * for it.
	 */
	private static final int MORE_THAN_THREE_TIMES = 112;
	private String requestVerCodeMsg = "";
	private String requestUpdatePwdMsg = "";
	/**
	 * Holds the server's ret_msg from a failed reply; the callback stores it here, and mHandler
	 * reads it when handling 626008.
	 */
	private String retMsg = "";
	/**
	 * Starts as the intent's "mobile" extra and is replaced by the typed, space-stripped number on
	 * each request. mHandler forwards this value to UpdatePasswordActivity.
	 */
	private String mobile = "";
	private String valCode = "";
	private String valCodeMsg;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);		
		ViewUtils.inject(this);
		try {
			initVar();
			initView();
			bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing but toast when there is no network. Otherwise it shows a progress bar, builds
	 * the body with Md5Util.organizeValCodeMsg and posts it. The reply is routed by message code:
	 * "0000" with ret_data sends 626061 with the parsed ret_data as the object, "0000" without it
	 * sends MORE_THAN_THREE_TIMES, any other code sends 626008, and a null or empty reply sends
	 * 626001.
	 */
	private void getVerCode(String mobile) {
		if (NetworkHelper.isNetworkAvailable(this)) {
			ProgressDialogUtil.startProgressBar(this, "获取验证码...");
			requestVerCodeMsg = Md5Util.organizeValCodeMsg(mobile);			
			try {
				HttpUtils.loadJsonStringPost(
						this,
						"http://interface.service.example/mycen/interface3.0/code",
						requestVerCodeMsg, "send",
						new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {
								if (response != null && !"".equals(response)) {
									JSONObject jsonObject = JSONObject
											.fromObject(response);
									String ret_code = jsonObject.getString("ret_code");
									if ("0000".equals(ret_code)) {
										if (!jsonObject.containsKey("ret_data")) {/* 一天只能发三次 */
											mHandler.sendEmptyMessage(MORE_THAN_THREE_TIMES);
										} else {
											String retData = jsonObject.getString("ret_data");
											JSONObject jsonDateObject = JSONObject.fromObject(retData);
											Message msg = mHandler
													.obtainMessage(
															626061,
															jsonDateObject);
											mHandler.sendMessage(msg);
										}
									} else {
										// Written before the message is sent, so the handler
										// toasts this reply's text and not an older one.
										retMsg = jsonObject.getString("ret_msg");										
										Message msg = mHandler
												.obtainMessage(626008);
										mHandler.sendMessage(msg);
									}
								} else {
									Message msg = mHandler
											.obtainMessage(626001);
									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								Toast.makeText(
										ForgetPasswordActivity.this,
										getResources().getString(
												R.string.net_error),
										Toast.LENGTH_LONG).show();
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.net_error),
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Created during construction, so it is bound to the thread that builds the activity. Each
	 * message first stops the progress bar, so case 3001 starts it again after that stop.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.stopProgressBar();
			try {
            	switch(msg.what){
            	case 3001:
            		ProgressDialogUtil.startProgressBar(ForgetPasswordActivity.this, "加载中...");
            		break;
            	case 3002:
            		ProgressDialogUtil.stopProgressBar();
            		break;
            	case 626061:
            		JSONObject jsonObject = (JSONObject)msg.obj;
            		if (jsonObject != null) {
						// With a null object, valCode keeps its earlier value, which starts as an
						// empty string.
						valCode = jsonObject.getString("code");						
					}
            		
            		// Sets the shared MyApplication.forget_key_flag to "1" before
            		// UpdatePasswordActivity is started with the mobile and valCode extras.
            		MyApplication.forget_key_flag = "1";
            		Intent updatePasswdIntent = new Intent(ForgetPasswordActivity.this, UpdatePasswordActivity.class);
            		updatePasswdIntent.putExtra("mobile", mobile);
            		updatePasswdIntent.putExtra("valCode", valCode);
            		startActivity(updatePasswdIntent);
            		break;
            	case 626008:
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(ForgetPasswordActivity.this,
							retMsg,
							Toast.LENGTH_SHORT).show();
					break;
            	case 626062:
            		Toast.makeText(ForgetPasswordActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
            		break;
				case 626001:
					Toast.makeText(ForgetPasswordActivity.this,
							"请求服务器异常",
							Toast.LENGTH_LONG).show();
					ProgressDialogUtil.stopProgressBar();
					break;					
				case MORE_THAN_THREE_TIMES:
					showToast("一天最多只能发送三次");
					break;
            	} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void bindView() throws Exception {

	}

	private void initView() throws Exception {
		
	}

	/**
	 * mUser is fetched only when it is not already set. mobile may be null if the extra is absent,
	 * and it stays that way until requestVerCode overwrites it.
	 */
	private void initVar() throws Exception {
		if (mUser == null) {
			mUser = UserUtil.getmUser();
		}
		Intent dataIntent = getIntent();
		mobile = dataIntent.getStringExtra("mobile");
	}
	
	/**
	 * Bound to time_btn. It rejects an empty field, removes every space (for example "123 456 78"
	 * becomes "12345678") and calls getVerCode only if PreferencesHelper.checkPhoneNum accepts the
	 * result.
	 */
	@OnClick(R.id.time_btn)
	public void requestVerCode(View v) {
		try {
			mobile = mobileNumber.getText().toString();
			if (mobile == null || "".equals(mobile)) {
				showToast("手机号码不能为空");
			} else {
				mobile = mobile.replaceAll(" ", "");
				if (PreferencesHelper.checkPhoneNum(mobile)) {
					getVerCode(mobile);
				} else {
					showToast("请输入正确的手机格式");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound to back_bt through the annotation; it just closes this screen.
	 */
	@OnClick(R.id.back_bt)
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		return super.onKeyDown(key, event);
	}

}
