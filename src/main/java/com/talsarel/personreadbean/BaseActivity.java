/*
 * Base for ordinary screens: each instance registers with ActivitiesUtil when created and
 * unregisters when destroyed, and subclasses get an empty click handler to override plus a short
 * toast helper.
 */
package com.talsarel.personreadbean;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.talsarel.personreadbean.common.util.ActivitiesUtil;

/**
 * 普通界面的基类: 登记到 ActivitiesUtil (重新登录、切换账号时一并关闭), 提供提示和点击回调
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivitiesUtil.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregister before the framework teardown, the reverse of onCreate, so the tracker holds
		// only live screens.
		ActivitiesUtil.popActivity(this);
		super.onDestroy();
	}

	/**
	 * 子类处理各自的点击, 基类没有自己的控件
	 */
	@Override
	public void onClick(View v) {
	}

	protected void showToast(String title) {
		Toast toast = Toast.makeText(this, title, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}
}
