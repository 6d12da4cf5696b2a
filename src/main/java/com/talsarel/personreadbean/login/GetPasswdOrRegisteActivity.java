/*
 * Hosts one of two flows chosen by the launching intent's action: "getpasswd" shows a
 * password-recovery fragment and "regist" shows a registration fragment, each with a matching
 * title. The back button reports a result code for the active flow and closes the screen.
 */
package com.talsarel.personreadbean.login;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.personreadbean.BaseFragmentActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.constant.MyIntentsCons;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@SuppressLint("NewApi")
public class GetPasswdOrRegisteActivity extends BaseFragmentActivity{

	@ViewInject(R.id.title)
	public TextView title;

	@ViewInject(R.id.back_bt)
	private Button backBt;
	
	/**
	 * Holds the launching intent's action; the back-button handler reads it again to pick the
	 * result code.
	 */
	private String action = null;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwd_registe);
		
		try {
			ViewUtils.inject(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		Intent data = getIntent();
		if(data != null){
			action = data.getAction();
			// A phone number passed under key "2" is handed on to the recovery fragment, which
			// reads the same key from its arguments.
			String phone = data.getStringExtra("2");
			
			if(action.equals("getpasswd")){//找回用户密码
				FragmentManager manage = getSupportFragmentManager();
				FragmentTransaction ft = manage.beginTransaction();
				GetpasswdFragment getpasswdFragment = new GetpasswdFragment();
				if(phone != null){
					Bundle temp = new Bundle();
					temp.putString("2", phone);
					getpasswdFragment.setArguments(temp);
				}
				
				// After recreation the fragment manager restores the fragment it already had, so
				// adding one here would show two stacked copies.
				if(savedInstanceState == null){
					ft.add(R.id.container, getpasswdFragment);
					ft.commit();
				}
				title.setText(getString(R.string.getpasswd));
			} else if(action.equals("regist")){//注册新用户
				FragmentManager manage = getSupportFragmentManager();
				FragmentTransaction ft = manage.beginTransaction();
				RegisteFragment registeFragment = new RegisteFragment();
				if(savedInstanceState == null){
					ft.add(R.id.container, registeFragment);
					ft.commit();
				}
				title.setText(getString(R.string.register));
			}
		}
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	@OnClick(R.id.back_bt)
	public void onClick(View view){
		// Each flow returns its own result code, so the caller can tell which screen was closed;
		// any other action finishes without setting a result.
		if(action.equals("getpasswd")){
			this.setResult(MyIntentsCons.ActivityResult.GETPASSWD_OK);
		} else if(action.equals("regist")){
			this.setResult(MyIntentsCons.ActivityResult.REGISTE_OK);
		}
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Runs on every fragment attach, so the action bar stays hidden whichever flow is shown.
		ActionBar bar = this.getActionBar();//应用信息去除头部标题栏
		if (bar != null) {
			bar.hide();
		}

		super.onAttachFragment(fragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
