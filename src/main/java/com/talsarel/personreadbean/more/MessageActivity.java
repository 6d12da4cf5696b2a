/*
 * Hosts two message lists, school and system, in one container and switches between them from two
 * tab buttons. onCreate inflates the layout, has xUtils inject the buttons and click handlers, and
 * makes sure a school page exists under tag "school". The system page is created on the first tap
 * of its tab and from then on both pages are toggled with hide and show, so switching tabs never
 * rebuilds or reloads a list. MessageSystemFragment reports its count through
 * setSystemMessageCount, and finish() returns that count to the caller as the activity result.
 */
package com.talsarel.personreadbean.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.talsarel.personreadbean.BaseFragmentActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.constant.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MessageActivity extends BaseFragmentActivity {

	/**
	 * Kept so the tab handlers can hide one page and show the other; second stays null until the
	 * system tab is first tapped or a "system" page is restored.
	 */
	private MessageSchoolFragment first;
	private MessageSystemFragment second;
	
	/**
	 * Stays 0 unless the system page completes a load before the activity closes; finish() returns
	 * whatever value it holds.
	 */
	private int systemMessageCount = 0;
	
	public int getSystemMessageCount() {
		return systemMessageCount;
	}

	public void setSystemMessageCount(int systemMessageCount) {
		this.systemMessageCount = systemMessageCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		// Injection must run before bindView, which reads schoolBt and systemBt; without it both
		// are null.
		ViewUtils.inject(this);
		initVar();
		bindView();
		// 重建时取回已恢复的两页，不再另加
		first = (MessageSchoolFragment) getSupportFragmentManager().findFragmentByTag("school");
		second = (MessageSystemFragment) getSupportFragmentManager().findFragmentByTag("system");
		if (first == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			first = new MessageSchoolFragment();
			ft.add(R.id.container,first, "school");
			ft.commit();
		}
	}
	
	
	@OnClick(R.id.back_full_btn)
	public void back(View view){
		finish();
	}
	@ViewInject(R.id.yuanqu_bt)
	private Button schoolBt;
	@ViewInject(R.id.xitong_bt)
	private Button systemBt;
	@OnClick(R.id.yuanqu_bt)
	public void showSchool(View view){
		systemBt.setTextColor(getResources().getColor(R.color.red_send));
		schoolBt.setTextColor(getResources().getColor(R.color.white));
		schoolBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_left_1));
		systemBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_right));
		//fragment change
		if(second!=null){
			getSupportFragmentManager().beginTransaction().hide(second).show(first).commit();	
		}else{
			// Reached while no system page exists yet, so there is nothing to hide.
			getSupportFragmentManager().beginTransaction().show(first).commit();
		}
	}
	@OnClick(R.id.xitong_bt)
	public void showSystem(View view){
		systemBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_right_1));
		schoolBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_left));
		systemBt.setTextColor(getResources().getColor(R.color.white));
		schoolBt.setTextColor(getResources().getColor(R.color.red_send));
		//fragment change
		if(second==null){
			// The first tap adds the page under tag "system" in the same transaction that hides
			// school, so onCreate can find it by tag after a rebuild.
			second = new MessageSystemFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.container, second, "system").hide(first).show(second).commit();
		}else{
			getSupportFragmentManager().beginTransaction().hide(first).show(second).commit();
		}
	}



	private void bindView() {
		
		schoolBt.setTextColor(getResources().getColor(R.color.white));
		schoolBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.gd_left_1));
		
		// Focus recolours only the text, white while focused and red_user otherwise; backgrounds
		// change only on click.
		schoolBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					schoolBt.setTextColor(getResources().getColor(R.color.white));
				}else{
					schoolBt.setTextColor(getResources().getColor(R.color.red_user));
				}
			}
		});
		systemBt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					systemBt.setTextColor(getResources().getColor(R.color.white));
				}else{
					systemBt.setTextColor(getResources().getColor(R.color.red_user));
				}
			}
		});
	}

	private void initVar() {
	}
	
	
	@Override
	public void finish() {
		// Every close, including the back button, sends the count under extra key "9" with result
		// code UPDATE_NOREAD_COUNT, so the caller gets 0 if no system load finished.
		Intent data = new Intent();
		data.putExtra("9", systemMessageCount);
		setResult(Constant.ActivityResult.UPDATE_NOREAD_COUNT,data);
		super.finish();
	}
}
