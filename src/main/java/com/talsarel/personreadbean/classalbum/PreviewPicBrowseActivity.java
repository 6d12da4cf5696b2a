/*
 * Shows the images listed in Cache.sChosenLocalImageInfoList in a swipeable gallery, starting at
 * the position passed in the launching intent under "INDEX_PHOTO", and lets the user share or save
 * the selected image. The gallery's selection listener keeps catIndex in step with the visible
 * item and resets the pinch state. onTouch uses that state to resize the selected view. Share and
 * save both take the image at catIndex and look up its file in the xUtils bitmap disk cache. The
 * back button and the back key both go through back(), which sets result 4097 when flag is true
 * and then finishes.
 */
package com.talsarel.personreadbean.classalbum;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.view.MyGallery;
import com.talsarel.personreadbean.httpAction.BaseAction;
import com.talsarel.personreadbean.newAdapter.PreviewBrowseAdapter;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class PreviewPicBrowseActivity extends BaseActivity implements OnTouchListener{
	public static final int DELETE_PIC_ID=257;
	/** 上一页面传递过来的 当前选中项  */
	private int catIndex=-1;
	/**原图ImageView**/
    @ViewInject(R.id.save_bt)
	private ImageView save;
    @ViewInject(R.id.share_imgb)
private ImageButton btShare;
	private PreviewBrowseAdapter mGalleryAdapter;
	//屏幕的高
	private int dmHeight;
	//缩放比例
	private float beforeLenght=0;
	private float afterLenght=0;
	/**
	 * Size factor applied to the selected view relative to the screen; 1 means exactly screen
	 * width by screen height, and it is reset to 1 whenever another item is selected.
	 */
	private float currentScale=1;
	/**
	 * Set once a second finger lands more than 5 pixels from the first; onTouch resizes on moves
	 * only while this is true, and a pointer-up or a new selection clears it.
	 */
	public static boolean isScale=false;
	private BaseAction mBaseAction;
	
	@ViewInject(R.id.top_lay)
	private RelativeLayout topView;
	@ViewInject(R.id.bottom_lay)
	private RelativeLayout bottomView;
	@ViewInject(R.id.probar_lay)
	private LinearLayout probarLay;
	@ViewInject(R.id.info_tv)
	private TextView infoTv;	
	@ViewInject(R.id.back_bt)
	private ImageButton backBt;
	@ViewInject(R.id.title_tv)
	private TextView title;
	  
	@ViewInject(R.id.gallery)
	private MyGallery gallery;
	
	
	private PopupWindow menuPop;
	
	protected static final int CHANGE_PAGE = 1000;
	protected boolean onMenu = false;

	//屏幕的宽
	private int dmWith;
	private Dialog mExitDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_pic);
		// Injection must come first because initView uses the injected gallery; init runs before
		// initView so the adapter and catIndex exist when the gallery is configured.
		ViewUtils.inject(this);
		init();
		initView();
	}
	private boolean flag=false;
	
	private void init() {
		// Stays -1 when the caller passes no index.
		catIndex=getIntent().getIntExtra("INDEX_PHOTO", -1);
		mGalleryAdapter=new PreviewBrowseAdapter(this);
		
		
		// Index 0 is stored as the width and index 1 as the height; onTouch uses both to size the
		// zoomed view.
		int[] temp=OtherUtil.getDisplay(this);
		this.dmWith=temp[0];
		this.dmHeight=temp[1];
	}
	

	private void initView() {
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setSpacing(0);
		gallery.setAdapter(mGalleryAdapter);
		gallery.setSelection(catIndex);
	}
	
	
	/**
	 * Each new selection starts from the unscaled state and shows "position/count" in the title,
	 * e.g. the third of ten images gives "3/10".
	 */
	private class GalleryChangeListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			currentScale=1;
			isScale=false;
			beforeLenght=0;
			afterLenght=0;
			catIndex=arg2;
			title.setText((catIndex+1)+"/"+Cache.sChosenLocalImageInfoList.size());
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}

	@OnClick(R.id.delete_bt)
	public void down(View v){
	}

	//返回
	@OnClick(R.id.back_bt)
	public void back(View v) {
		back();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through back(), so it behaves like the back button;
		// every other key goes to the default handling.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	private void back(){
		if(flag){
			setResult(4097);
		}
		finish();
	}
	
	private void showListPopWindow() {
		// Toggles the menu: dismisses it when shown, otherwise shows it at the top right of the
		// view with id main, 5 pixels below the measured height of the top bar.
		if (menuPop.isShowing()) {
			menuPop.dismiss();
		} else {
			menuPop.showAtLocation((View) findViewById(R.id.main), Gravity.RIGHT | Gravity.TOP,
					0, topView.getMeasuredHeight() + 5);
		} 
	}


	
	/** * 触碰两点间距离  */
	private float spacing(MotionEvent event) {
		// Straight-line distance between pointers 0 and 1, e.g. fingers at (0,0) and (30,40) give
		// 50; the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer-index bits, so a second finger's down or up event matches
		// ACTION_POINTER_DOWN or ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			beforeLenght = spacing(event);
			// Fingers 5 pixels apart or closer do not start scaling.
			if(beforeLenght>5f){
				isScale=true;
			}
			break;
		// 移动事件
		case MotionEvent.ACTION_MOVE:
			if(isScale){
				afterLenght = spacing(event);
				if(afterLenght<5f){
					return false;
				}
				// A change of 5 pixels or less leaves the scale and beforeLenght untouched but
				// still consumes the event, so small moves add up until they pass 5 pixels.
				float gapLenght = afterLenght - beforeLenght;
				if (gapLenght == 0) {
					return false;
				} else if (Math.abs(gapLenght) > 5f) {
					// The change in finger distance is turned into a scale step relative to screen
					// height, e.g. spreading 100 pixels on a 1920-pixel screen adds about 0.052,
					// so the view becomes about 1.052 times the screen size in each direction.
					float scaleRate=gapLenght / dmHeight;
					Animation myAnimation_Scale = new ScaleAnimation(
							currentScale, currentScale+scaleRate,
							currentScale, currentScale+scaleRate, 
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					myAnimation_Scale.setDuration(10);
					myAnimation_Scale.setFillAfter(true);
					myAnimation_Scale.setFillEnabled(true);
					currentScale+=scaleRate;
					gallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams((int) (dmWith*currentScale),(int) (dmHeight*currentScale)) );
					
					// The next move is measured from this distance, so each step adds only the new
					// change.
					beforeLenght = afterLenght;
					
				}
				return true;
			}
			break;
		// 副点松开
		case MotionEvent.ACTION_POINTER_UP:  
			// Lifting a second finger ends scaling until another second finger lands.
			isScale=false;
			break;
		// 主点松开
		case MotionEvent.ACTION_UP:
			break;
		}
		return false;
	}
	
	
	
	//分享
	@OnClick(R.id.share_imgb)
	public void onshare(View v){
		//取得对应位置的文件
		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("image/*"); 

		// Shares a .jpg copy made next to the cached file, e.g. ".../abc.0" is copied to
		// ".../abc.jpg", and sends that copy's file Uri; nothing happens when no cached file
		// exists.
		String key = Cache.sChosenLocalImageInfoList.get(catIndex).getPath();
		File tempFile = BitmapHelp.getBitmapUtils(this).getBitmapFileFromDiskCache(key);
		if(tempFile!=null && tempFile.exists()){
			int pos = tempFile.getAbsolutePath().lastIndexOf(".");
			String str = tempFile.getAbsolutePath().substring(0,pos);
			File newFile= new File(str+".jpg");
			FileUtils.copyFile(tempFile, newFile.getAbsolutePath());
			Uri u=Uri.fromFile(newFile);
			intent.putExtra(Intent.EXTRA_STREAM,u);  
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
			intent.putExtra(Intent.EXTRA_TEXT,"");  
			startActivity(Intent.createChooser(intent, getTitle()));
		}
	}
	
	//保存成本地文件
	@OnClick(R.id.save_bt)
	public void onSave(View v){
		String imgPath = Cache.sChosenLocalImageInfoList.get(catIndex).getPath();
		File tempFile = BitmapHelp.getBitmapUtils(this).getBitmapFileFromDiskCache(imgPath);
		if(tempFile!=null&&tempFile.exists()&&tempFile.getAbsolutePath().length()>0){
			String tempFilePath=tempFile.getAbsolutePath();
			// Keeps the part from the last "/" up to the last ".", e.g. ".../cache/abc.0" gives
			// "/abc", so the copy lands at the album directory plus "/abc.jpg".
			String filtString=tempFilePath.substring(tempFilePath.lastIndexOf("/"), tempFilePath.lastIndexOf("."));
			FileUtils.copyFile(tempFile, StorageUtils.getAlbumSaveDir()+filtString+".jpg");
			Toast.makeText(this, "已保存到SD卡根目录下digit/djt_album文件夹内！", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, "文件保存异常！！", Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	
}
