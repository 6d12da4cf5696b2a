/*
 * Lets a user sign in with an invite code alone, or switch back to the other login page. The typed
 * code goes through UserUtil.login as the user name with an empty password, and the reply reaches
 * mHandler, which opens MainActivity when LoginAction reports "0" and otherwise shows its message.
 * Each handled reply stores the code under key "2" in the "FILE_LOGIN" preferences. initVar reads
 * that key back when the fragment has arguments, while a recreated fragment reads key "2" from its
 * saved state instead.
 */
package com.talsarel.personreadbean.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.httpAction.LoginAction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 邀请码登录界面
 */
public class SecondFragment extends Fragment {

	/** 邀请码视图控件 */
	@ViewInject(R.id.invite_code_edt)
	private EditText inviteCodeEdt;
	@ViewInject(R.id.login_invite_ibt)
	private ImageButton loginFromInviteIbtn;
	@ViewInject(R.id.login_bt)
	private Button loginInviteBt;
	
	/** 邀请码 */
	private String inviteCode = null;
	/**
	 * Application context captured in onAttach and used for toasts, preferences and the
	 * LoginAction.
	 */
	private Context appContext;
	/**
	 * Created lazily on the first submit and reused for later attempts; mHandler reads its result
	 * fields, so it must exist before a reply arrives.
	 */
	private LoginAction mLoginAction = null;
	
	private boolean isRestore = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_login_page2, container, false);
		ViewUtils.inject(this,view);
		return view;
	}
	@OnClick({R.id.login_invite_ibt})
	public void loginFromInviteIbtn(View view){
		// Replaces this page in R.id.container with a new FirstFragment, using the
		// login_page_in1/out1 animations and passing it the argument "1" = true.
		FragmentTransaction ft = this.getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.login_page_in1, R.anim.login_page_out1);
		FirstFragment first = new FirstFragment();
		Bundle data = new Bundle();
		data.putBoolean("1", true);
		first.setArguments(data);
		ft.replace(R.id.container, first);
		ft.commit();
		//通知activity切换了当前分页
		((LoginActivity)getActivity()).setContentFragment(first);
	}
	@OnClick({R.id.login_bt})
	public void login(View view){
		login();
	}
	
	@Override
	public void onPause()
	{
		isRestore = false;
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	};

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	};
	@Override
	public void onAttach(Activity activity)
	{
		/* 初始化应用上下文 */
		appContext = getActivity().getApplicationContext();
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// A non-null bundle means the fragment is being recreated, so the saved code takes
		// priority over the preferences copy.
		if (savedInstanceState != null)
		{
			isRestore = true;
			restoreAndInit(savedInstanceState);//恢复原先的状态（activity资源优先）
		}
		else
		{
			initVar();//默认初始化变量
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化变量
	 */
	private void initVar()
	{
		Bundle data = getArguments();
		// The stored code is loaded only when arguments were supplied; with no arguments
		// inviteCode stays null and the field keeps its layout text.
		if (data != null)
		{
			// 读取上次保存的邀请码
			inviteCode = appContext.getSharedPreferences("FILE_LOGIN", Context.MODE_PRIVATE).getString("2", "");
		}
		if (inviteCode!=null && !inviteCode.equals("")) {
			inviteCodeEdt.setText(inviteCode);
		}
	}

	/**
	 * 应用恢复前的状态和数据初始化
	 */
	private void restoreAndInit(Bundle savedInstanceState)
	{
		// 读取保存的邀请码
		inviteCode = savedInstanceState.getString("2");
		if (inviteCode != null && !inviteCode.equals("")) {
			inviteCodeEdt.setText(inviteCode);
		}
	}

	@SuppressWarnings("unchecked")

	private void login()
	{
		// Read again at submit time so that the handler can refill and store exactly what was
		// sent.
		inviteCode = inviteCodeEdt.getText().toString();
		
		// 提交数据进行验证
		if (TextUtils.isEmpty(inviteCode)) {
			// Null or zero-length input only shows the input_empty toast, and no request is made.
			Toast.makeText(appContext, appContext.getString(R.string.input_empty), Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("userName", inviteCode);
			parameters.put("password", "");
			if (mLoginAction == null) {
				mLoginAction = new LoginAction(appContext);
			}
			UserUtil.login(appContext, mHandler, parameters, mLoginAction);
		}
	}
	/** 登陆后返回得到的数据 */
	private MyHandler mHandler = new MyHandler(true)
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// -1 is the only code handled here as a finished login reply; any other code is
				// only passed on to MyHandler.
				case -1:
					if (mLoginAction.getResult()!= null &&mLoginAction.getResult().equals("0")) {
						// The fragment may already be detached when the reply arrives, so host is
						// checked before MainActivity is started and the login screen is finished.
						Activity host = getActivity();
						if (host != null) {
							Intent toMainAct = new Intent(host,MainActivity.class);
						    host.startActivity(toMainAct);
						    host.finish();
						}
					}else {
						inviteCodeEdt.setText(inviteCode);
						//不成功时回填输入的值
						Toast.makeText(appContext, mLoginAction.getResultMsg(), Toast.LENGTH_SHORT).show();
					}
					// Runs on success and on failure alike, so the last submitted code is always
					// the one initVar shows next time.
					appContext.getSharedPreferences("FILE_LOGIN", Context.MODE_PRIVATE).edit().putString("2", inviteCode).commit();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

}
