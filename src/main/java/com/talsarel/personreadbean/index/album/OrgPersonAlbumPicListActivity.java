/*
 * Shows the signed-in user's baby personal album as a pull-to-refresh list and lets the user add
 * pictures from the camera or from local storage. Every load goes through getPersonAlbum. When the
 * network flag is set, a server request replies as PERSON_ALBUM on mHandler; otherwise a
 * background thread reads the local database and posts UPDATE. Both paths refill adapterData in
 * place and end the refresh animation. The upload route depends on the "dynamic_open" preference
 * read once in initVar: "0" re-encodes the chosen images and queues them with UploadService,
 * reporting through myHandler, while any other value hands off to ClassAlbumAddActivity.
 */
package com.talsarel.personreadbean.index.album;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.OrgPersonPicListAdapter;
import com.talsarel.personreadbean.classalbum.ClassAlbumAddActivity;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.localpic.ImageDisplayActivity;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.OrganizationPersonAlbum;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.PullToRefreshBase;
import com.talsarel.personreadbean.common.view.PullToRefreshListView;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.OrganizationAction;
import com.talsarel.personreadbean.upload.UploadFileBean;
import com.talsarel.personreadbean.upload.UploadListActivity;
import com.talsarel.personreadbean.upload.UploadParams;
import com.talsarel.personreadbean.upload.UploadService;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class OrgPersonAlbumPicListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the local picker opened when the preference is "0"; onActivityResult starts
	 * the upload scan when that picker (ImageDisplayActivity) confirms with RESULT_OK.
	 */
	private static final int INTENT_TO_REQUSETCODE_NO_SYNCHRONOUS_DYNAMIC = 74240;
	private static final int INTENT_TO_REQUSETCODE_SYNCHRONOUS_DYNAMIC = 70144;
	/**
	 * 个人相册数据请求返回
	 */
	private static final int PERSON_ALBUM = 1000;

	private static final int UPDATE = 1001;

	@ViewInject(R.id.title_tv)
	private TextView title;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	// 标识未进行刷新时下拉列表数据
	private ArrayList<OrganizationPersonAlbum> adapterData;
	private OrgPersonPicListAdapter adapter;
	private Context c;
	private OrganizationAction mAction;
	public static final int PHOTORESOULT = 3;// 结果
	private String mCreamerPath;
	private PopupWindow popupWindow;
	private int mPopXPos;
	private int mPopYPos;
	private Button mPopCreamer;
	private Button mRenameButton;
	private Button mUploadImgButton;
	private Button mPopCancelButton;
	private Dialog dialog;
	private Bitmap photo;
	private String isSynchronousDynamic;
	private SharedPreferences sharedPreferences;
	private String albumID;
	private String AlbumName;

	// 删除后返回值
	public static final int IS_DEL_PIC_CALLBACK = 4096 + 1;
    UploadParams paramsJson;
    

	/**
	 * Handles the progress message (what 1) and both list results. Case 1 returns early, so only a
	 * result message reaches the onRefreshComplete call below and ends the pull-to-refresh
	 * animation.
	 */
	private MyHandler mHandler = new MyHandler(true) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 显示等待圈；
				ProgressDialogUtil.startProgressBar(c, getResources().getString(R.string.is_loading));
				return;
			case PERSON_ALBUM:
				// 隐藏等待圈；
				ProgressDialogUtil.stopProgressBar();
				// ----------------以下是处理结果--------------
				ArrayList<OrganizationPersonAlbum> list = mAction.getListData4();
				if (list != null && list.size() >= 0) {
					// 重新设置数据；------
					adapterData.clear();
					adapterData.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(c, getResources().getString(R.string.data_is_empty), Toast.LENGTH_LONG).show();
				}
				break;
			case UPDATE:
				// msg.obj carries the list that getLocalPersonAlbumData read on its worker thread;
				// a null list shows the empty-data toast instead.
				ArrayList<OrganizationPersonAlbum> data = (ArrayList<OrganizationPersonAlbum>) msg.obj;
				if (data != null && data.size() >= 0) {
					// 重新设置数据；------
					adapterData.clear();
					adapterData.addAll(data);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(c, getResources().getString(R.string.data_is_empty), Toast.LENGTH_LONG).show();
					new Dialog(OrgPersonAlbumPicListActivity.this, R.style.loading_dialog);
				}
				break;
			default:
				break;
			}
			// 停止刷新；
			if (mPullRefreshListView != null)
				mPullRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_person_album_pic);
		ViewUtils.inject(this);
		c = this;
		// initVar must run first: it creates adapterData, which initView wraps in the adapter, and
		// it also starts the first load.
		initVar();
		initView();
	}

	private void initView() {
		listView = mPullRefreshListView.getRefreshableView();
		// Pauses the xUtils bitmap loader while the list scrolls or flings, so images load only
		// once the list settles.
		listView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(getApplicationContext()), true,
				true));
		// 下拉列表初始化
		adapter = new OrgPersonPicListAdapter(this, adapterData);
		listView.setAdapter(adapter);
		final OrgPersonAlbumPicListActivity listActivity = this;
		// A pull gesture repeats the same load used at start-up, and the handler ends the refresh
		// when the reply arrives.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listActivity.getPersonAlbum();
			}
		});

	}

	private void initVar() {
		sharedPreferences = getSharedPreferences("getPermission", Context.MODE_PRIVATE);
		// When nothing is stored the value defaults to "1", so uploads go through
		// ClassAlbumAddActivity unless "0" has been saved.
		isSynchronousDynamic = sharedPreferences.getString("dynamic_open", "1");
		adapterData = new ArrayList<OrganizationPersonAlbum>();
		// The load runs before the adapter exists, but its results only arrive later as mHandler
		// messages rather than being applied directly.
		getPersonAlbum();
		albumID = UserUtil.getUser(this).getAlbum_id();
		AlbumName = UserUtil.getUser(this).getUname();
	}

	/**
	 * 下拉刷新
	 */
	public void getPersonAlbum() {
		// Constant.Net_STATUS is a global flag; when it is false the list falls back to data
		// stored in the local database.
		if (Constant.Net_STATUS) {
			getPersonAlbumData();
		} else {
			// The database read runs off the calling thread, and its result is posted back through
			// mHandler as UPDATE.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getLocalPersonAlbumData();
				}
			}).start();
		}
	}

	@OnClick({ 2131296350 })
	public void back(View v) {
		finish();
	}

	@OnClick({ R.id.iv_class_granwth_cell_show_two })
	public void upload(View v) {
		showWindow((RelativeLayout) findViewById(R.id.main));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_camera_upload_img: {//照相上传
				popupWindow.dismiss();
				photographedFunction(Constant.BABY_ALBUM_CREAMER_PATH);
				break;
			}
			case R.id.btn_local_upload_img: {//本地图片上传
				popupWindow.dismiss();
				// Same preference switch as in onActivityResult: "0" uploads directly from this
				// screen, and any other value delegates to ClassAlbumAddActivity with the album id
				// and name.
				if(isSynchronousDynamic.equals("0")){
					Intent i = new Intent(OrgPersonAlbumPicListActivity.this, ImageDisplayActivity.class);
					startActivityForResult(i, INTENT_TO_REQUSETCODE_NO_SYNCHRONOUS_DYNAMIC);
				}else{
					Intent i = new Intent(this,ClassAlbumAddActivity.class);
					i.putExtra("upload_baby_loacl_album", true);
					i.putExtra("albumId", albumID);
					i.putExtra("albumName",AlbumName);
					startActivity(i);
				}
				break;
			}
			case R.id.btn_cancel: {//取消
				popupWindow.dismiss();
				break;
			}
		}
		// BaseActivity still receives every click after the popup buttons are handled here.
		super.onClick(v);
	}

	/**
	 * 从本地数据库读取个人相册数据
	 */
	protected void getLocalPersonAlbumData() {
		// Filters by baby id and class id, the same two keys sent to the server in
		// getPersonAlbumData.
		ArrayList<OrganizationPersonAlbum> list = (ArrayList<OrganizationPersonAlbum>) DbLoadDataUtil
				.getBabyOrganizationPersonAlbum(OrgPersonAlbumPicListActivity.this,
						UserUtil.getUser(OrgPersonAlbumPicListActivity.this).getBaby_id(),UserUtil.getUser(OrgPersonAlbumPicListActivity.this).getClassid());
		mHandler.sendMessage(mHandler.obtainMessage(UPDATE, list));
	}

	/**
	 * 请求个人相册数据
	 */
	protected void getPersonAlbumData() {
		// Shows the progress circle before the request starts; the PERSON_ALBUM reply hides it.
		mHandler.sendMessage(mHandler.obtainMessage(1));
		// A new action is created for each request, so getListData4 in the PERSON_ALBUM case reads
		// only this request's data.
		mAction = new OrganizationAction(c, 16);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("baby_id", UserUtil.getUser(c).getBaby_id());
		params.put("class_id", UserUtil.getUser(c).getClassid());
		mAction.setRequestParameters(params);
		// The reply is delivered as the prepared PERSON_ALBUM message on mHandler.
		ActionsManageUtil.getInstance().requestServerWithMsg(mAction, mHandler, mHandler.obtainMessage(PERSON_ALBUM));
	}

	/**
	 * 全屏显示提示框
	 */
	private void displayPrompt() {
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		int[] size = OtherUtil.getDisplay(c);
		window.getAttributes().width = size[0];
		window.getAttributes().height = size[1];
		dialog.show();
	}

	/**
	 * 显示Window
	 * 
	 * @param parent
	 */
	private void showWindow(View parent) {
		// The popup is built once, on first use, and then reused. Its width is the full display
		// width and its height wraps the menu.
		if (popupWindow == null) {
			View popView = LayoutInflater.from(this).inflate(R.layout.menu_class_dynamic, null);
			mPopCreamer = (Button) popView.findViewById(R.id.btn_camera_upload_img);
			mUploadImgButton = (Button) popView.findViewById(R.id.btn_local_upload_img);
			mPopCancelButton = (Button) popView.findViewById(R.id.btn_cancel);
			mUploadImgButton.setOnClickListener(this);
			mPopCreamer.setOnClickListener(this);
			mPopCancelButton.setOnClickListener(this);
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			popupWindow = new PopupWindow(popView, windowManager.getDefaultDisplay().getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.popwindow_Animation);
			popupWindow.setOutsideTouchable(true);
			// Together with focusable and outside-touchable, the background drawable lets a tap
			// outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
			Log.i("coder", "xPos:" + mPopXPos);
			mPopYPos = windowManager.getDefaultDisplay().getHeight();
		}
		// Anchored at the bottom of the given parent with zero offsets.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 拍照
	 * 
	 * @param imagePath
	 */
	private void photographedFunction(String imagePath) {
		// The camera is only launched when external storage is mounted, because the photo is
		// written to a file under imagePath.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(imagePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The name is the current time in milliseconds plus ".jpg", so successive shots
				// get distinct files.
				File f = new File(dir, System.currentTimeMillis() + ".jpg");
				// The path is kept in a field because the camera writes to EXTRA_OUTPUT and
				// returns no path; onActivityResult reads it from here.
				mCreamerPath = f.getAbsolutePath();
				Uri u = Uri.fromFile(f);
				intent1.putExtra("orientation", 0);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
				// Request code 3 equals PHOTORESOULT, which onActivityResult checks.
				startActivityForResult(intent1, 3);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到存储目录", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "没有存储卡", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTORESOULT) {
			if (resultCode == RESULT_OK) {
				if(isSynchronousDynamic.equals("0")){
					if (mCreamerPath != null && !mCreamerPath.equals("")) {
						LocalImageInfo localImageInfo = new LocalImageInfo(mCreamerPath);
						// The photo joins the shared Cache list. ScanImagesRunnbale uploads
						// everything in that list, and myHandler case 12 clears it afterwards.
						Cache.sChosenLocalImageInfoList.add(localImageInfo);
						new Thread(new ScanImagesRunnbale()).start();
					}
				}else{
					Intent i = new Intent(OrgPersonAlbumPicListActivity.this, ClassAlbumAddActivity.class);
					i.putExtra("albumId", albumID);
					i.putExtra("albumName",AlbumName);
					i.putExtra("CAEAMER_IMAGE_PATH", mCreamerPath);
					i.putExtra("STUDENT_ALL_PIC_ACTIVITY", true);
					startActivity(i);
				}
			}
		} else if (requestCode == INTENT_TO_REQUSETCODE_NO_SYNCHRONOUS_DYNAMIC) {
			if (resultCode == RESULT_OK) {
				new Thread(new ScanImagesRunnbale()).start();
			}
		} else if (requestCode == IS_DEL_PIC_CALLBACK) {
			if (resultCode == IS_DEL_PIC_CALLBACK) {
				getPersonAlbum();
			}
		}
	}
	/**
	 * Runs on a worker thread. For each chosen image it decodes the file, re-encodes it as JPEG at
	 * quality 75 into the upload root, and queues an upload task. It then sends message 12 so the
	 * main thread can clear the selection and open the upload list.
	 */
	private class ScanImagesRunnbale implements Runnable {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(1);
			if (Cache.sChosenLocalImageInfoList.size() > 0) {
				paramsJson = new UploadParams(UserUtil.getUser(OrgPersonAlbumPicListActivity.this).getUserid(),UserUtil.getUser(OrgPersonAlbumPicListActivity.this).getAlbum_id());
				for (int i = 0; i < Cache.sChosenLocalImageInfoList.size(); i++) {
					String url = Cache.sChosenLocalImageInfoList.get(i).getPath();
					File file = new File(url);
					// Takes the base name together with its leading slash: "/x/IMG_1.png" gives
					// "/IMG_1", and the copy becomes IMG_1.jpg under the upload root. A name
					// with no dot after its last slash is kept whole.
					int dotIndex = url.lastIndexOf(".");
					String fileString = url.substring(url.lastIndexOf("/"), dotIndex > url.lastIndexOf("/") ? dotIndex : url.length());
					File f = new File(StorageUtils.getUploadRoot(), fileString + ".jpg");
					// Removes a copy with the same name left by an earlier run before writing the
					// new one.
					if (f.exists()) {
						f.delete();
					}
					Bitmap bit = PreferencesHelper.decodeUriAsBitmap(url, 800, 1200);
					bit = BitmapLoadUtil.dispControl(url, bit);

					FileOutputStream out = null;
					try {
						out = new FileOutputStream(f);
						if (bit != null) {
							bit.compress(Bitmap.CompressFormat.JPEG, 75, out);
						}
						out.flush();
						out.close();
						Log.i("SAVE", "已经保存");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						continue;
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					} finally {
						FileUtils.closeQuietly(out);
					}
					
					Log.e("LENTH", file.length()+"");
					// The task uploads the re-encoded copy f, not the original file, and carries
					// the user id and album id held in paramsJson.
					UploadFileBean task = new UploadFileBean("http://upload.example/api/client.php?action=agency:upload", f.getAbsolutePath(), paramsJson);
					try {
						// The upload manager is given myHandler, so its status codes are shown by
						// that handler's toasts.
						UploadService.getmUploadManager().addTask(task, myHandler);
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				myHandler.sendEmptyMessage(12);
			} else {
				myHandler.sendEmptyMessage(11);
			}
		}
	}

	/**
	 * Codes 1, 11 and 12 come from ScanImagesRunnbale. Codes 2 to 5 are never sent by this class; they
	 * arrive from the holder of this handler, such as the upload manager.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.startProgressBar(OrgPersonAlbumPicListActivity.this, "正在添加上传...");
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "SD卡不能读写", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "任务列表已满", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "已有重复任务", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(getApplicationContext(), "未发现SD卡", Toast.LENGTH_LONG).show();
				break;
			case 11:
				ProgressDialogUtil.stopProgressBar();
				Toast.makeText(OrgPersonAlbumPicListActivity.this, "请选择上传图片", Toast.LENGTH_SHORT).show();
				return;
			case 12:
				// Clearing the shared selection here keeps the next upload from resending these
				// images. The upload list then shows the queued tasks.
				Cache.sChosenLocalImageInfoList.clear();
				ProgressDialogUtil.stopProgressBar();
				Intent to = new Intent(OrgPersonAlbumPicListActivity.this, UploadListActivity.class);
				startActivityForResult(to, 0);
				break;

			}
		}
	};
}
