/*
 * Shows the pictures of one class album in a multi-column list. The album arrives as the "9"
 * extra; initVar reads it, creates adapterData and starts loading, and initView wraps that same
 * list in the adapter. With the network flag set, an OrganizationAction is queued with the album
 * id, and the CLASS_ALBUM_INFO case reads its results; otherwise a background thread reads the
 * pictures from the local database and posts them with UPDATE. Both cases refill adapterData in
 * place. Tapping a picture opens the browser with the whole list and the tapped index.
 */
package com.talsarel.personreadbean.index.classactivies;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.OrgClassPicListAdapter;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.NewClassAlbumInfo;
import com.talsarel.personreadbean.common.pojo.PicInfo;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.OrganizationAction;
import com.talsarel.personreadbean.index.OrgPicBrowseActivity;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 园所照片仓库图片显示类
 * 
 * @title：OrgClassAlbumPicListActivity
 */
@SuppressLint("NewApi")
public class OrgClassAlbumPicListActivity extends BaseActivity {

	private static final int CLASS_ALBUM_INFO = 1000;
	/**
	 * Message codes for mHandler; 1 opens the progress dialog.
	 */
	private static final int UPDATE = 1001;
	@ViewInject(R.id.title_tv)
	private TextView title;
	private Context c;
	private OrganizationAction mAction;
	// 网格视图，加载图片
	@ViewInject(R.id.gridView)
	private MultiColumnListView gridView;
	private ArrayList<PicInfo> adapterData;
	private OrgClassPicListAdapter adapter;
	/**
	 * The album selected in the list screen, which supplies the id for loading and the title.
	 */
	private NewClassAlbumInfo mClassAlbum;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_class_album_pic);
		ViewUtils.inject(this);
		c = this;
		// initVar must run first, because initView reads mClassAlbum and wraps the adapterData
		// list that initVar creates.
		initVar();
		initView();
		BindView();
	}

	private void BindView() {
		// 相册展示
		gridView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				Intent to = new Intent(OrgClassAlbumPicListActivity.this, OrgPicBrowseActivity.class);
				// The full list goes with the position unshifted, so the position indexes
				// adapterData directly.
				to.putExtra("10", adapterData);
				to.putExtra("11", position);
				startActivity(to);
			}
		});
	}

	// 班级相册
	protected void getClassPicList() {
		if (Constant.Net_STATUS) {
			 loadNetData();
		} else {
			// Offline, the database read runs on a separate thread, and its result reaches the
			// handler through an UPDATE message.
			new Thread(new Runnable() {
				
				public void run() {
					loadLocal();
				}
			}).start();
		}
	}

	private void loadNetData() {
		if (Constant.Net_STATUS == true) {
			// 促使用户加载数据
			mHandler.sendMessage(mHandler
					.obtainMessage(1));
			// The action is kept in mAction because the CLASS_ALBUM_INFO case reads the result
			// from it, not from the message.
			mAction = new OrganizationAction(c, 15);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("album_id", mClassAlbum.getId());
			mAction.setRequestParameters(params);
			// The prepared CLASS_ALBUM_INFO message is handed over together with the handler.
			ActionsManageUtil.getInstance().requestServerWithMsg(mAction,
					mHandler,
					mHandler.obtainMessage(CLASS_ALBUM_INFO, null));
		} else {
			mHandler.sendMessage(mHandler
					.obtainMessage(Constant.NO_NET));
		}
	}
	
	private void loadLocal() {
		ArrayList<PicInfo> tempList = (ArrayList<PicInfo>)
				DbLoadDataUtil.getBabyOrganizationClassAlbumPics(this,
						mClassAlbum.getId());
		// The list travels in msg.obj, and the UPDATE case casts it back.
		mHandler.sendMessage(mHandler.obtainMessage(UPDATE, tempList));
	}

	private MyHandler mHandler = new MyHandler(true) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ProgressDialogUtil.startProgressBar(OrgClassAlbumPicListActivity.this,
						getResources().getString(R.string.is_loading));
				// Returning here skips super.handleMessage for the loading message only.
				return;
			case CLASS_ALBUM_INFO:
				ProgressDialogUtil.stopProgressBar();
				ArrayList<PicInfo> tempList = mAction.getListData6();
				if (tempList != null && tempList.size() > 0) {
					// Clearing and refilling keeps the adapter's own list instance, so
					// notifyDataSetChanged picks up the new items; an empty result instead shows a
					// toast and keeps the old items.
					adapterData.clear();
					adapterData.addAll(tempList);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(
							OrgClassAlbumPicListActivity.this,
							getResources().getString(R.string.data_is_empty), Toast.LENGTH_LONG)
							.show();
				}
				break;
			case UPDATE:
				ProgressDialogUtil.stopProgressBar();
				ArrayList<PicInfo> list =  (ArrayList<PicInfo>) msg.obj;
				if (list != null && list.size() > 0) {
					adapterData.clear();
					adapterData.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(
							OrgClassAlbumPicListActivity.this,
							getResources().getString(R.string.data_is_empty), Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initView() {
		// The layout's title text stays unless the album has a non-empty name.
		if (!TextUtils.isEmpty(mClassAlbum.getName()))
			title.setText(mClassAlbum.getName());
		adapter = new OrgClassPicListAdapter(this, adapterData);
		gridView.setAdapter(adapter);
	}

	private void initVar() {
		mClassAlbum = (NewClassAlbumInfo) getIntent().getSerializableExtra(
				"9");
		// The list exists before loading starts, and every later update refills this same
		// instance.
		adapterData = new ArrayList<PicInfo>();
		getClassPicList();
	}

	@OnClick(R.id.title_back_iv)
	public void back(View v) {
		finish();
	}

}
