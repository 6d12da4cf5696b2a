package com.talsarel.personreadbean.common.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载中的转圈：显示时一段圆弧不停旋转，隐藏时停止。
 */
public class LoadingView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private ObjectAnimator mAnimator;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		mOval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
				(getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
		canvas.drawArc(mOval, 0, 270, false, mPaint);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateAnimation();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	private void updateAnimation() {
		if (isShown()) {
			if (mAnimator == null) {
				mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
				mAnimator.setDuration(1000);
				mAnimator.setInterpolator(new LinearInterpolator());
				mAnimator.setRepeatCount(ValueAnimator.INFINITE);
			}
			if (!mAnimator.isStarted()) {
				mAnimator.start();
			}
		} else if (mAnimator != null) {
			mAnimator.cancel();
		}
	}
}
