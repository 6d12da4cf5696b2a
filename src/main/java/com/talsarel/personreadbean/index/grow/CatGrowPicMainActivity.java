/*
 * Displays the pages of one growth album in a swipeable gallery, with a page counter, previous and
 * next buttons, a thumbnail grid in a popup for jumping to a page, sharing and saving of the
 * current page's cached image, and pinch scaling of the selected page. Pages come either from a
 * server request when Constant.Net_STATUS is set or from a local database query on a background
 * thread. Both paths end in mHandler, which refills adapterData on the UI thread. The gallery
 * adapter and the thumbnail grid adapter both hold that same list. catIndex, set by the gallery
 * selection listener, is the page that share, save, make and updateFinishedData act on.
 */
package com.talsarel.personreadbean.index.grow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.AlbumPicNavigationAdapter;
import com.talsarel.personreadbean.adapter.CatAlbumPicAdapter;
import com.talsarel.personreadbean.common.db.DataHelper;
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.pojo.AlbumGroup;
import com.talsarel.personreadbean.common.pojo.OrganizationGroupAlbum;
import com.talsarel.personreadbean.common.util.ActionsManageUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.view.MyGallery;
import com.talsarel.personreadbean.common.view.PullToRefreshGridView;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.httpAction.OrganizationAction;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示影集和配文.
 *
 */
public class CatGrowPicMainActivity extends BaseActivity implements
		View.OnTouchListener {

	@ViewInject(R.id.top_lay)
	private RelativeLayout topView;
	@ViewInject(R.id.bottom_lay)
	private RelativeLayout bottomView;
	@ViewInject(R.id.menu_ibt)
	private Button menuBt;
	@ViewInject(R.id.back_bt)
	private ImageButton backBt;
	@ViewInject(R.id.share_ibt)
	private Button shareBt;
	@ViewInject(R.id.probar_lay)
	private LinearLayout probarLay;
	@ViewInject(R.id.gallery)
	private MyGallery gallery;
	@ViewInject(R.id.lase_bt)
	private Button lastBt;
	@ViewInject(R.id.next_bt)
	private Button nextBt;
	@ViewInject(R.id.info_tv)
	private TextView infoTv;
	@ViewInject(R.id.make_bt)
	private ImageButton makeBt;
	
	@ViewInject(R.id.view1)
	private View view1;
	@ViewInject(R.id.view3)
	private View view3;

	private GridView gridView;
	private Context context;
	/**
	 * Stays -1 until the gallery reports a selection, so share and save return early before any
	 * page is shown.
	 */
	private int catIndex = -1;
	private int flag = -1;
	private PopupWindow menuPop;
	
	private CatAlbumPicAdapter mGalleryAdapter;
	private ArrayList<Album> adapterData;
	
	private int dmWith;
	private int dmHeight;
	
	private int music;
	private PopupWindow downPop;
	private OrganizationGroupAlbum mOrganizationGroupAlbum;

	// data
	private OrganizationAction mAction;
	
	/**
	 * init must run before initPopWindow and initView, because both read adapterData, and the
	 * popup size needs dmWith and dmHeight.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cat_album);
		ViewUtils.inject(this);
		context = this;
		init();
		initPopWindow();
		initView();
	}

	private void init() {
		// The intent extra "9" carries the album group, and its grow_id selects the pages in both
		// the server request and the local query.
		mOrganizationGroupAlbum = (OrganizationGroupAlbum) getIntent().getSerializableExtra("9");
		adapterData = new ArrayList<Album>();
		mGalleryAdapter = new CatAlbumPicAdapter(this, adapterData);
		// Index 0 is taken as the screen width and index 1 as the height; they size the menu popup
		// and scale the selected page.
		int[] temp = OtherUtil.getDisplay(this);
		this.dmWith = temp[0];
		this.dmHeight = temp[1];
		
		if(Constant.Net_STATUS){
			getGrowData();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					getLocalGrowData();
				}
			}).start();
		}
	}

	/**
	 * Runs on a worker thread, so it never touches views and hands the result to mHandler as an
	 * UPDATE message. The savepoint is named after the current millisecond. On SQLException it
	 * rolls back and sends nothing, so the gallery stays empty. The helper is released in every
	 * case.
	 */
	protected void getLocalGrowData() {
		Savepoint savepoint = null;
		Dao<Album, Integer> dao = null;
		String pointName = String.valueOf(System.currentTimeMillis());
		try {
			dao = DataHelper.getHelper(this).getDao(Album.class);
			dao.setAutoCommit(DataHelper.getDb(this), false);
			savepoint = DataHelper.getDb(this).setSavePoint(pointName);
			ArrayList<Album> members = (ArrayList<Album>) dao.queryBuilder().where()
					.eq("grow_id", mOrganizationGroupAlbum.getGrow_id()).query();
			DataHelper.getDb(this).commit(savepoint);
			// The queried list rides in msg.obj, and the UPDATE case copies it into adapterData.
			mHandler.sendMessage(mHandler.obtainMessage(UPDATE, members));
		} catch (SQLException e) {
			try {
				DataHelper.getDb(this).rollback(savepoint);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	private void getGrowData() {
		 // Message 1 opens the wait dialog, and the ALBUM_INFO case closes it once the request
		 // answers.
		 mHandler.sendMessage(mHandler.obtainMessage(1));
		 mAction = new OrganizationAction(context, 13);
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("grow_id", mOrganizationGroupAlbum.getGrow_id());
		 mAction.setRequestParameters(params);
		 // The ALBUM_INFO message is handed to the request. Its handler case then reads the result
		 // from mAction, not from the message.
		 ActionsManageUtil.getInstance().requestServerWithMsg(mAction, mHandler,
		 mHandler.obtainMessage(ALBUM_INFO));
	}

	private void initView() {
		makeBt.setVisibility(View.INVISIBLE);
		view3.setVisibility(View.INVISIBLE);
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setSpacing(0);
		gallery.setAdapter(mGalleryAdapter);
		gallery.setSelection(catIndex);
	}

	@SuppressWarnings("deprecation")
	private void initPopWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.menu_cat_pic, null);
		// Runs the view annotations again against the popup's view tree, not only the activity
		// layout.
		ViewUtils.inject(this, v);

		// The popup is two fifths of the screen width plus 50 px wide and half the screen tall; on
		// a 720 by 1280 screen that is 338 by 640.
		int width = (int) (dmWith * 2.0f / 5.0f + 50);
		this.menuPop = new PopupWindow(v, width, dmHeight / 2);
		this.menuPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		this.menuPop.setAnimationStyle(R.style.scale_animal);
		this.menuPop.setOutsideTouchable(true);
		this.menuPop.setFocusable(true);

		// Pull to refresh is switched off, and only the inner GridView is used.
		PullToRefreshGridView pullGridView = (PullToRefreshGridView) v.findViewById(R.id.gridView);
		pullGridView.setPullToRefreshEnabled(false);
		gridView = pullGridView.getRefreshableView();

		// Gets the same adapterData instance as the gallery adapter, so a clear and addAll in
		// mHandler changes the data both adapters read.
		AlbumPicNavigationAdapter navAdapter = new AlbumPicNavigationAdapter(this, adapterData);
		gridView.setAdapter(navAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped grid position travels as arg1, and CHANGE_PAGE selects it in the
				// gallery with animation.
				mHandler.sendMessage(mHandler.obtainMessage(CHANGE_PAGE,position,0));
			}
		});
	}
	
	@OnClick(R.id.back_bt)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.menu_ibt)
	public void catThumList(View v){
		showListPopWindow();
	}

	@OnClick(R.id.share_ibt)
	public void share(View v){
		// Guards against catIndex still being -1 or pointing past a list that has shrunk.
		if(catIndex < 0 || catIndex >= adapterData.size()){
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
        String key = adapterData.get(catIndex).getImage_path();
        // The image path is the key into the bitmap disk cache; the lookup gives null when the
        // picture has not been cached, and then nothing is shared.
        File tempFile = BitmapHelp.getBitmapUtils(this).getBitmapFileFromDiskCache(key);
		if(tempFile != null && tempFile.exists()){
			// Swaps the cache file's extension for .jpg by copying. For example, /c/d/abc.tmp is
			// copied to /c/d/abc.jpg, and that copy is what gets shared.
			int pos = tempFile.getAbsolutePath().lastIndexOf(".");
			String basePath = tempFile.getAbsolutePath().substring(0, pos);
			File newFile = new File(basePath+".jpg");
			FileUtils.copyFile(tempFile, newFile.getAbsolutePath());
			Uri uri = Uri.fromFile(newFile);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(intent, getTitle()));
		}
	}
	
	@OnClick(R.id.save_bt)
	public void save(View v){
		if(catIndex < 0 || catIndex >= adapterData.size()){
			return;
		}
		String key = adapterData.get(catIndex).getImage_path();
		File tempFile = BitmapHelp.getBitmapUtils(this).getBitmapFileFromDiskCache(key);
		// An empty cache file counts as a failure, so no zero-length image is copied out.
		if(tempFile != null && tempFile.exists() && tempFile.length() > 0){
			String filePath = tempFile.getAbsolutePath();
			// Takes the part from the last slash up to the last dot: /c/d/abc.tmp gives "/abc",
			// and the copy lands at the album save directory plus "/abc.jpg".
			String filter = filePath.substring(filePath.lastIndexOf("/"),filePath.lastIndexOf("."));
			FileUtils.copyFile(tempFile,StorageUtils.getAlbumSaveDir()+filter+".jpg");
			Toast.makeText(this,"已保存到SD卡根目录下digit/album文件夹内！", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this,"文件保存异常！",Toast.LENGTH_LONG).show();
		}
	}
	
	@OnClick(R.id.make_bt) 
	public void make(View v){
		// When the current album is not marked as existing, a prompt popup is shown instead; both
		// its underlined text and its close button only dismiss it.
		boolean isExist = adapterData.get(catIndex).isExist();
		if(!isExist){
			//不存在，提示去下载
			View v1 = LayoutInflater.from(this).inflate(R.layout.dialog_down_template, null);
			downPop = new PopupWindow(v1, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
			downPop.setAnimationStyle(R.style.rotation);
			downPop.setOutsideTouchable(false);
			downPop.setFocusable(true);
			
			ImageButton close = (ImageButton) downPop.getContentView().findViewById(R.id.close_iv);
			TextView tv = (TextView)downPop.getContentView().findViewById(R.id.down_tv);
			tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downPop.dismiss();
				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downPop.dismiss();
				}
			});

			// Placed at the top of the screen, moved down by a quarter of the screen height.
			downPop.showAtLocation((View) findViewById(R.id.main), Gravity.TOP, 0, OtherUtil.getDisplay(this)[1]/4);
			
		}else{
			if (!Constant.Net_STATUS) {
				// Offline, the handler is sent Constant.NO_NET instead of building the album
				// group.
				mHandler.sendMessage(mHandler.obtainMessage(Constant.NO_NET));
			}else{
				AlbumGroup mGroupClass2 = new AlbumGroup();
				mGroupClass2.setId(adapterData.get(0).getXc_id());
				mGroupClass2.setTemplist_id(adapterData.get(0).getTemplist_id());
			}
		}
	}
	
	@OnClick(R.id.lase_bt) 
	public void last(View v){
		// On the first page this does nothing, with no message, unlike gotoNext.
		int next = catIndex-1;;
		if (next >= 0) {
			gallery.setSelection(next, true);
		}
	}
	
	@OnClick(R.id.next_bt)
	public void next(View v){
		gotoNext();
	}

	/**
	 * Also used by onActivityResult, so the next page opens after a page is finished. On the last
	 * page it shows a toast instead of moving.
	 */
	private void gotoNext() {
		int next = catIndex + 1;
		if (next >= adapterData.size()) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(CatGrowPicMainActivity.this, "已是最后一页了！", Toast.LENGTH_SHORT).show();
				}
			});
		}else {
			gallery.setSelection(next, true);
		}
	}

	private void showListPopWindow() {
		// The menu button toggles the popup. When it opens, it sits 20 px from the right edge,
		// just below the top bar's measured height plus 5 px.
		if (menuPop.isShowing()) {
			menuPop.dismiss();
		} else {
			menuPop.showAtLocation((View) findViewById(R.id.main),
					Gravity.TOP | Gravity.RIGHT, 20, topView.getMeasuredHeight() + 5);
		}
	}
	
	// processing for scale 
	public static boolean isScale = false;
	private float beforeLenght = 0.0f; // 两触点距离
	private float afterLenght = 0.0f; // 两触点距离
	private float currentScale = 1.f;

	/**
	 * Pinch scaling runs in three steps. A second finger going down records the start distance.
	 * Each move resizes the selected gallery view. Lifting a non-primary finger ends the pinch.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		// 有非主要点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLenght = spacing(event);
			// Fingers closer than 5 px apart do not start a pinch.
			if (beforeLenght > 5f) {
				isScale = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScale) {
				afterLenght = spacing(event); // 获取移动后的间距
				if (afterLenght < 5f) {
					break;
				}
				// Worked example on a 1280 px tall screen: spreading from 200 to 296 px gives a
				// gap of 96 and a rate of 0.075. The scale goes from 1 to 1.075, and the page view
				// becomes dmWith*1.075 by dmHeight*1.075.
				float gapLenght = afterLenght - beforeLenght;// 变化的长度
				if (gapLenght == 0) {
					break;
				} else if (Math.abs(gapLenght) > 5f) {
					float scaleRate = gapLenght / this.dmHeight;// 缩放的倍率

					Animation myAnimation_Scale = new ScaleAnimation(currentScale, currentScale + scaleRate, currentScale,
							currentScale + scaleRate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
							0.5f);
					myAnimation_Scale.setDuration(10);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
					currentScale += scaleRate;
					gallery.getSelectedView().setLayoutParams(
							new Gallery.LayoutParams((int) (dmWith * currentScale), (int) (dmHeight * currentScale)));
					// The next move is then measured from this distance, which keeps each step
					// relative to the previous one.
					beforeLenght = afterLenght;
				}
				// a changed pinch distance consumes the event
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// currentScale is kept here, so a new pinch on the same page continues from the
			// current size until the page changes.
			isScale = false;
			break;
		}
		return false;
	}

	/**
	 * Gives the straight-line distance between pointers 0 and 1. It is only reached after a second
	 * pointer went down, so index 1 exists.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	// for scale end.
	
	private class GalleryChangeListener implements
			android.widget.AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Clears the pinch state, so every newly selected page starts unscaled.
			currentScale = 1.f;
			isScale = false;
			beforeLenght = 0.0f;
			afterLenght = 0.0f;
			catIndex = position;
			// Shows a one-based counter; position 2 of 10 pages reads "3/10".
			infoTv.setText((position + 1) + "/" + adapterData.size());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode. Both cases wrap the update in the wait dialog,
		// using messages 1 and 2.
		switch (resultCode) {
		case Constant.ActivityResult.ALBUM_MAKE_NEXT:
			mHandler.sendMessage(mHandler.obtainMessage(1));
			updateFinishedData(data);
			gotoNext();
			mHandler.sendMessage(mHandler.obtainMessage(2));
			break;
		case Constant.ActivityResult.ALBUM_MAKE_QUIT:
			mHandler.sendMessage(mHandler.obtainMessage(1));
			updateFinishedData(data);
			mGalleryAdapter.notifyDataSetChanged();
			mHandler.sendMessage(mHandler.obtainMessage(2));
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces the page at catIndex with the returned album and records it through DbLoadDataUtil.
	 * Its image path is set to the local save path, which then becomes the disk cache key that
	 * share and save look up.
	 */
	private void updateFinishedData(Intent data) {
		Album album = (Album) data.getSerializableExtra("9");
		DbLoadDataUtil.updateFishedList(album,this);
        album.setImage_path(album.getLocalSavePath());
		adapterData.set(catIndex,album);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	protected static final int CHANGE_PAGE = 1000;
	private static final int ALBUM_INFO = 1001;
	private static final int UPDATE = 1002;
	protected boolean onMenu = false;
	/**
	 * Created as a field on the activity's UI thread, so handleMessage always runs there. The
	 * worker thread and the server request rely on that to touch views safely.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Messages 1 and 2 open and close the shared wait dialog.
			case 1:
				ProgressDialogUtil.startProgressBar(CatGrowPicMainActivity.this, getString(R.string.wait));
				break;
			case 2:
				ProgressDialogUtil.stopProgressBar();
				break;
			case CHANGE_PAGE:
				gallery.setSelection(msg.arg1,true);
				break;
			case ALBUM_INFO:
				ProgressDialogUtil.stopProgressBar();
				//get data info and update the gallery adapter
				List<Album> data = (List<Album>) mAction.getListData5();
				// Clearing and refilling keeps the same list object, which both adapters still
				// reference.
				adapterData.clear();
				adapterData.addAll(data);
				if(adapterData.size()<=0){
					Toast.makeText(CatGrowPicMainActivity.this,"成长手册还未开始制作",Toast.LENGTH_LONG).show();
				}
				mGalleryAdapter.notifyDataSetChanged();
				break;
			case UPDATE:
				ProgressDialogUtil.stopProgressBar();
				// This list comes from getLocalGrowData on the worker thread.
				List<Album> retAlt = (List<Album>) msg.obj;
				adapterData.clear();
				adapterData.addAll(retAlt);
				mGalleryAdapter.notifyDataSetChanged();
				// An empty result only shows a toast, and the gallery stays blank.
				if(adapterData.size()<=0){
					Toast.makeText(CatGrowPicMainActivity.this,"成长手册还未开始制作",Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};
    
}
