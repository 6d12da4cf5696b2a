/*
 * Shows every picture of one album in a pull-to-refresh grid. onCreate injects the views, then
 * initVar reads the AlbumGroup from the intent and loads its pictures. The load comes from the
 * server, or from the local database when Constant.Net_STATUS is false. BindView then sets the
 * title and the refresh listener. Server loads run through AlbumManagerActions and finish on
 * mHandler, which rebuilds the adapter from the fetched list and closes the progress dialog and
 * the refresh indicator.
 */
package com.talsarel.personreadbean.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.SelecteAlbumPicGridAdapter;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.pojo.AlbumGroup;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.PullToRefreshBase;
import com.talsarel.personreadbean.common.view.PullToRefreshGridView;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.AlbumManagerActions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class SelecteAlbumPicActivity extends BaseActivity {
	private static final int EDIT = 1000;
	
	/**
	 * Message code that travels with the request and comes back to mHandler once the album list is
	 * fetched; its case reads the result from managerActions.
	 */
	private static final int GET_ALBUM_FINISHED = 1001;
	@ViewInject(R.id.title)
	private TextView titleTv;
	@ViewInject(R.id.galleryView)
	private Gallery mGallery;
	
	@ViewInject(R.id.gridView)
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	private SelecteAlbumPicGridAdapter adapter;
	@ViewInject(R.id.ok_bt)
	private Button okBt;
	
	/**
	 * 进度条
	 */
	@ViewInject(R.id.probar)
	private ProgressBar prb;
	
	/**
	 * Picture list behind the grid, replaced wholesale by each local or network load.
	 */
	private List<Album> adapterData;
	
	private String albumName = null;
	
	private AlbumGroup mAlbumGroup;
	
	private boolean isSaveClickable =  false;
	private AlbumManagerActions managerActions;
	
	private ArrayList<Album> selectePicList;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecte_albumpic);
		
		// Injection must come first because initView reads mPullRefreshGridView. initVar can start
		// a load that ends in gridView.setAdapter, so gridView must exist before initVar runs, and
		// BindView needs the mAlbumGroup that initVar sets.
		ViewUtils.inject(this);
		initView();
		initVar();
		BindView();
	}

	private void BindView() {
		if(mAlbumGroup != null){
			String albumName = mAlbumGroup.getName();
			// An empty or null album name falls back to the default title string.
			if(TextUtils.isEmpty(albumName)){
				titleTv.setText(getResources().getString(R.string.album_default_name));
			}else{
				titleTv.setText(albumName);

			}
			
		}
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Offline pulls post NO_NET instead of loading; this class's handler has no case
				// for that code, so it only reaches the base handleMessage.
				if(Constant.Net_STATUS == true){
					loadWithNet();
				}else{
					mHandler.sendMessage(mHandler.obtainMessage(Constant.NO_NET));
				}

			}
		});
	}

	private void initView() {
		gridView = mPullRefreshGridView.getRefreshableView();
	}

	/**
	 * 得到上一个activity 传递过来的相册
	 */
	private void initVar() {
		Intent intent = getIntent();
		if (intent != null) {
			// The album arrives as a Serializable extra, and both loads read its id or list id
			// from it.
			mAlbumGroup = (AlbumGroup) intent.getSerializableExtra("9");
		}
		
		if (Constant.Net_STATUS == true) {
			loadWithNet();
		} else {
			Toast.makeText(this,getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
			loadLocal();
		}
		
	}


	// ok
	@OnClick(R.id.ok_bt)
	public void selectOk(View view){
    	if(isSaveClickable == false){
			okBt.setEnabled(false);
		}else{
			if (Constant.Net_STATUS == true) {

			} else {
				mHandler.sendMessage(mHandler.obtainMessage(Constant.NO_NET));
			}
		}
		
	}
	
	// cancel
	@OnClick(R.id.titlebar3_back)
	public void back(View view){
		finish();
	}
	/**
	 * 查询相册的后，更新UI
	 */
	private MyHandler mHandler = new MyHandler(true) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_ALBUM_FINISHED:
				// The list is read from the same managerActions instance that made the request, so
				// this case relies on loadWithNet having created it.
				adapterData = managerActions.getAlbumTotalList();
				adapter = new SelecteAlbumPicGridAdapter(SelecteAlbumPicActivity.this,adapterData);
				gridView.setAdapter(adapter);
				ProgressDialogUtil.stopProgressBar();
				mPullRefreshGridView.onRefreshComplete();
				break;
			
			// Codes 1 and 2 open and close the shared progress dialog; loadWithNet posts 1 before
			// each request.
			case 1:
				ProgressDialogUtil.startProgressBar(
						SelecteAlbumPicActivity.this, getResources().getString(R.string.is_loading));
				break;
			
			case 2:
				ProgressDialogUtil.stopProgressBar();
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		};

	};

	/**
	 * 从本地数据库中查询相册的数据
	 */
	private void loadLocal(){
		// The local fallback runs on the UI thread and shows no progress dialog.
		adapterData = DbLoadDataUtil.getTotalAlbumDataById(getApplicationContext(), mAlbumGroup.getId());
		adapter = new SelecteAlbumPicGridAdapter(SelecteAlbumPicActivity.this,adapterData);
		gridView.setAdapter(adapter);
	}
	/**
	 * 从网络上查询某一相册的所有图片
	 */
	private void loadWithNet() {
		mHandler.sendMessage(mHandler.obtainMessage(1));
		// The action is built once and reused by later pull-to-refresh calls, so the user id
		// parameter is captured on the first load only.
		if(managerActions == null){
			managerActions = new AlbumManagerActions(getApplicationContext(), 8,mAlbumGroup.getTemplist_id());
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userid", UserUtil.getUser(getApplicationContext()).getUserid());
			managerActions.setRequestParameters(hashMap);
		}
		// The finish message is passed along with the handler so that completion lands in the
		// GET_ALBUM_FINISHED case.
		ActionsManageUtil.getInstance()
		.requestServerWithMsg(managerActions, mHandler,mHandler.obtainMessage(GET_ALBUM_FINISHED));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}

}
