package com.talsarel.personreadbean.common.view.squaregroessbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.view.squaregroessbar.utils.ColourUtil;

/**
 * 方形进度条：中间一张图片，四周的边框按进度（0..100）从左上角顺时针画出。
 */
public class SquareProgressBar extends RelativeLayout {

	private final ImageView mImageView;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mBorder = new Path();
	private final Path mSegment = new Path();
	private final int mStrokeWidth;
	private int mProgress = 0;

	public SquareProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mStrokeWidth = (int) (4 * getResources().getDisplayMetrics().density);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setColor(getResources().getColor(ColourUtil.getColourArray().get(0)));
		mImageView = new ImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(mStrokeWidth, mStrokeWidth, mStrokeWidth, mStrokeWidth);
		addView(mImageView, lp);
	}

	public void setImageScaleType(ScaleType scaleType) {
		mImageView.setScaleType(scaleType);
	}

	/** 显示网络图片 */
	public void setNetImage(String url) {
		ImageLoaderUtils.displayNetImage(url, mImageView, null);
	}

	/** 进度 0..100 */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float half = mStrokeWidth / 2f;
		mBorder.reset();
		mBorder.moveTo(half, half);
		mBorder.lineTo(getWidth() - half, half);
		mBorder.lineTo(getWidth() - half, getHeight() - half);
		mBorder.lineTo(half, getHeight() - half);
		mBorder.close();
		PathMeasure measure = new PathMeasure(mBorder, false);
		mSegment.reset();
		measure.getSegment(0, measure.getLength() * mProgress / 100f, mSegment, true);
		canvas.drawPath(mSegment, mPaint);
	}
}
