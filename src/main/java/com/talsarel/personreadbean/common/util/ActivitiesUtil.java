/*
 * Keeps a static list of open activities that screens add themselves to and remove themselves
 * from, so the app can finish them all at once. Logging in again and switching account both start
 * the login screen as a new, cleared task. A boolean extra tells that screen which of the two
 * cases applies, and then every tracked activity is finished.
 */
package com.talsarel.personreadbean.common.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.talsarel.personreadbean.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开中的界面，用于重新登录、切换账号、退出
 */
public class ActivitiesUtil {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭全部界面
	 */
	public static synchronized void popAllActivity() {
		// Works on a copy and clears the list first, so a popActivity made while activities are
		// finishing cannot alter the list being looped over.
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void quitApp() {
		popAllActivity();
	}

	/**
	 * 登录失效：关闭全部界面，回到登录页（可自动登录）
	 */
	public static void againLogin(Context context) {
		toLogin(context, false);
	}

	/**
	 * 切换账号/注销：关闭全部界面，回到登录页（不自动登录）
	 */
	public static void changeAccount(Context context) {
		toLogin(context, true);
	}

	private static void toLogin(Context context, boolean changeAccount) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("14", changeAccount);
		// NEW_TASK allows a context that is not an activity to start it; CLEAR_TASK removes the
		// activities already in that task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		popAllActivity();
	}

	public static void bindService(Context context, ServiceConnection conn, Class<? extends Service> service) {
		// BIND_AUTO_CREATE creates the service if it is not running; the caller keeps conn so it
		// can unbind later.
		context.bindService(new Intent(context, service), conn, Context.BIND_AUTO_CREATE);
	}
}
