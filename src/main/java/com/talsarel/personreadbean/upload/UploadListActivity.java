/*
 * Lists the upload tasks held by UploadManager, lets the user start or pause them all, and follows
 * each task through the Observer callback. Callbacks are not handled in place; they are turned
 * into mHandler messages, so the row views are changed in handleMessage on the thread that created
 * the activity. An HTTP 200 response is parsed with Gson, and a result of "0" sets the task status
 * to 0; any other outcome sets status 3. A listener registered with MyApplication pauses all tasks
 * when the network drops and restarts them when it returns.
 */
package com.talsarel.personreadbean.upload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.FileUploadResponseInfo;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.constant.FamilyConstant;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class UploadListActivity extends BaseActivity implements Observer{
	private static final String TAG="UploadListActivity";
	/**
	 * Message codes for mHandler; each of the last three carries the affected UploadFileBean in
	 * msg.obj.
	 */
	protected static final int REFRESH_UI=1000;
	private static final int UPDATE_PROGRESS=1001;
	private static final int UPLOAD_SUCCESS=1002;
	private static final int UPLOAD_FAILED=1003;
	@ViewInject(R.id.upload_list)
	private ListView uploadList;
	@ViewInject(R.id.start_ibt)
	private ImageButton startBt;
	@ViewInject(R.id.control_tv)
	private TextView controlTv;
	@ViewInject(R.id.stop_bt)
	private ImageButton stopBt;
	private UploadListAdapter uploadListAdapter;
	private Context context;
	private UploadManager uploadManager;
	// 网络监听
	private MyApplication.InternetConnectListener uploadInternetListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_list);
		ViewUtils.inject(this);
		context=this;
		// 先检查网络状态，如果断开给出友好提示
		if (!FamilyConstant.Net_STATUS) {
			Toast.makeText(this, "请检查网络...", Toast.LENGTH_SHORT).show();
		}else{
			init();
			// 注册网络状态监听
			registerListener();
		}
	}
	
	@OnClick(R.id.start_ibt)
	public void start(View v){
		if (FamilyConstant.Net_STATUS) {
			if (uploadManager != null) {
				// Acts only while the manager is not run-enabled; tasks are resumed before the
				// manager restarts.
				if (!uploadManager.isRunEnable()) {
					uploadManager.resumeAllTask();
					uploadManager.restart();
					Toast.makeText(this, "所有任务已开始！", Toast.LENGTH_SHORT).show();
				}
			}
		}else {
			Toast.makeText(context, "请检查网络!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@OnClick(R.id.stop_bt)
	public void pause(View v){
		if (uploadManager != null) {
			// Tasks are paused even when the manager was already paused, so the toast always
			// shows.
			if (uploadManager.isRunEnable()) {
				uploadManager.pause();
			}
			uploadManager.pauseAllTask();
			Toast.makeText(this, "所有任务已暂停!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 注册网络监听器
	 */
	private void registerListener() {
		uploadInternetListener = new MyApplication.InternetConnectListener() {
			
			@Override
			public void onInternetDisConnect() {
				Toast.makeText(context, "网络已断开", Toast.LENGTH_SHORT).show();
				// The View argument is not read, so passing null is enough here and in
				// start(null).
				pause(null);
			}
			
			@Override
			public void onInternetConnect() {
				Toast.makeText(context, "网络已恢复！", Toast.LENGTH_SHORT).show();
				// Reconnecting restarts only when at least one task is paused.
				if (uploadManager!=null && uploadManager.getPausingTaskCount()>0) {
					start(null);
				}
			}
		};
		((MyApplication) getApplication())
				.addInternetConnectListener(uploadInternetListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication())
				.removeInternetConnectListener(uploadInternetListener);
	}
	
	private void init(){
		// If no manager exists the service is started and the manager read again; it can still be
		// null, in which case no adapter is set.
		uploadManager=UploadService.getmUploadManager();
		if (uploadManager==null) {
			UploadService.startServer(this);
			uploadManager=UploadService.getmUploadManager();
		}
		ProgressDialogUtil.stopProgressBar();
		// 设置适配器，
		if (uploadManager!=null) {
			uploadListAdapter=new UploadListAdapter(this);
			uploadList.setAdapter(uploadListAdapter);
			if (uploadManager.getTotalTaskCount()==0) {
				Toast.makeText(context, "当前没有上传任务", Toast.LENGTH_SHORT).show();
			}
			// 启动上传管理
			if (!uploadManager.isRunning()) {
				uploadManager.startManage();
			}
		}
	}
	

	/**
	 * 适配器
	 */
	private class UploadListAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;

		private UploadListAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return uploadManager==null? 0 : uploadManager.getTotalTaskCount();
		}

		@Override
		public Object getItem(int i) {
			// Without a manager, Integer 0 is returned in place of a task.
			return uploadManager==null? Integer.valueOf(0) : uploadManager.getAllTasks().get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Reads the manager without a null check; the adapter is only installed when the
			// manager exists.
			final UploadFileBean uploadInfo = uploadManager.getTask(i);

			UploadItemViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.item_upload, null);
				// A recycled row keeps its holder, and update below swaps in the current task, so
				// the constructor's task only matters for new rows.
				holder = new UploadItemViewHolder(uploadInfo);
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (UploadItemViewHolder) view.getTag();
			}
			holder.update(uploadInfo);

			String uri = uploadInfo.getFilePath();
			
			// 设置imageview和uri进行绑定。因为listview的回收机制。
			holder.imageView.setTag(uri);
			
			// getView runs on every scroll, so the activity is added as an observer each time.
			// Tasks with no handler yet store it on the bean, and execute attaches it later.
			Uploader handler = uploadInfo.getUploaderHandler();
			if (handler != null) {
				handler.addObserver(UploadListActivity.this);
			} else {
				uploadInfo.setmObserver(UploadListActivity.this);
			}

			return view;
		}
	}
	@OnClick(R.id.title_back_btn)
	public void back(View v){
		setResult(Constant.ActivityResult.SELECTE_ALBUM_PIC_OK);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(Constant.ActivityResult.SELECTE_ALBUM_PIC_OK);
			finish();
			b=true;
			break;

		default:
			b=super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}
	/**
	 * 定制Handler
	 */
	private Handler mHandler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			UploadFileBean bean;
			switch (msg.what) {
			// The literal 1 shows a wait dialog.
			case 1:
				ProgressDialogUtil.startProgressBar(UploadListActivity.this, "请稍后...");
				break;
			case UPDATE_PROGRESS:
			case UPLOAD_FAILED:
			case UPLOAD_SUCCESS:
				// All three codes just refresh the visible row for the bean.
				bean=(UploadFileBean) msg.obj;
				update(bean);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * 观察者回调方法
	 */
	@Override
	public void update(Observable observable, Object data) {
		// A bean as data means a progress change; a response object means the server answered.
		if (data instanceof UploadFileBean) {
			// 更新上传进度
			mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PROGRESS, data));
		}else if (data instanceof Uploader.FileUploadResponseContent) {
			Uploader.FileUploadResponseContent responseContent=(Uploader.FileUploadResponseContent) data;
			if (200==responseContent.getStatusCode()) {
				// 服务器响应成功，解析返回信息
				Gson gson = new Gson();
				FileUploadResponseInfo fileUploadResponseInfo=null;
				try {
					// A body that fails to parse leaves the info null, which counts as a failure
					// below.
					fileUploadResponseInfo=gson.fromJson(responseContent.getResponseText(),FileUploadResponseInfo.class);
				} catch (JsonSyntaxException e) {
					Log.w(TAG, "upload response parse error", e);
				}
				boolean isUploadSuccess=false;
				// "0".equals also copes with a null result.
				if (fileUploadResponseInfo != null && "0".equals(fileUploadResponseInfo.getResult())) {
					// 说明文件上传成功
					isUploadSuccess=true;
				}
				if (isUploadSuccess) {
					responseContent.getToUploadFile().setStatus(0);// 状态修改为0.说明上传成功
					mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_SUCCESS, responseContent.getToUploadFile()));
				}else {
					if (fileUploadResponseInfo != null) {
						Log.w(TAG, "upload error :"+fileUploadResponseInfo.getMessage());
					}
					responseContent.getToUploadFile().setStatus(3);
					mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_FAILED, responseContent.getToUploadFile()));
				}
			} else {
				// Any status other than 200 marks the task failed without reading the body.
				Log.w(TAG, "upload file exception :" + responseContent.getStatusCode());
				responseContent.getToUploadFile().setStatus(3);
				mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_FAILED, responseContent.getToUploadFile()));
			}
		}
	}
	protected void update(UploadFileBean bean) {
		List<UploadFileBean> taskList = uploadManager.getAllTasks();
		// indexOf uses equals, which this class inherits unchanged, so it finds the exact bean
		// instance.
		int postion=taskList.indexOf(bean);
		System.out.println("-------postion-----"+postion);
		int visiblePosition = uploadList.getFirstVisiblePosition();
		// Maps the list position to a child index: position 7 with first visible 5 gives child 2.
		// Rows above the screen give a negative value and are skipped; rows below it give a null
		// child and return.
		if (postion - visiblePosition >= 0) {
			// 得到要更新的item的view
			View view = uploadList.getChildAt(postion - visiblePosition);
			if (view == null)
				return;
			UploadItemViewHolder holder = (UploadItemViewHolder) view.getTag();
			holder.update(bean);
		}
	}
	
	public class UploadItemViewHolder{
		private UploadFileBean uploadInfo;

		@ViewInject(R.id.imageView)
		ImageView imageView;
		@ViewInject(R.id.upload_label)
		TextView label;
		@ViewInject(R.id.upload_remove_btn)
		Button removeBtn;
		@ViewInject(R.id.upload_stop_btn)
		private Button stopBtn;
		@ViewInject(R.id.upload_state)
		TextView state;
		@ViewInject(R.id.upload_progress_label)
		TextView labelProgress;
		@ViewInject(R.id.upload_pb)
		ProgressBar progressBar;

		public UploadItemViewHolder(UploadFileBean uploadInfo) {
			this.uploadInfo = uploadInfo;
		}

		@OnClick(R.id.upload_stop_btn)
		public void stop(View view) {
		}

		@OnClick(R.id.upload_remove_btn)
		public void remove(View view) {
			// Removes the task from the manager, then redraws the list so the row goes away.
			uploadManager.delete(uploadInfo);
			uploadListAdapter.notifyDataSetChanged();
		}

		public void update(UploadFileBean uploadInfo) {
			if (uploadInfo != null) {
				this.uploadInfo = uploadInfo;
				refresh();
			}
		}
		

		public void refresh() {
			label.setText(uploadInfo.getFileName());
			// Shown again because a finished task hides these views, and the row may be recycled
			// for another task.
			if (!progressBar.isShown()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			if (!labelProgress.isShown()) {
				labelProgress.setVisibility(View.VISIBLE);
			}
			labelProgress.setText(uploadInfo.getProgress()+ "%");
			String stateValue="";
			switch (uploadInfo.getStatus()) {
			case -1:
				stateValue = "排队中...";
				break;
			// A finished task hides its progress views and is passed to schedule each time its row
			// refreshes.
			case 0:
				stateValue = "上传完毕";
				progressBar.setVisibility(View.GONE);
				labelProgress.setVisibility(View.GONE);
				uploadManager.schedule(uploadInfo);
				break;
			case 1:
				stateValue = "正在上传...";
				break;
			case 2:
				stateValue = "已暂停";
				break;
			case 3:
				stateValue = "上传失败...";
				break;
			case 4:
				stateValue = "上传结束等待服务器响应信息";
				break;
			default:
				break;
			}
			state.setText(stateValue);
			// The long progress is cast to int; with a missing or empty file the bar shows 0.
			if (uploadInfo.getFileLength() > 0) {
				progressBar.setProgress((int) uploadInfo.getProgress());
			} else {
				progressBar.setProgress(0);
			}
			// The per-row stop button is always hidden.
			stopBtn.setVisibility(View.GONE);
			
		}
	}

}
