/*
 * Assembles the parameters for uploading one image to the class circle, and requires a logged-in
 * user. initVar copies UserUtil.mUser. If there is no user, it may open LoginActivity and then
 * finishes, and onCreate returns before initView and bindView. Otherwise bindView calls
 * uploadFile, which builds a ParmsEntity holding JSON metadata and a file list. Results come back
 * through the OtherUploadTaskListener methods, where uploadFileOperateResult URL-decodes the
 * result text and prints it.
 */
package com.talsarel.personreadbean.classDynamci;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;
import com.talsarel.personreadbean.asyncTask.interf.OtherUploadTaskListener;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.login.LoginActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 班级圈-班级圈上传图片或音频
 */
public class ClassDynamicUploadActivity extends BaseActivity implements View.OnClickListener, OtherUploadTaskListener{
	
	/**
	 * Logged-in user taken from UserUtil; when it is null, onCreate stops after initVar.
	 */
	private User mUser;
	
	private String retMsg = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		/* 判断SDCard状态 */
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			initVar();
			// initVar has already finished the activity in this case; returning keeps the later
			// steps from reading a null user.
			if (mUser == null) {
				return;
			}
			
			initView();
			
			bindView();
		} else {
			Toast.makeText(ClassDynamicUploadActivity.this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	}
	
	/**
	 * 初始化变量
	 */
	private void initVar() {
		mUser = UserUtil.mUser;
		if(mUser==null){
			Intent intent = new Intent(ClassDynamicUploadActivity.this, LoginActivity.class);
			String pageKeyStr = getIntent().getStringExtra("page_key");
			// LoginActivity is started only when the launching intent has page_key, which is
			// forwarded; without it the screen just closes.
			if(pageKeyStr!=null){
				intent.putExtra("page_key", pageKeyStr);
				startActivity(intent);
			}
			// The activity finishes in both cases, so this screen never stays open without a user.
			finish();
		}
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
		uploadFile();
	}
	
	/**
	 * 组装上传图片或音频的参数
	 */
	public void uploadFile() {
		try{
			if(NetworkHelper.isNetworkAvailable(ClassDynamicUploadActivity.this)){
				List<String> pathFileList = new ArrayList<String>();
				// A single relative file name, matched by a single "400,400" entry in the img
				// array below.
				String pathFile = "10.png";
				pathFileList.add(pathFile);
				JSONObject json = new JSONObject();
				json.put("id", 2);
				json.put("type", 2);
				// The metadata sends id 2 and type 2, plus the current user's id as member_id.
				json.put("member_id", mUser.getUserid());
				List list = new ArrayList();
				list.add("400,400");
				json.put("img", JSONArray.fromObject(list));
				ParmsEntity parms = new ParmsEntity();
				// The flag is set to true, and the metadata and file list are attached to the same
				// ParmsEntity.
				parms.setFlag(true);
				parms.setJson(json);
				parms.setPathFileList(pathFileList);
			}else{
				Toast.makeText(ClassDynamicUploadActivity.this, "上传文件异常", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void uploadResult(ParmsEntity parems) {
		
	}

	@Override
	public void uploadFileOperateResult(
			String result) {
		try{
			// A null or empty result shows an error toast; otherwise the text is URL-decoded as
			// UTF-8 and printed.
			if(result!=null && !"".equals(result)){
				String s = URLDecoder.decode(result, "UTF-8");
				System.out.println(s);
				System.out.println(s);
				System.out.println(s);
			}else{
				Toast.makeText(ClassDynamicUploadActivity.this, "出现异常", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
		}
	}
}
