/*
 * Lists the folders that contain images, gathered from the media store's internal and external
 * image tables, with camera folders moved to the top. ScanImagesRunnbale fills imageDirList on a
 * background thread, both at start and on every pull-to-refresh. The SCAN_OVER message then copies
 * that list into adapterData on the handler's thread. Tapping a folder passes its picture list to
 * SelecteDirImages both as an extra and through MyApplication.binderData. A result code of 97 from
 * that screen is passed on to this activity's caller and closes it.
 */
package com.talsarel.personreadbean.index.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.ScanImagesDirAdapter;
import com.talsarel.personreadbean.common.pojo.ImageDir;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.common.view.PullToRefreshBase;
import com.talsarel.personreadbean.common.view.PullToRefreshListView;
import com.talsarel.personreadbean.constant.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class ScanImagesDir extends BaseActivity {

	private static final int SCAN_OVER = 0;
	@ViewInject(R.id.listView)
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private ScanImagesDirAdapter adapter;
	private ArrayList<ImageDir> adapterData;
	private ArrayList<ImageDir> imageDirList;
	private ScanImagesRunnbale scanR;
	@ViewInject(R.id.back_ibt)
	private ImageButton bacButton;

	/**
	 * Case 1 shows the wait dialog and case 2 ends a failed scan. Code 3, sent when no SD card is
	 * present, ends the refresh the same way.
	 */
	private MyHandler mHandler = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCAN_OVER:
				adapterData.clear();
				// The adapter keeps its own list, which changes only here, while the scanner
				// thread clears and rebuilds imageDirList.
				adapterData.addAll(imageDirList);
				adapter.notifyDataSetChanged();
				ProgressDialogUtil.stopProgressBar();
				pullToRefreshListView.onRefreshComplete();
				super.handleMessage(msg);
				break;
			case 1:
				ProgressDialogUtil.startProgressBar(ScanImagesDir.this, "请稍后...");
				break;

			case 2:
			case 3:
				ProgressDialogUtil.stopProgressBar();
				pullToRefreshListView.onRefreshComplete();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_images_dir);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		listView = pullToRefreshListView.getRefreshableView();
		adapterData = new ArrayList<ImageDir>();
		imageDirList = new ArrayList<ImageDir>();
		adapter = new ScanImagesDirAdapter(this, adapterData);
		listView.setAdapter(adapter);
		// One runnable instance is shared by the start-up scan and every refresh, so all scans
		// rebuild the same imageDirList.
		scanR = new ScanImagesRunnbale();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new Thread(scanR).start();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent to = new Intent(ScanImagesDir.this, SelecteDirImages.class);
				// One is subtracted from the row position, so row 1 maps to the first folder in
				// adapterData.
				to.putExtra("9", adapterData.get(position - 1).getPicDataList());
				((MyApplication) getApplication()).binderData = adapterData.get(position - 1).getPicDataList();
				startActivityForResult(to, 0);
			}
		});
		new Thread(scanR).start();
	}

	@OnClick({ R.id.back_ibt })
	public void back(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 97 is passed through unchanged to whoever started this screen.
		if (resultCode == Constant.ActivityResult.SELECTE_ALBUM_PIC_OK) {
			setResult(resultCode);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	};

	/**
	 * 扫描相册的线程
	 * 
	 */
	private class ScanImagesRunnbale implements Runnable {

		@Override
		@SuppressWarnings("unchecked")
		public synchronized void run() {
			try {
				if (StorageUtils.isSDCardPresent()) {
					mHandler.sendEmptyMessage(1);
					// 1.获取本地图片信息
					imageDirList.clear();
					// 外部储存图片目录
					ArrayList<ImageDir> extraTemp = BitmapLoadUtil.getMediaInnerStore(ScanImagesDir.this,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// 内部储存图片目录
					ArrayList<ImageDir> innerTemp = BitmapLoadUtil.getMediaInnerStore(ScanImagesDir.this,
							MediaStore.Images.Media.INTERNAL_CONTENT_URI);
					imageDirList.addAll(innerTemp);
					// Since the list was just cleared, inserting at innerTemp.size() places the
					// external folders after the internal ones.
					imageDirList.addAll(innerTemp.size(), extraTemp);
					// 将相机目录图片放在开头处
					// 手机SD相册目录
					String pathSDCameraDir = StorageUtils.getSdcardRoot()+"DCIM/camera";
					// Any path containing "/DCIM" matches, and that includes the SD camera path
					// checked just before it.
					String pathInnerCameraDir = "/DCIM";
					ArrayList<ImageDir> temp = new ArrayList<ImageDir>();
					for (ImageDir imageInfo : imageDirList) {
						if (imageInfo.getPath().contains(pathSDCameraDir) || imageInfo.getPath().contains(pathInnerCameraDir)) {
							temp.add(imageInfo);
						}
					}
					// Each match is moved to index 0 in turn, so matches found as A, B end up
					// first as B, A.
					for (ImageDir imageInfo : temp) {
						imageDirList.remove(imageInfo);
						imageDirList.add(0, imageInfo);
					}
					mHandler.sendEmptyMessage(SCAN_OVER);
				} else {
					mHandler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				// Any failure during the scan sends 2, which hides the wait dialog and ends the
				// refresh without changing the list.
				mHandler.sendEmptyMessage(2);
			}
		}
	}

}
