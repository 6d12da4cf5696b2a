package com.talsarel.personreadbean.common.view.rentalsSunhead;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新（PtrFrameLayout）的太阳头部：随下拉太阳从下方升起并变大，拉到刷新位置时完全升起；
 * 刷新中光芒旋转，刷新结束后停止。setUp 传入所在的 PtrFrameLayout，以它的刷新距离计算下拉进度。
 */
public class RentalsSunHeaderView extends View implements PtrUIHandler {

	private static final int RAYS = 12;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PtrFrameLayout mPtrFrameLayout;
	/** 下拉进度 0..1 */
	private float mPercent = 0;
	private float mRotation = 0;
	private boolean mRefreshing = false;

	public RentalsSunHeaderView(Context context) {
		this(context, null);
	}

	public RentalsSunHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFFFB300);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setUp(PtrFrameLayout ptrFrameLayout) {
		mPtrFrameLayout = ptrFrameLayout;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (60 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = contentHeight / 4 * (0.5f + 0.5f * mPercent);
		float cx = getWidth() / 2f;
		// 进度 0 时太阳在底部之下，进度 1 时在中间
		float cy = getPaddingTop() + contentHeight / 2 + (1 - mPercent) * contentHeight / 2 + radius * (1 - mPercent);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setStrokeWidth(radius / 4);
		canvas.save();
		canvas.rotate(mRotation, cx, cy);
		for (int i = 0; i < RAYS; i++) {
			canvas.drawLine(cx, cy - radius * 1.4f, cx, cy - radius * 1.8f, mPaint);
			canvas.rotate(360f / RAYS, cx, cy);
		}
		canvas.restore();
		if (mRefreshing) {
			mRotation = (mRotation + 6) % 360;
			postInvalidateOnAnimation();
		}
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mRefreshing = false;
		mPercent = 0;
		mRotation = 0;
		invalidate();
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		mRefreshing = false;
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mRefreshing = true;
		mPercent = 1;
		invalidate();
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mRefreshing = false;
		invalidate();
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
		if (mRefreshing) {
			return;
		}
		int offsetToRefresh = mPtrFrameLayout != null ? mPtrFrameLayout.getOffsetToRefresh()
				: ptrIndicator.getOffsetToRefresh();
		mPercent = offsetToRefresh > 0 ? Math.min(1f, ptrIndicator.getCurrentPosY() / (float) offsetToRefresh) : 1f;
		invalidate();
	}
}
