/*
 * Password-reset screen that receives a phone number and a code in the Intent extras "mobile" and
 * "valCode". It shows the number and starts a 60-second resend countdown. The finish button
 * validates the code and both password fields, then posts a "changePwd" request. Tapping the
 * countdown after it reaches zero sends a "send" request for a new code. Network callbacks report
 * back only through mHandler message codes. Error text passes through the shared retMsg field,
 * which is written before the message is sent, and a successful change hands control to
 * ActivitiesUtil.againLogin.
 */
package com.talsarel.personreadbean.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import net.sf.json.JSONObject;

/**
 * 			找回密码界面(设置密码)
 */
@SuppressLint("NewApi")
public class UpdatePasswordActivity extends BaseActivity {

	/** 返回键 */
	@ViewInject(R.id.back_bt)
	private Button backBt;

	/** 验证码 */
	@ViewInject(R.id.val_code)
	private EditText val_code;

	/** 设置密码 */
	@ViewInject(R.id.new_pwd)
	private EditText new_pwd;

	/** 确认密码 */
	@ViewInject(R.id.confirm_pwd)
	private EditText confirm_pwd;
	
	/** 手机号码title */
	@ViewInject(R.id.mobile_title)
	private TextView mobile_title;
	
	/** 完成 */
	@ViewInject(R.id.finish)
	private TextView finish;
	
	/** 验证码倒计时 */
	@ViewInject(R.id.countdown)
	private TextView countdown;
	
	/** 请求验证码 */
	private String requestVerCodeMsg = "";
	
	/** 修改密码 */
	private String requestUpdatePwdMsg = "";
	
	/** 请求返回的错误信息 */
	private String retMsg = "";
	
	/** 请求返回的验证码 */
	private String valCode = "";
	
	/** 手机号码 */
	private  String  mobile = "";
	
	/** 计时器的秒数 */
	private int countDownSecond = 0;
	
	/**  频繁更新验证码 */
	private static final int MORE_THAN_THREE_TIMES_UPDATE = 120; 
	
	/**
	 * Schedules the countdown runnable once per second while seconds remain.
	 */
	private Handler handel = new Handler();
	/**
	 * Each tick subtracts one, updates the label and reposts itself. Starting from 60, the first
	 * tick shows 59 after one second, and the tick that reaches 0 clears the label and stops, so a
	 * resend becomes possible about 60 seconds after startTimer.
	 */
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			countDownSecond--;
			countdown.setText(String.valueOf(countDownSecond) + "秒内没收到，请重发");
			if (countDownSecond>0) {
				handel.postDelayed(run, 1000);
			}else {
				countdown.setText("");
				handel.removeCallbacks(run);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		
		// Injection must come before initVar, because initVar writes mobile_title and starts the
		// countdown label.
		ViewUtils.inject(this);
		try {
			initVar();
			initView();
			bindView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 更改密码
	@OnClick({R.id.finish})
	public void setPasswdTv(View view) {
		try {
			String valCodeContent = val_code.getText().toString();
			String newPwdContent = new_pwd.getText().toString();
			String confirmPwdContent = confirm_pwd.getText().toString();
			// Checks run in order and stop at the first failure: empty code, empty new password,
			// empty confirmation, then mismatch. For example, "abc" and "abd" pass the empty
			// checks but get the must-match toast, and no request is sent.
			if(valCodeContent == null || "".equals(valCodeContent)) {
				showToast("验证码不能为空");
			} else if(newPwdContent == null || "".equals(newPwdContent)){
				showToast("新密码不能为空");
			} else if(confirmPwdContent == null || "".equals(confirmPwdContent)) {
				showToast("确认密码不能为空");
			} else if(!newPwdContent.equals(confirmPwdContent)) {
				showToast("新密码和确认密码必须相同");
			} else {
				updatePwd(valCodeContent,newPwdContent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	 
	/**
	 * 	修改密码
	 */
	private void updatePwd(String valCodeContent,String newPwdContent) {
		boolean isNetWork = NetworkHelper.isNetworkAvailable(this);
		if(!isNetWork) {
			Toast.makeText(this, this.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
		} else {
			// The request body combines the Intent's phone number with the typed code and the new
			// password.
			requestUpdatePwdMsg = Md5Util.organizeUpdatePwdMsg(mobile,valCodeContent,newPwdContent);
			try {
				HttpUtils.loadJsonStringPost(this, "https://interface.example/mycen/interface3.0/member", requestUpdatePwdMsg, "changePwd",
						new HttpUtils.OnHttpListener() {
					
					@Override
					public void onHttpFail(VolleyError error) {
						// Transport failures and empty replies both map to 626001, the generic
						// server-error toast.
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
					
					@Override
					public <T> void onResponseJson(T response) {
						if (response != null && !"".equals(response)) {
							JSONObject jsonObject = JSONObject.fromObject(response);
							String ret_code = jsonObject.getString("ret_code");
							if("0000".equals(ret_code)) {
								Message msg = mHandler.obtainMessage(626062);
								mHandler.sendMessage(msg);
							} else {
								//请求失败
								retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(626008);
								mHandler.sendMessage(msg);
							}
						} else {
							//请求服务器异常
							Message msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 	获取验证码
	 * @param mobile	手机号码
	 */
	private void getVerCode(String mobile) {
		boolean isNetWork = NetworkHelper.isNetworkAvailable(this);
		if(!isNetWork) {
			Toast.makeText(this, this.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
		} else {
			requestVerCodeMsg = Md5Util.organizeValCodeMsg(mobile);
			try {
				HttpUtils.loadJsonStringPost(this, "http://interface.example/mycen/interface3.0/code", requestVerCodeMsg, "send",
						new HttpUtils.OnHttpListener() {
					
					@Override
					public void onHttpFail(VolleyError error) {
						Message msg = mHandler.obtainMessage(626001);
						mHandler.sendMessage(msg);
					}
					
					@Override
					public <T> void onResponseJson(T response) {
						if (response != null && !"".equals(response)) {
							JSONObject jsonObject = JSONObject.fromObject(response);
							String ret_code = jsonObject.getString("ret_code");
							if("0000".equals(ret_code)) {
								// A "0000" reply without ret_data is treated as the daily limit
								// and sent as code 120. When ret_data is present, its parsed
								// object travels in msg.obj with 626061.
								if(!jsonObject.containsKey("ret_data")) {
									mHandler.sendEmptyMessage(MORE_THAN_THREE_TIMES_UPDATE);
								} else {
									String retData = jsonObject.getString("ret_data");
									JSONObject jsonDateObject = JSONObject.fromObject(retData);
									Message msg = mHandler.obtainMessage(626061,jsonDateObject);
									mHandler.sendMessage(msg);
								}
							} else {
								//请求失败
								retMsg = jsonObject.getString("ret_msg");
								Message msg = mHandler.obtainMessage(626008);
								mHandler.sendMessage(msg);
							}
						} else {
							//请求服务器异常
							Message msg = mHandler.obtainMessage(626001);
							mHandler.sendMessage(msg);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 	绑定视图中的数据
	 */
	private void bindView() throws Exception{
	}

	/**
	 * 	初始化控件
	 */
	private void initView() throws Exception {
	}

	/**
	 * 	初始化变量
	 */
	private void initVar() throws Exception {
		// A missing extra yields null, and string concatenation then puts the word null into the
		// title.
		mobile = getIntent().getStringExtra("mobile");
		valCode = getIntent().getStringExtra("valCode");
		String mobileTitle = "你的手机号：<font color='#70c2f4'>" + mobile + "</font>";
		mobile_title.setText(Html.fromHtml(mobileTitle));
		// The countdown starts immediately, so no resend is possible during the first 60 seconds
		// on this screen.
		startTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dropping pending ticks stops run from writing to countdown after the activity is
		// destroyed.
		handel.removeCallbacks(run);
		super.onDestroy();
	}
	
	/**
	 * 	开启计时器
	 */
	public void startTimer(){
		countDownSecond = 60;
			if(countDownSecond <= 0) {
				countdown.setText("");
		} else {
			// Clearing pending ticks first keeps a single chain of run alive; a second chain would
			// make the label drop two seconds per second.
			handel.removeCallbacks(run);
			handel.postDelayed(run, 1000);
		}
	}
	
	/**
	 * 	重发验证码
	 */
	@OnClick({R.id.countdown})
	public void againSendValCode(View view) {
		try {
			// While seconds remain, the tap only reports the wait (at 42 it shows "请42秒后，再发送验证码");
			// at zero the countdown restarts before the new code is requested.
			if(countDownSecond > 0) {
				showToast("请" + countDownSecond + "秒后，再发送验证码");
			} else {
				startTimer();
				getVerCode(mobile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound to the looper of the thread that builds the activity, so the callbacks' results update
	 * views on that thread; any exception here is printed and the message is dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case MORE_THAN_THREE_TIMES_UPDATE://	一天频繁更新 （超过三次）
						showToast("一天最多只能发送三次");
						break;
					case 3001:// 开始发送请求
						 ProgressDialogUtil.startProgressBar(UpdatePasswordActivity.this, "加载中...");
						break;
					case 3002:// 请求结束
						 ProgressDialogUtil.stopProgressBar();
						break;
					case 626001: // 请求响应出错
						Toast.makeText(UpdatePasswordActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
						ProgressDialogUtil.stopProgressBar();
						break;
					case 626008: // 请求失败
						ProgressDialogUtil.stopProgressBar();
						Toast.makeText(UpdatePasswordActivity.this, retMsg, Toast.LENGTH_SHORT).show();
						break;
					case 626061: // 获取验证码成功
						JSONObject jsonObject = (JSONObject) msg.obj;
						if(jsonObject != null) {
							//获取验证码内容
							valCode = jsonObject.getString("code");
							val_code.setText(valCode);
						}
						break;
					case 626062://修改密码成功
						Toast.makeText(UpdatePasswordActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
						//重新登录
						ActivitiesUtil.againLogin(UpdatePasswordActivity.this);
						break;
					default:
						break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	@OnClick({R.id.back_bt})
	@Override
	public void onClick(View arg0) {
		// The back button only closes this screen.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
}
