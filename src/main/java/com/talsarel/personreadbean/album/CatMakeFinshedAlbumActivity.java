/*
 * Shows one finished Album picture from its local save path. onCreate must call initVar, which
 * reads the album from Intent extra "9", before bindView uses it. bindView loads the file with a
 * new BitmapUtils using a transparent placeholder, a failure image, RGB_565 decoding, a scale
 * animation and a full-screen size cap.
 */
package com.talsarel.personreadbean.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Album;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CatMakeFinshedAlbumActivity extends BaseActivity {

	@ViewInject(R.id.imageView)
	private ImageView imageView;

	private Album mAlbum;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cat_finished);
		ViewUtils.inject(this);

		initVar();
		bindView();
	}
	
	private void bindView(){
		// Needs mAlbum set by initVar; the image comes from the local save path, not a thumbnail
		// URL.
		String url =  mAlbum.getLocalSavePath();
		imageView.setTag(url);
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		
		bitmapUtils.configDefaultLoadingImage(R.color.transparent);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failed_bit);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDefaultImageLoadAnimation(BitmapLoadUtil.getScaleAnimal());
        // scaleDown(1) keeps the cap at the full screen size, larger than the half-screen cap the
        // grid adapter uses.
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(getApplicationContext()).scaleDown(1));
        
        bitmapUtils.display(imageView, url);
	}
	
	private void initVar(){
		if (getIntent() != null) {
			mAlbum = (Album)getIntent().getSerializableExtra("9");
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
