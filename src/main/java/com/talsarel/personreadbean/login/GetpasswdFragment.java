/*
 * Runs a three-step password reset through one reused IndentifyAction whose type is switched per
 * step: 1 requests a verification code for the phone, 2 checks the entered code, and 3 submits the
 * new password. Each request goes through ActionsManageUtil together with a handler message, and
 * mHandler then reads mAction's result, where "0" means success. A successful check hides the code
 * stub and inflates the new-password stub in its place. While a code is pending, a task in the
 * bound CountDownService ticks through mCallback, which posts messages that show the seconds left
 * on the code button and re-enable it at the end.
 */
package com.talsarel.personreadbean.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.callbacks.CountDownCallback;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.ActivitiesUtil;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.IndentifyAction;
import com.talsarel.personreadbean.service.CountDownService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取密码(忘记密码)Fragment
 *
 */
public class GetpasswdFragment extends Fragment {
	
	/**
	 * Message codes handled by mHandler: the first, fourth and fifth mark the end of the three
	 * server requests; the second and third come from the countdown callback.
	 */
	protected static final int INDENTIFY_MSG = 1;
	protected static final int INDENTIFY_ENABLE = 2;
	protected static final int INDENTIFY_COUNT_DOWN = 3;
	protected static final int INDENTIFY_NEXT_MSG = 4;//点击下一步的
	protected static final int SUBMIT_PASSWD = 5;
	/**
	 * Starting value of the countdown; its ticks are shown on the button with a seconds suffix.
	 */
	protected static final int COUNT_DOWN_TIME = 120;
	@ViewInject(R.id.tel_edt1)
	private EditText telEdt;
	
	@ViewInject(R.id.next_btn)
	private Button nextBt;
	
	@ViewInject(R.id.identify_btn)
	private Button identifyBt;
	
	@ViewInject(R.id.ok_btn)
	private Button okBt;
	
	@ViewInject(R.id.re_asswd_edt)
	private EditText rePasswdEdit;
	
	@ViewInject(R.id.new_asswd_edt)
	private EditText newPasswdEdit;
	
	@ViewInject(R.id.identify_edt)
	private EditText identifyEdit;
	
	@ViewInject(R.id.identify_lay)
	private ViewStub identifySub;
	
	@ViewInject(R.id.new_passwd_lay)
	private ViewStub newPasswdSub;
	
	/**
	 * Shared with the countdown service as the task's remaining count; it is reset to
	 * COUNT_DOWN_TIME before each new request, or set to an existing task's current time when one
	 * is resumed.
	 */
	private final AtomicInteger time = new AtomicInteger(COUNT_DOWN_TIME);
	private CountDownCallback mCallback;
	
	private IndentifyAction mAction;
	
	private View stubview;
	private View stubview1;
	
	/**
	 * 是否已经存在
	 */
	private boolean isRestore = false;
	private String userPhone = null;
	private Context appContext;
	
	private MyHandler mHandler = new MyHandler(true){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INDENTIFY_MSG:
				
				String result = mAction.getResult();
				// A successful code request only unlocks the next button; the countdown keeps the
				// code button locked.
				if(result != null && result.equals("0")){
					Toast.makeText(appContext, mAction.getResultMsg(), Toast.LENGTH_LONG).show();
					nextBt.setEnabled(true);
					nextBt.setEnabled(true);
					nextBt.setBackgroundResource(R.drawable.selector_back_red);
				} else{//获取失败
					identifyBt.setEnabled(true);
					identifyBt.setClickable(true);
					identifyBt.setText(appContext.getString(R.string.indentify));
					identifyBt.setBackgroundResource(R.drawable.selector_back_red);
					// On failure the running countdown is cancelled, so it cannot later overwrite
					// the button text that was just reset.
					if(mCountDownThreadSafe != null){
						mCountDownThreadSafe.cancel();
					}
					if(!TextUtils.isEmpty(mAction.getResultMsg())){
						Toast.makeText(appContext, mAction.getResultMsg(), Toast.LENGTH_LONG).show();
					} else{
						Toast.makeText(appContext, appContext.getResources().getString(R.string.failed), Toast.LENGTH_LONG).show();
					}
				}
				
				break;
				
			case INDENTIFY_ENABLE:
				
				identifyBt.setEnabled(true);
				identifyBt.setClickable(true);
				identifyBt.setText(appContext.getString(R.string.indentify));
				identifyBt.setBackgroundResource(R.drawable.selector_back_red);
				break;
				
			case INDENTIFY_COUNT_DOWN:
				
				// arg1 carries the count from running(), so a tick of 57 shows "57秒".
				identifyBt.setText(msg.arg1+"秒");
				break;
				
			case INDENTIFY_NEXT_MSG:
				
				// The reply can arrive after the fragment has left its activity, and the steps
				// below need that activity for toasts, animations and the title.
				if(getActivity() == null){
					break;
				}
				String code = mAction.getResult();
				if(code != null && code.equals("0")){
					Toast.makeText(getActivity(), mAction.getResultMsg(), Toast.LENGTH_LONG).show();
					stubview.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_out));
					stubview.setVisibility(View.GONE);
					// The new-password stub is inflated only now, so its views exist only after a
					// successful check; injecting again binds them to their fields.
					stubview1 = newPasswdSub.inflate();
					((GetPasswdOrRegisteActivity)GetpasswdFragment.this.getActivity()).title.setText(GetpasswdFragment.this.getString(R.string.reset_passwd));
					stubview1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_in));
					ViewUtils.inject(GetpasswdFragment.this, stubview1);
				} else {
					Toast.makeText(getActivity(), mAction.getResultMsg(), Toast.LENGTH_LONG).show();
					nextBt.setEnabled(true);
					nextBt.setClickable(true);
				}
				break;
				
			case SUBMIT_PASSWD:
				
				if(getActivity() == null){
					break;
				}
				String backResult = mAction.getResult();
				if(backResult != null && backResult.equals("0")){
					Toast.makeText(getActivity(), mAction.getResultMsg(), Toast.LENGTH_LONG).show();
					// A successful reset closes the whole screen; on failure the OK button is
					// unlocked for another try.
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), mAction.getResultMsg(), Toast.LENGTH_LONG).show();
					okBt.setEnabled(true);
					okBt.setClickable(true);
				}
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	@OnClick(R.id.ok_btn)
	public void ok(View view){
		submitNewPasswd();
	}
	
	@OnClick(R.id.identify_btn)
	public void identify(View view){
		// The button is locked before validation, so repeated taps cannot send a second request;
		// indentify() unlocks it again if validation fails.
		identifyBt.setClickable(false);
		identifyBt.setEnabled(false);
		identifyBt.setBackgroundColor(appContext.getResources().getColor(R.color.black_overlay));
		indentify();
	}

	@OnClick(R.id.next_btn)
	public void next(View view){
		next();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// onAttach runs before onCreate, so appContext is already set when onCreate binds the
		// service with it.
		appContext = activity.getApplicationContext();
		mHandler.setContext(appContext);
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		bindService();
		mCallback = new CountDownCallback(){

			@Override
			public void stop(int time) {
			}

			@Override
			public void start(int time) {
			}

			@Override
			public void restart(int time) {
			}

			@Override
			public void finish(int time) {
				// Posted through the handler because the callback may run off the UI thread, and
				// only the UI thread may touch the button.
				mHandler.sendMessage(mHandler.obtainMessage(INDENTIFY_ENABLE));
			}

			@Override
			public void running(int time) {
				mHandler.sendMessage(mHandler.obtainMessage(INDENTIFY_COUNT_DOWN, time, 0, null));
			}	
		};
		
		super.onCreate(savedInstanceState);
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_getpasswd, container, false);
		ViewUtils.inject(this, view);
		
		// The code-entry stub is inflated at once, and injection is run again on it so fields
		// whose views are in the stub get bound.
		stubview = identifySub.inflate();
		ViewUtils.inject(this, stubview);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only a recreated fragment has saved state; it takes the phone from key "3", while a new
		// one reads key "2" from its arguments.
		if(savedInstanceState != null){
			isRestore = true;
			restoreAndInit(savedInstanceState);
		} else{
			initVar();
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	private void submitNewPasswd(){
		String passwd = newPasswdEdit.getText().toString();
		String rePasswd = rePasswdEdit.getText().toString();
		
		// Validation shows its own toast, so nothing more is shown here when it fails.
		if(checkInputPasswdData(passwd, rePasswd)){
			
			if(!Constant.Net_STATUS){// 网络状态
				Toast.makeText(getActivity(), appContext.getString(R.string.no_net), Toast.LENGTH_LONG).show();
			} else{
				okBt.setEnabled(false);
				okBt.setClickable(false);
				
				if(mAction == null){
					mAction = new IndentifyAction(3);
				} else{
					// Reusing the one action means the handler reads the reply to whichever step
					// was sent last.
					mAction.setType(3);
				}
				HashMap<String, String> parameters = new HashMap<String, String>();
				String verifyCode = identifyEdit.getText().toString();
				
				parameters.put("account", userPhone);
				parameters.put("verify_code", verifyCode);
				parameters.put("new_password", passwd);
				parameters.put("new_repassword", rePasswd);
				mAction.setRequestParameters(parameters);
				// The verification code is sent again along with both passwords, and the server
				// checks all of them together.
				ActionsManageUtil.getInstance().requestServerWithMsg(mAction, mHandler, mHandler.obtainMessage(SUBMIT_PASSWD));
			}
			
		}
	}
	
	/**
	 * 验证用户输入的新的密码
	 */
	private boolean checkInputPasswdData(String passwd, String rePasswd){
		boolean result = true;
		// Only the first failing check is reported, in this order: empty fields, then mismatch,
		// then the format check from OtherUtil.
		if(!TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(rePasswd)){
			if(passwd.equals(rePasswd)){
				if(OtherUtil.checkInput(rePasswd)){
				} else{
					Toast.makeText(getActivity(), appContext.getString(R.string.input_forma_error), Toast.LENGTH_LONG).show();
					result = false;
				}
			} else{
				Toast.makeText(getActivity(), appContext.getString(R.string.input_no_same), Toast.LENGTH_LONG).show();
				result = false;
			}
		} else{
			Toast.makeText(getActivity(), appContext.getString(R.string.input_empty), Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	
	private void next(){
		if(checkData()){
			if(!Constant.Net_STATUS){// 网络状态
				Toast.makeText(getActivity(), appContext.getString(R.string.no_net), Toast.LENGTH_LONG).show();
			} else{
				
				nextBt.setClickable(false);
				nextBt.setEnabled(false);
				
				if(mAction == null){
					mAction = new IndentifyAction(2);
				} else{
					mAction.setType(2);
				}
				HashMap<String, String> parameters = new HashMap<String, String>();
				String verifyCode = identifyEdit.getText().toString();
				parameters.put("account", userPhone);
				parameters.put("verify_code", verifyCode);
				
				mAction.setRequestParameters(parameters);
				ActionsManageUtil.getInstance().requestServerWithMsg(mAction, mHandler, mHandler.obtainMessage(INDENTIFY_NEXT_MSG));
			}
		}
	}
	
	/**
	 * 输入数据是否合法
	 */
	private boolean checkData(){
		boolean result = true;
		String identifyCode = identifyEdit.getText().toString();
		// Trimming means a code of only spaces counts as empty.
		if(TextUtils.isEmpty(identifyCode.trim())){
			Toast.makeText(getActivity(), appContext.getString(R.string.invalidValue), Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Bundle data = new Bundle();
		// The phone is read from the field at save time, so a number the user has edited but not
		// yet submitted survives recreation.
		userPhone = telEdt.getText().toString();
		data.putString("3", userPhone);
		outState.putAll(data);
		
		super.onSaveInstanceState(outState);
	}
	
	private CountDownService.CountDownThreadSafe mCountDownThreadSafe;
	private void initCountDown(){
		if(mBind != null){
			// Task id 2000 is the same id used when adding the task in indentify(), so this finds
			// a countdown started before the fragment was recreated.
			mCountDownThreadSafe = mBind.getTask(2000);
			if(mCountDownThreadSafe != null){
				 currentTime = mCountDownThreadSafe.getCurrentTime();
				// A non-negative time means the task is still counting, so it is restarted with
				// this fragment's callback and the code button stays locked.
				if(currentTime >= 0){// 有存在的任务继续执行
					time.set(currentTime);
					mBind.restart(mCountDownThreadSafe, mCallback, time);
					identifyBt.setClickable(false);
					identifyBt.setEnabled(false);
					identifyBt.setBackgroundColor(appContext.getResources().getColor(R.color.black_overlay));
				}
			}
		}
	}
	
	private void restoreAndInit(Bundle savedInstanceState){
		userPhone = savedInstanceState.getString("3");
		telEdt.setText(userPhone);
	}
	
	private void initVar(){
		Bundle data = getArguments();
		if(data != null){
			userPhone = getArguments().getString("2");
		}
		
		if(userPhone != null){
			telEdt.setText(userPhone);
		}
	}
	
	private void indentify() {
		userPhone = telEdt.getText().toString();
		// Phone format is checked before network state; either failure unlocks the code button
		// that identify() locked.
		if (!OtherUtil.checkPhoneNum(userPhone)) {// 手机号码格式不对
			Toast.makeText(getActivity(), appContext.getString(R.string.phone_format), Toast.LENGTH_LONG).show();
			identifyBt.setEnabled(true);
			identifyBt.setClickable(true);
			identifyBt.setText(appContext.getString(R.string.indentify));
			identifyBt.setBackgroundResource(R.drawable.selector_back_red);
		} else if(!Constant.Net_STATUS){// 网络状态
			Toast.makeText(getActivity(), appContext.getString(R.string.no_net), Toast.LENGTH_LONG).show();
			identifyBt.setEnabled(true);
			identifyBt.setClickable(true);
			identifyBt.setText(appContext.getString(R.string.indentify));
			identifyBt.setBackgroundResource(R.drawable.selector_back_red);
		} else{
			time.set(COUNT_DOWN_TIME);
			// If the service is not connected yet, binding is requested, and the task is added
			// only when mBind is already set.
			if(mBind == null){
				bindService();
			}
			if(mBind != null){
				// An existing task is restarted rather than a second one added under the same id.
				if(mCountDownThreadSafe == null){
					mCountDownThreadSafe = mBind.addCountDownTask(mCallback, time, 2000);
				} else{
					mCountDownThreadSafe.restart(mCallback, time);
				}
			}
			
			if(mAction == null){
				mAction = new IndentifyAction(1);
			} else{
				mAction.setType(1);
			}
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("account", userPhone);
			mAction.setRequestParameters(parameters);
			ActionsManageUtil.getInstance().requestServerWithMsg(mAction, mHandler, mHandler.obtainMessage(INDENTIFY_MSG));
		}
	}
	
	private boolean isBinder = false;
	
	private CountDownService mBind;
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			 CountDownService.MyBinder binder = (CountDownService.MyBinder) service;
			 mBind = binder.getService();
			 // isBinder lets unBind skip unbindService when no connection was made, and it is
			 // cleared so a second call does nothing.
			 isBinder = true;
			 // Running on connect lets a countdown left from before recreation resume with the
			 // restored button state.
			 initCountDown();
			 LogUtils.i("-----bindok-------");
		}
	};
	private int currentTime = -1;
	private void bindService() {
		ActivitiesUtil.bindService(appContext, conn, CountDownService.class);
	}
	
	public void unBind(Context appContext){
		if(isBinder){
			appContext.unbindService(conn);
			isBinder = false;
		}
	}
	
	@Override
	public void onPause() {
		isRestore = false;
		super.onPause();
		// Page start and end are reported in matching pairs in onResume and onPause for the
		// analytics library.
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
}
