/*
 * Loads one page of class-circle posts when the activity starts and turns each returned entry into
 * a ClassDynamicShowInfoRo. The request path matches the other class-circle screens: onCreate
 * checks external storage, bindView calls showDynamic, and the signed request is posted with this
 * activity as Observer. In update the signature is checked before ret_code. The parsed response is
 * kept in jsonObject, so the handler's 626009 case can read ret_data.data after update has
 * finished. Parsed entries are appended to dynamicMainList.
 */
package com.talsarel.personreadbean.classDynamci;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.ro.ClassDynamicInfoRo;
import com.talsarel.personreadbean.common.ro.ClassDynamicShowInfoRo;
import com.talsarel.personreadbean.common.util.HttpHelper;
import com.talsarel.personreadbean.common.util.HttpManager;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 班级圈-班级圈主界面
 */
public class ClassDynamicMainActivity extends BaseActivity implements View.OnClickListener, Observer{
	
	/**
	 * Last parsed response; update assigns it before sending 626009, and the handler relies on
	 * that order to read the post list.
	 */
	private JSONObject jsonObject;
	
	/**
	 * Holds ret_msg for the 626008 toast.
	 */
	private String retMsg = "";
	
	/**
	 * Receives one ClassDynamicShowInfoRo per returned entry; each 626009 appends, and nothing in
	 * this class removes entries.
	 */
	private List<ClassDynamicShowInfoRo> dynamicMainList =  new ArrayList<ClassDynamicShowInfoRo>();;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		/* 判断SDCard状态 */
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			initVar();
			
			initView();
			
			bindView();
		} else {
			// Without mounted external storage the activity closes here before any request is
			// made.
			Toast.makeText(ClassDynamicMainActivity.this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	}
	
	/**
	 * 初始化变量
	 */
	private void initVar() {
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		
	}
	
	/**
	 * 绑定事件
	 */
	private void bindView() {
		// The list is requested right after setup, without user input.
		showDynamic();
	}
	
	/**
	 * 展示班级圈信息
	 */
	public void showDynamic() {
		try{
			// With no network only a toast appears and no request is posted.
			if(NetworkHelper.isNetworkAvailable(ClassDynamicMainActivity.this)){
				ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
				setDynamicDate(classGroupInfoRo);
				// Md5Util builds the request string from the filled query object.
				String requestAddClassGroupMsg = Md5Util.organizeClassDynamicMainMsg(classGroupInfoRo);
				// This activity is the Observer whose update receives the reply.
				HttpManager.getInstance().newPost("http://interface.example/mycen/interface/dynamic", requestAddClassGroupMsg, ClassDynamicMainActivity.this);
			}else{
				Toast.makeText(ClassDynamicMainActivity.this, "查看班级圈信息网络异常", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置要查询班级圈类型的信息
	 * @param classGroupInfoRo
	 */
	public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo){
		// Queries as user 7542, non-teacher, in class 576, asking for page 2 with 5 entries per
		// page.
		classGroupInfoRo.setUserid("7542");
		classGroupInfoRo.setIs_teacher(0);
		classGroupInfoRo.setClass_id(576);
		classGroupInfoRo.setPage(2);
		classGroupInfoRo.setPageSize(5);
	}
	
	/**
	 * 集成Observer接口实现的方法用来处理请求服务器数据反馈中间环节
	 * 用来处理各个任务逻辑
	 * @param o
	 * @param arg
	 */
	@Override
	public void update(Observable o, Object arg) {
		// The cast is outside the try, so arg must be an HttpResponseContent.
		HttpHelper.HttpResponseContent hrc = (HttpHelper.HttpResponseContent)arg;
		try{
			// Replies for other actions are ignored.
			if(hrc.getAction().equals("http://interface.example/mycen/interface/dynamic")){
				if (hrc.getStatusCode() == 200) {
					// The body is URL-decoded as UTF-8; an empty result is reported as 626003.
					String responses = URLDecoder.decode(hrc.getResponseText(), "UTF-8");
					if(responses!=null && !"".equals(responses)){
						jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						String newSecret = Md5Util.getSign(jsonObject);
						String responseSecret = jsonObject.getString("signature");
						// The signature is checked first, so a mismatch gives 626002 even when
						// ret_code is "0000".
						if (!newSecret.equals(responseSecret)) {
							// 响应签名数据错误
							Message msg = mHandler.obtainMessage(626002);
							mHandler.sendMessage(msg);
						}else if("0000".equals(ret_code)){
							// On success the handler builds the list from the jsonObject field
							// rather than from this message.
							retMsg = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(626009);
							mHandler.sendMessage(msg);
						}else{
							// Any other code with a valid signature shows the server's ret_msg.
							retMsg = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(626008);
							mHandler.sendMessage(msg);
						}
					}else{
						// 响应数据为空
						Message msg = mHandler.obtainMessage(626003);
						mHandler.sendMessage(msg);
					}
				} else {
					// 请求服务器异常
					Message msg = mHandler.obtainMessage(626001);
					// Any HTTP status other than 200 is reported as 626001.
					mHandler.sendMessage(msg);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Decoding or parsing exceptions are also shown as a server error, which stops the
			// progress bar.
			mHandler.sendMessage(mHandler.obtainMessage(626001));
		}
	}
	
	/**
	 * Runs on the thread that created the activity; each result case ends by stopping the progress
	 * bar.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3001:
				ProgressDialogUtil.startProgressBar(ClassDynamicMainActivity.this,getString(R.string.wait));
				break;
			case 3002:
				ProgressDialogUtil.stopProgressBar();
				break;
			case 626009:
				jsonObject.getString("ret_code");
				// Expects ret_data to be an object holding a data array; this code runs in the
				// handler, outside update's try.
				JSONArray myArrays = jsonObject.getJSONObject("ret_data").getJSONArray("data");
				// An empty array adds nothing, but the success toast still shows.
				if(myArrays!=null && myArrays.size() > 0){
					for(int i = 0;i<myArrays.size();i++){
						JSONObject jsonObj = myArrays.getJSONObject(i);
						Gson gson = new Gson();
						// Each element is turned back into text, and Gson maps its matching keys
						// onto ClassDynamicShowInfoRo fields.
						ClassDynamicShowInfoRo classDynamicMain = gson.fromJson(jsonObj.toString(), ClassDynamicShowInfoRo.class);
						dynamicMainList.add(classDynamicMain);
					}
					System.out.println("test");
				}
				Toast.makeText(ClassDynamicMainActivity.this, "加载班级圈信息成功", Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.stopProgressBar();
				break;
				// 请求服务器异常
			case 626001:
				Toast.makeText(ClassDynamicMainActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
				ProgressDialogUtil.stopProgressBar();
				break;
			case 626002:
				// 签名数据异常
				Toast.makeText(ClassDynamicMainActivity.this, "签名数据异常", Toast.LENGTH_LONG).show();
				ProgressDialogUtil.stopProgressBar();
				break;
			case 626003:
				// 响应数据不能为空
				Toast.makeText(ClassDynamicMainActivity.this, "响应数据不能为空", Toast.LENGTH_LONG).show();
				ProgressDialogUtil.stopProgressBar();
				break;
			case 626008:
				// 显示服务器返回的信息
				Toast.makeText(ClassDynamicMainActivity.this, retMsg, Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.stopProgressBar();
				break;
			}
		}
	};	

	@Override
	public void onClick(View v) {
		
	}
}
