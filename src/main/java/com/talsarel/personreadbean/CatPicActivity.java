/*
 * Shows one picture full screen. It reads the "thumb" and "path" extras from the launching intent,
 * shows a progress dialog, and asks xUtils BitmapUtils to load path into the TouchImageView. If
 * the thumb is already in the disk cache, it is used as the loading placeholder. When
 * Constant.Net_STATUS is false, a toast and a tappable reload text appear. Touch events that reach
 * the activity are passed on to the image view, and MyOnGestureListener finishes the activity on a
 * single tap or a fling.
 */
package com.talsarel.personreadbean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.view.TouchImageView;
import com.talsarel.personreadbean.constant.Constant;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;

import java.io.File;

public class CatPicActivity extends Activity {

	private TouchImageView imageView;

	private TextView reloadTv;

	// 用于存储DM类中的屏幕长宽的值
	@SuppressWarnings("unused")
	private int dmWith;
	private int dmHeight;
	private GestureDetector mGestureDetector;
	private boolean isScale = false;
	private float beforeLenght = 0.0f;
	private float afterLenght = 0.0f;
	private float currentScale = 1.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar so the picture can use the whole screen.
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cat_pic);
		imageView = (TouchImageView) findViewById(R.id.imageView);
		reloadTv = (TextView) findViewById(R.id.reload_tv);
		// Must run after the two findViewById calls, because init and loadPic use imageView and
		// reloadTv.
		init();
	}

	private void init() {
		Intent data = getIntent();
		if (data != null) {
			final String thumb = data.getStringExtra("thumb");
			final String path = data
					.getStringExtra("path");
			// When offline, the reload listener checks the flag again at tap time, so a tap made
			// while still offline only shows a toast.
			if (!Constant.Net_STATUS) {
				Toast.makeText(CatPicActivity.this,
						getResources().getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();
				reloadTv.setVisibility(View.VISIBLE);
				reloadTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Constant.Net_STATUS) {
							Toast.makeText(CatPicActivity.this, "网络已断开",
									Toast.LENGTH_SHORT).show();
						} else {
							loadPic(thumb, path);
						}
					}
				});
			}
			// Called whether or not the network flag was set; a successful load hides the reload
			// text again.
			loadPic(thumb, path);
		}
	}

	protected void loadPic(String thumb, String path) {
		// Both load callbacks stop this progress bar, and any exception thrown while starting the
		// load is caught and ignored.
		ProgressDialogUtil.startProgressBar(CatPicActivity.this, "");
		try {
			BitmapUtils bitUtils = BitmapHelp
					.getBitmapUtils(CatPicActivity.this);
			// 缩略图已缓存时作为加载中的占位图
			File thumbFile = bitUtils.getBitmapFileFromDiskCache(thumb);
			if (thumbFile != null) {
				Bitmap bit = BitmapFactory.decodeFile(thumbFile
						.getAbsolutePath());
				// Sets the decoded thumbnail as the default loading image on this BitmapUtils
				// object, so it is shown while path downloads.
				bitUtils.configDefaultLoadingImage(bit);
			}
			bitUtils.display(imageView, path,
					new SimpleBitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							ProgressDialogUtil.stopProgressBar();
							reloadTv.setVisibility(View.GONE);
							imageView.setImageBitmap(bitmap);
							// Alpha 0 makes the background transparent once the full picture is
							// shown.
							imageView.setBackgroundColor(0x00FFFFFF);
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							ProgressDialogUtil.stopProgressBar();
							super.onLoadFailed(container, uri, drawable);
						}
					});
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v("CatPicActivity", "--- onTouchEvent ---");
		// The image view's return value tells the framework whether the event was consumed.
		return imageView.onTouchEvent(event);
	}

	// 触屏两点间距
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Finishes the activity on single tap up or fling; long press does nothing, and double tap
	 * returns false.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			finish();
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			finish();
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
