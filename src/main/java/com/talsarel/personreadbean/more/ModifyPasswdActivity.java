/*
 * Lets the signed-in user change the password by entering the old one and the new one twice. save
 * validates the three fields with checkInput, then sends them with the user id and token through
 * HttpUtils. A successful response is handed to a short worker thread that posts it to mHandler.
 * The handler shows the server's message and, on result "0", opens dialog 1, which closes the
 * screen when confirmed. A network failure shows a toast and stops there.
 */
package com.talsarel.personreadbean.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.helper.HttpUtils;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.ModifyPasswdAction;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPasswdActivity extends BaseActivity{
	
	/**
	 * The what code for a server reply; handleMessage switches on it alongside
	 * Constant.HTTP_NO_RESPONSE.
	 */
	protected static final int	MODIFY_PASSWD				= 1000;
	@ViewInject(R.id.edt1)
	private EditText			originalEdt;		//旧密码
	@ViewInject(R.id.edt2)
	private EditText			newPasswdEdt1;
	@ViewInject(R.id.edt3)
	private EditText			newPasswdEdt2;
	@ViewInject(R.id.back_bt)
	private Button				backBt;
	private ModifyPasswdAction	mAction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_passwd);
		// Injection follows setContentView, so the annotated fields and click handlers find their
		// views in the inflated layout.
		ViewUtils.inject(this);
		initVar();
	}
	
	private void initVar() {
		mAction = new ModifyPasswdAction();
	}
	
	@OnClick(R.id.save_btn)
	public void save(View v)throws JSONException {
		String editContext1 = originalEdt.getText().toString();
		String editContext2 = newPasswdEdt1.getText().toString();
		String editContext3 = newPasswdEdt2.getText().toString();
		
		// Nothing is sent unless checkInput passes; checkInput shows its own toast on failure.
		if(checkInput(editContext1, editContext2, editContext3)){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("old_password", editContext1);
			params.put("new_password", editContext2);
			params.put("confirm_password", editContext3);
			params.put("userid", UserUtil.getUser(this).getUserid());
			mAction.setRequestParameters(params);
			 JSONObject jsonObject = new JSONObject();
			 // The request body is taken from mAction after its parameters are set, and the token
			 // is added to that body rather than to the parameter map.
			 JSONObject requestjson= mAction.getRequestJsonObject();
			 requestjson.put("token", UserUtil.getUser(this).getToken());
			 HttpUtils.loadJson2Post(this, mAction.toJson(), requestjson, new HttpUtils.OnHttpListener() {
		 			@Override
		 			public <T> void onResponseJson(final T response) {
		 				// The worker thread only forwards the reply as a message; the toast and
		 				// the dialog are produced in mHandler.handleMessage.
		 				new Thread(new Runnable() {
		 					 JSONObject jsonObject;
		 					@Override
		 					public void run() {
			 					if(response!=null){
			 						jsonObject=(JSONObject) response;
									String result = jsonObject.optString("result");
									String message = jsonObject.optString("message");
									//result为"0"表示成功
									mHandler.sendMessage(mHandler.obtainMessage(MODIFY_PASSWD,jsonObject));	 						
			 					}else{
			 						// 9001: 请求未响应
			 						mHandler.sendMessage(mHandler.obtainMessage(Constant.HTTP_NO_RESPONSE));
			 					}	
		 					}
		 				}).start();	
		 			}
		 			@Override
		 			public void onHttpFail(VolleyError error) {
		 				// A network failure shows a toast immediately and never reaches the
		 				// handler.
		 				Toast.makeText(ModifyPasswdActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
		 			}
		 		});
		}
	}
	
	private MyHandler mHandler = new MyHandler(true) {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MODIFY_PASSWD:
					ProgressDialogUtil.stopProgressBar();
					JSONObject jsonObject = (JSONObject) msg.obj;
						if(jsonObject!=null){
							try {
								Toast.makeText(ModifyPasswdActivity.this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
								// optString yields an empty string for a missing key, so only an
								// explicit "0" result opens dialog 1; any other result just shows
								// the server message.
								if(jsonObject.optString("result").equals("0")){
									showDialog(1);
								}
							} catch (Exception e) {
								System.out.println("exception "+e.toString());
							}  
						}
					break;
				case Constant.HTTP_NO_RESPONSE:
					showToast("请求未响应!");
					break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	
	@OnClick(R.id.back_bt)
	public void back(View v){
		finish();
	}
	/**
	 * Checks run in a fixed order and stop at the first failure with one toast: old password
	 * format, both new fields filled, new password format, then equality. For example, a valid old
	 * password, new "abc123" and an empty confirmation give the empty-input toast and return
	 * false.
	 */
	private boolean checkInput(String editContext1, String editContext2, String editContext3) {
		boolean checkStuate = false;
		if(OtherUtil.checkInput(editContext1)){
			if(editContext2.equals("")||(editContext3.equals(""))){
				Toast.makeText(ModifyPasswdActivity.this, getString(R.string.input_empty), Toast.LENGTH_LONG).show();
			}else{
				if(OtherUtil.checkInput(editContext2)){
					if(editContext2.equals(editContext3)){
						checkStuate = true;
					}else{
						Toast.makeText(ModifyPasswdActivity.this, getString(R.string.input_no_same), Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(this, getString(R.string.longin_input_passwd_error), Toast.LENGTH_LONG).show();

				}
			}
		}else{
			Toast.makeText(ModifyPasswdActivity.this, getString(R.string.input_forma_error), Toast.LENGTH_LONG).show();
		}
		return checkStuate;
	}
	/**
	 * Only id 1 builds a dialog; any other id returns null. That dialog reads the confirmed
	 * password when the activity creates it, and its confirm button closes the screen.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示")
				   .setMessage("您的新密码为："+newPasswdEdt2.getText().toString()+"下次登录有效")
				   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			dialog = builder.create();
			break;

		default:
			break;
		}
		return dialog;
	}
	
	
}
