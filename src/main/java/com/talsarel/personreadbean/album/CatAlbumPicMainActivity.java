/*
 * Shows a list of Album pictures taken from the launching Intent in a swipeable gallery. It has a
 * page counter, previous and next buttons, a popup thumbnail grid for jumping to a page, and
 * pinch-to-zoom on the selected picture. catIndex is the shared cursor: the gallery's selection
 * listener sets it, and the next and previous buttons, the make action and result handling all
 * read it. onCreate must run init before initPopWindow and initView, because both use the list and
 * screen size that init fills in. Grid jumps go through the Handler, which also drives the wait
 * dialog and the no-network toast.
 */
package com.talsarel.personreadbean.album;

import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.talsarel.personreadbean.common.db.DbLoadDataUtil;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.pojo.AlbumGroup;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.view.MyGallery;
import com.talsarel.personreadbean.common.view.PullToRefreshGridView;
import com.talsarel.personreadbean.constant.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 查阅节目图片
 */
public class CatAlbumPicMainActivity extends BaseActivity implements View.OnTouchListener {
	@ViewInject(R.id.gallery)
	private MyGallery gallery;
	@ViewInject(R.id.make_bt)
	private ImageButton makeBt;
	@ViewInject(R.id.info_tv)
	private TextView infoTv;
	@ViewInject(R.id.view1)
	private View view1;
	@ViewInject(R.id.view3)
	private View view3;
	@ViewInject(R.id.next_bt)
	private Button nextBt;
	@ViewInject(R.id.lase_bt)
	private Button lastBt;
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

	/**
	 * Screen width and height in pixels, filled by init and used for popup sizing and zoom sizing.
	 */
	private int dmWith;
	private int dmHeight;
	/**
	 * Finger spacing at the previous and the current zoom step; both are reset to 0 on every page
	 * change.
	 */
	private float beforeLenght = 0.0f;
	private float afterLenght = 0.0f;
	/**
	 * Zoom factor for the selected picture; it starts at 1 and is reset on page change.
	 */
	private float currentScale = 1.0f;
	/**
	 * True only while a two-finger gesture that began more than 5 px apart is in progress.
	 */
	public static boolean isScale = false;
	protected static final int CHANGE_PAGE = 1000;

	private PopupWindow menuPop;
	private ArrayList<Album> adapterData;
	private CatAlbumPicAdapter mGalleryAdapter;

	/**
	 * Index of the selected page; it stays -1 until init reads it from the Intent.
	 */
	private int catIndex = -1;
	protected boolean onMenu = false;
	/**
	 * Holds the Intent's flags; initView hides the make controls only when this equals 10.
	 */
	private int flag = -1;

	private GridView gridView;
	private SoundPool sp;
	private int music;
	private PopupWindow downPop;

	/**
	 * CHANGE_PAGE animates the gallery to page arg1, 1 shows the wait dialog, 2 hides it, and
	 * NO_NET shows a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHANGE_PAGE:
					gallery.setSelection(msg.arg1, true);
					break;
				case 1:
					ProgressDialogUtil.startProgressBar(CatAlbumPicMainActivity.this, getString(R.string.wait));
					break;
				case 2:
					ProgressDialogUtil.stopProgressBar();
					break;
				case Constant.NO_NET:
					Toast.makeText(CatAlbumPicMainActivity.this, "网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cat_album);
		ViewUtils.inject(this);
		init();
		initPopWindow();
		initView();
	}

	private void init() {
		Intent i = getIntent();
		if (null != i) {
			// The list and the start index come from the extras keyed "10" and "11"; the index
			// defaults to 0 when absent.
			adapterData = (ArrayList<Album>) i.getSerializableExtra("10");
			catIndex = i.getIntExtra("11", 0);
			flag = i.getFlags();
		}

		// 配置adapter
		mGalleryAdapter = new CatAlbumPicAdapter(this, adapterData);

		// Index 0 holds the width and index 1 the height.
		int[] temp = OtherUtil.getDisplay(this);
		dmWith = temp[0];
		dmHeight = temp[1];
	}

	private void initView() {
		// The selection listener is registered before setSelection, so it is in place for the
		// initial selection.
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setSpacing(0);
		gallery.setAdapter(mGalleryAdapter);
		gallery.setSelection(catIndex);

		// Flags exactly equal to 10 hide makeBt, view1 and view3; any other value leaves them
		// visible.
		if (flag == 10) {
			makeBt.setVisibility(View.INVISIBLE);
			view1.setVisibility(View.INVISIBLE);
			view3.setVisibility(View.INVISIBLE);
		}
	}

	private void initPopWindow() {
		View popView = LayoutInflater.from(this).inflate(R.layout.menu_cat_pic, null);
		// Injects against the popup's own view so annotated members found in the menu layout get
		// bound.
		ViewUtils.inject(this, popView);

		// The popup is two fifths of the screen width plus 50 px, and half the screen tall. For
		// example, 1080 px wide gives 432 + 50 = 482.
		int width = (int) (dmWith * 2 / 5f + 50);
		menuPop = new PopupWindow(popView, width, dmHeight / 2);
		menuPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		menuPop.setAnimationStyle(R.style.scale_animal);
		menuPop.setOutsideTouchable(true);
		menuPop.setFocusable(true);

		PullToRefreshGridView pullGridView = (PullToRefreshGridView) popView.findViewById(R.id.gridView);
		// Pull-to-refresh is disabled, so the wrapper only hosts the inner GridView.
		pullGridView.setPullToRefreshEnabled(false);
		gridView = pullGridView.getRefreshableView();
		AlbumPicNavigationAdapter navAdapter = new AlbumPicNavigationAdapter(this, adapterData);
		gridView.setAdapter(navAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked grid position; passed as arg1 of CHANGE_PAGE, it selects
				// that page, and the selection listener then updates catIndex.
				mHandler.sendMessage(mHandler.obtainMessage(CHANGE_PAGE, arg2, 0));
			}
		});
	}
	@OnClick(R.id.back_bt)
	public void back(View v){
		this.finish();
	}
	
	@OnClick(R.id.menu_ibt)
	public void catThumList(View v) {
		showListPopWindow();
	}

	@OnClick(R.id.make_bt)
	public void make(View v) {
		// The current page's isExist chooses between the download prompt and the direct branch.
		boolean isExist = adapterData.get(catIndex).isExist();
		if (!isExist) { // 未下载模板
			View v1 = LayoutInflater.from(this).inflate(R.layout.dialog_down_template, null);
			downPop = new PopupWindow(v1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			downPop.setAnimationStyle(R.style.rotation);
			downPop.setOutsideTouchable(false);
			downPop.setFocusable(true);
			ImageButton close = (ImageButton) downPop.getContentView().findViewById(R.id.close_iv);
			TextView tv = (TextView) downPop.getContentView().findViewById(R.id.down_tv);
			// Underlines the download text; tapping it or the close button only dismisses the
			// popup.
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
			// 播放音乐
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Sets the music stream to half its maximum; for example, a maximum of 15 gives 7 by
			// integer division.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
			// Any earlier SoundPool is released before a new one is created, so repeated taps keep
			// only one pool.
			if (sp != null) {
				sp.release();
			}
			sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
			// Loading is asynchronous; the sound plays once, inside the listener, and only when
			// status is 0 (load succeeded).
			sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					if (status == 0) {
						soundPool.play(sampleId, 1, 1, 0, 0, 1);
					}
				}
			});
			music = sp.load(this, R.raw.notice, 1);
			// Shown anchored at the top, a quarter of the screen height down.
			downPop.showAtLocation((View) findViewById(R.id.main), Gravity.TOP, 0, OtherUtil.getDisplay(this)[1] / 4);
		} else { // 已下载模板，直接制作
			// When Constant.Net_STATUS is false, only the no-network toast is shown.
			if (!Constant.Net_STATUS) {
				mHandler.sendMessage(mHandler.obtainMessage(Constant.NO_NET));
			} else {
				AlbumGroup albumGroup = new AlbumGroup();
				albumGroup.setId(adapterData.get(0).getXc_id());
				albumGroup.setTemplist_id(adapterData.get(0).getTemplist_id());
			}
		}
	}

	@OnClick(R.id.lase_bt)
	public void last(View v) {
		// On page 0 nothing happens; catIndex changes only after the gallery reports the new
		// selection.
		int next = catIndex - 1;
		if (next >= 0) {
			gallery.setSelection(next, true);
		}
	}

	@OnClick(R.id.next_bt)
	public void next(View v) {
		gotoNext();
	}

	private void gotoNext() {
		int next = catIndex + 1;
		// On the last page a toast is posted through the Handler instead of moving.
		if (next >= adapterData.size()) {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(CatAlbumPicMainActivity.this, "已是最后一页了！", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			gallery.setSelection(next, true);
		}
	}

	/**
	 * 弹出PopupWindow menu
	 */
	private void showListPopWindow() {
		// The menu button toggles the popup: a second tap dismisses it.
		if (menuPop.isShowing()) {
			menuPop.dismiss();
		} else {
			// Placed top-right, 20 px in and 5 px below the top bar; getMeasuredHeight is 0 until
			// the bar has been measured.
			menuPop.showAtLocation((View) findViewById(R.id.main), Gravity.RIGHT | Gravity.TOP, 20, topView.getMeasuredHeight() + 5);
		}
	}

	private class GalleryChangeListener implements android.widget.AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// A page change drops the zoom state, so the new picture starts unscaled.
			currentScale = 1.0f;
			isScale = false;
			beforeLenght = 0f;
			afterLenght = 0f;

			catIndex = arg2;
			// The counter is 1-based; for example, position 2 of 10 items shows "3/10".
			infoTv.setText((arg2 + 1) + "/" + adapterData.size());
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * 计算触屏两点间的距离
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it needs at least two fingers down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				beforeLenght = spacing(event);
				// Zoom starts only when the second finger lands more than 5 px from the first.
				if (beforeLenght > 5f) {
					isScale = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isScale) {
					afterLenght = spacing(event);
					// Moves with the fingers under 5 px apart are ignored.
					if (afterLenght < 5) {
						break;
					}
					float gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {
						break;
					} else if (Math.abs(gapLenght) > 5f) {
						// The spacing change is scaled by screen height. For example, fingers
						// moving 192 px further apart on a 1920 px tall screen add 0.1 to
						// currentScale.
						float scaleRate = gapLenght / dmHeight;
						ScaleAnimation myAnimation_Scale = new ScaleAnimation(currentScale, currentScale + scaleRate, currentScale,
								currentScale + scaleRate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						myAnimation_Scale.setDuration(10);
						myAnimation_Scale.setFillAfter(true);
						myAnimation_Scale.setFillEnabled(true);
						currentScale = currentScale + scaleRate;
						// Resizes the selected view to the screen size times currentScale; for
						// example, 1.1 on 1080x1920 gives 1188x2112.
						gallery.getSelectedView().setLayoutParams(
								new Gallery.LayoutParams((int) (dmWith * currentScale), (int) (dmHeight * currentScale)));
						// The next move is measured from this spacing, so the scale grows step by
						// step, not from the gesture's start.
						beforeLenght = afterLenght;
					}
					// Returning true consumes the move while zooming, so it is not passed on as a
					// gallery scroll.
					return true;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting a finger ends zooming, but the scale reached stays until the page
				// changes.
				isScale = false;
				break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. Both known results show the wait dialog, store
		// the returned album and then hide the dialog.
		switch (resultCode) {
			case Constant.ActivityResult.ALBUM_MAKE_NEXT:
				mHandler.sendMessage(mHandler.obtainMessage(1));
				updateFinishedData(data);
				// // update the UI
				gotoNext();
				mHandler.sendMessage(mHandler.obtainMessage(2));
				break;

			case Constant.ActivityResult.ALBUM_MAKE_QUIT:
				mHandler.sendMessage(mHandler.obtainMessage(1));
				updateFinishedData(data);
				// 更新UI
				mGalleryAdapter.notifyDataSetChanged();
				mHandler.sendMessage(mHandler.obtainMessage(2));
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateFinishedData(Intent data) {
		// Reads the album from extra "9" and saves it with DbLoadDataUtil. It then points its
		// image path at its local save path and puts it at catIndex, so the gallery shows the made
		// picture.
		Album album = (Album) data.getSerializableExtra("9");
		DbLoadDataUtil.updateFishedList(album, this);
		album.setImage_path(album.getLocalSavePath());
		adapterData.set(catIndex, album);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the SoundPool created in make, if there is one.
		if (sp != null) {
			sp.release();
			sp = null;
		}
		super.onDestroy();
	}
}
