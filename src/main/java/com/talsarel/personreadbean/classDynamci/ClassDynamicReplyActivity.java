/*
 * Posts one reply comment on a class-circle post when the activity starts, and reports the result
 * with toasts. After the external-storage check, bindView calls replyDynamic. replyDynamic fills a
 * ClassDynamicInfoRo, has Md5Util build the request with an extra "0" argument, and posts it with
 * this activity as Observer. update checks the action, status, empty body and signature, then
 * ret_code, and sends a numbered message. mHandler turns that message into a toast and stops the
 * progress bar.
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
import com.talsarel.personreadbean.common.util.HttpHelper;
import com.talsarel.personreadbean.common.util.HttpManager;
import com.talsarel.personreadbean.common.util.Md5Util;
import com.talsarel.personreadbean.common.util.NetworkHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;

import java.net.URLDecoder;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

/**
 * 班级圈-班级圈回复评论
 */
public class ClassDynamicReplyActivity extends BaseActivity implements View.OnClickListener, Observer{
	
	/**
	 * Holds ret_msg from the response; it is shown only by the 626008 case.
	 */
	private String retMsg = "";
	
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
			// Without mounted external storage the activity finishes here and sends nothing.
			Toast.makeText(ClassDynamicReplyActivity.this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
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
		// The reply is sent immediately after setup, not on a click.
		replyDynamic();
	}
	
	/**
	 * 回复班级圈评论
	 */
	public void replyDynamic() {
		try{
			// With no network only a toast appears and nothing is posted.
			if(NetworkHelper.isNetworkAvailable(ClassDynamicReplyActivity.this)){
				ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
				setDynamicDate(classGroupInfoRo);
				// The literal "0" is passed to the request builder along with the filled object.
				String requestAddClassGroupMsg = Md5Util.organizeReplyClassDynamicMsg(classGroupInfoRo, "0");
				// The reply comes back through this activity's update.
				HttpManager.getInstance().newPost("http://interface.example/mycen/interface/dynamic", requestAddClassGroupMsg, ClassDynamicReplyActivity.this);
			}else{
				Toast.makeText(ClassDynamicReplyActivity.this, "回复班级圈评论信息网络异常", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			// Failures while building or posting are only printed; no handler message is sent.
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置要回复评论的信息
	 * @param classGroupInfoRo
	 */
	public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo){
		// Every reply carries these fixed post, author, role, message, reply-name and IP values.
		classGroupInfoRo.setTid(4113);
		classGroupInfoRo.setAuthorid(7626);
		classGroupInfoRo.setAuthor("李明");
		classGroupInfoRo.setIs_teacher(0);
		classGroupInfoRo.setMessage("这是今天的伙食！");
		classGroupInfoRo.setReply_name("陈小东的爸爸");
		classGroupInfoRo.setIp("127.0.0.1");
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
					// The body is URL-decoded as UTF-8; an empty result goes to 626003.
					String responses = URLDecoder.decode(hrc.getResponseText(), "UTF-8");
					if(responses!=null && !"".equals(responses)){
						JSONObject jsonObject = JSONObject.fromObject(responses);
						String ret_code = jsonObject.getString("ret_code");
						String newSecret = Md5Util.getSign(jsonObject);
						String responseSecret = jsonObject.getString("signature");
						// The signature is checked before ret_code, so a mismatch gives 626002
						// even on "0000".
						if (!newSecret.equals(responseSecret)) {
							// 响应签名数据错误
							Message msg = mHandler.obtainMessage(626002);
							mHandler.sendMessage(msg);
						}else if("0000".equals(ret_code)){
							// ret_msg is stored on success too, but 626006 shows a fixed success
							// text instead.
							retMsg = jsonObject.getString("ret_msg");
							Message msg = mHandler.obtainMessage(626006);
							mHandler.sendMessage(msg);
						}else{
							// Any other code with a valid signature shows the server's ret_msg
							// through 626008.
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
			// Any exception while decoding or parsing is also shown as a server error.
			mHandler.sendMessage(mHandler.obtainMessage(626001));
		}
	}
	
	/**
	 * Created with the activity, so handleMessage runs on that thread; each result case stops the
	 * progress bar after its toast.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3001:
				ProgressDialogUtil.startProgressBar(ClassDynamicReplyActivity.this,getString(R.string.wait));
				break;
			case 3002:
				ProgressDialogUtil.stopProgressBar();
				break;
			case 626006:
				Toast.makeText(ClassDynamicReplyActivity.this, "回复评论成功", Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.stopProgressBar();
				break;
				// 请求服务器异常
			case 626001:
				Toast.makeText(ClassDynamicReplyActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
				ProgressDialogUtil.stopProgressBar();
				break;
			case 626002:
				// 签名数据异常
				Toast.makeText(ClassDynamicReplyActivity.this, "签名数据异常", Toast.LENGTH_LONG).show();
				ProgressDialogUtil.stopProgressBar();
				break;
			case 626003:
				// 响应数据不能为空
				Toast.makeText(ClassDynamicReplyActivity.this, "响应数据不能为空", Toast.LENGTH_LONG).show();
				ProgressDialogUtil.stopProgressBar();
				break;
			case 626008:
				// 显示服务器返回的信息
				Toast.makeText(ClassDynamicReplyActivity.this, retMsg, Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.stopProgressBar();
				break;
			}
		}
	};	

	@Override
	public void onClick(View v) {
		
	}
}
