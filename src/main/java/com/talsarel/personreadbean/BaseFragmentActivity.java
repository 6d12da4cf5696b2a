/*
 * Base screen for the app's fragment activities: each subclass registers with ActivitiesUtil in
 * onCreate and unregisters in onDestroy, reports resume and pause to MobclickAgent, and is forced
 * to portrait. On every resume it looks up the class of the top activity in the foremost task
 * through ActivityManager. If UserUtil holds no user and that class is not the login screen, it
 * sends the user back to login through ActivitiesUtil.againLogin. On pause it reads the foreground
 * package, and when that package belongs to another app not yet recorded under the "packgeNameKey"
 * preference, it appends the name and shows a long warning toast.
 */
package com.talsarel.personreadbean;

import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
	private SharedPreferences.Editor editor;
	private boolean otherAppFlag;
	private SharedPreferences sharedPreferences;
	/**
	 * True from onCreate or onResume until onStop or onDestroy, which both set it back to false.
	 */
	public boolean isRunning = false;

	/**
	 * Semicolon-joined package names read from "packgeNameKey"; it starts empty.
	 */
	private String tempKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println(this.getClass().getName() + "-----onCreate------");
		MobclickAgent.updateOnlineConfig(this); 
		isRunning = true;
		sharedPreferences = getSharedPreferences("packgeNameKey", MODE_PRIVATE);
		// Pairs with popActivity in onDestroy; dropping either leaves ActivitiesUtil's record out
		// of step with the screens actually alive.
		ActivitiesUtil.pushActivity(this);
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		MyApplication.current_run_flag="1";
		String currentActivityName = getRunningActivityName();
		User u=UserUtil.getmUser();
		// The check runs on every resume, so any subclass reached without a logged-in user is
		// redirected. The login screen is excluded by class name so that it does not redirect to
		// itself.
		if(currentActivityName != null && !"com.talsarel.personreadbean.login.LoginActivity".equals(currentActivityName) && u==null){
			ActivitiesUtil.againLogin(BaseFragmentActivity.this);
		}
		// Portrait is requested on each resume; the comparison avoids a request when the screen is
		// already portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		System.out.println(this.getClass().getName() + "-----onResume------");
		if (!isRunning) {
		}
		isRunning = true;
		super.onResume();
		
		MobclickAgent.onResume(this);

	}
	

	/**
	 * Only the first press of Back or Home (repeat count 0) clears the flag, and the key is still
	 * passed to the superclass, so default Back handling is kept.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {     
	    if (keyCode == KeyEvent.KEYCODE_BACK
	    		|| keyCode == KeyEvent.KEYCODE_HOME ) {     
	        if (event.getRepeatCount() == 0) {     
	            otherAppFlag = false;     
	        } 
	    }     
	    return super.onKeyDown(keyCode, event);
	}  
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		try{
			tempKey =  sharedPreferences.getString("packgeNameKey", "");
			editor = sharedPreferences.edit();
			//获取正在运行的任务信息  
		     ActivityManager mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);  
		     // getRunningTasks(1) returns at most the foremost task; get(0) throws on an empty
		     // list, and the catch below absorbs that.
		     ActivityManager.RunningTaskInfo rti= mActivityManager.getRunningTasks(1).get(0);  
		     String packgeName = rti.topActivity.getPackageName();
		                   if ("com.talsarel.personreadbean".equals(packgeName)) {     
		                       otherAppFlag = false;     
		                   } else{
		                	   //这里是其他打开的程序
		                	   tempKey =  sharedPreferences.getString("packgeNameKey", "");
		                	   // The name counts as recorded only when it matches a whole
		                	   // semicolon-delimited entry of the stored text.
		                	   if((tempKey+";").indexOf(";"+packgeName+";")>-1){//已经记录过该包名
		                		   otherAppFlag = false;   
		                	   }else{//没有包含进去
		                		   // Example: stored "" plus package "x.y" gives ";x.y", and a
		                		   // later "p.q" gives ";x.y;p.q"; commit writes this before the
		                		   // toast is built.
		                		   tempKey=tempKey+";"+packgeName;
				                	   editor.putString("packgeNameKey",tempKey );
				                	   editor.commit();
		                		   otherAppFlag = true;
		                	   }	                	          	  
		                   }     
		        // The toast appears only the first time a foreign package is seen, because later
		        // pauses find it already stored.
		        if(otherAppFlag){
		     Toast.makeText(getApplicationContext(), "当前运行的客户端包名是:"+packgeName+";请确认本地运行环境是否安全.", Toast.LENGTH_LONG).show(); 
		      }
		}catch(Exception e){
			e.printStackTrace();;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		isRunning = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.out.println(this.getClass().getName() + "-----onDestroy------");
		ActivitiesUtil.popActivity(this);
		isRunning = false;
		super.onDestroy();
	}

	/**
	 * Short toast anchored to the bottom edge; the overload below takes a string resource id
	 * instead of text.
	 */
	protected void showToast(String title) {
		Toast toast = Toast.makeText(this, title, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	protected void showToast(int res) {
		Toast toast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * Returns the class name of the top activity in the foremost task; onPause uses the package
	 * name of the same kind of entry.
	 */
	private String  getRunningActivityName(){

		ActivityManager mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		String runningActivity = mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();

		return runningActivity;

	}

}
