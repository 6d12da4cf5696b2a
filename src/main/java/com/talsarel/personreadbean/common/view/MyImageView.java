package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放平移的图片（MyGallery 里用）：图片先按 setparams 给的屏幕大小等比缩放居中，
 * 之后由 zoomTo / postTranslate 改变；image 为当前位图，没有位图时为 null。
 */
public class MyImageView extends ImageView {

	/** 当前显示的位图 */
	public Bitmap image;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private int mScreenWidth;
	private int mScreenHeight;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** 显示区域的宽高（屏幕大小），图片按它适配 */
	public void setparams(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		image = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		fitImage();
	}

	private void fitImage() {
		if (image == null || mScreenWidth <= 0 || mScreenHeight <= 0) {
			return;
		}
		float scale = Math.min((float) mScreenWidth / image.getWidth(), (float) mScreenHeight / image.getHeight());
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate((mScreenWidth - image.getWidth() * scale) / 2,
				(mScreenHeight - image.getHeight() * scale) / 2);
		setImageMatrix(mMatrix);
	}

	public int getImageWidth() {
		return image == null ? 0 : image.getWidth();
	}

	public int getImageHeight() {
		return image == null ? 0 : image.getHeight();
	}

	/** 当前缩放倍数 */
	public float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** 以 (centerX, centerY) 为中心缩放到 scale 倍 */
	public void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		mMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(mMatrix);
	}

	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}
}
