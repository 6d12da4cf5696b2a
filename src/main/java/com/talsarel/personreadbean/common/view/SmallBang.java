package com.talsarel.personreadbean.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

/**
 * 点赞的“爆开”效果：一层盖在窗口上、不拦截触摸的透明视图。bang(view) 时被点的视图从小弹回原大小，
 * 同时在它中心画一圈向外扩散并淡出的圆环和彩点。
 */
public class SmallBang extends View {

	private static final int[] DOT_COLORS = { 0xFFFF6A6A, 0xFFFFC125, 0xFF7CCD7C, 0xFF63B8FF, 0xFFEE82EE };
	private static final int DOTS = 10;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int[] mLocation = new int[2];
	private float mCenterX, mCenterY, mRadius;
	/** 动画进度 0..1，-1 为不在播放 */
	private float mProgress = -1;

	public SmallBang(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 把效果层加到 activity 窗口的最上面 */
	public static SmallBang attach2Window(Activity activity) {
		ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
		SmallBang smallBang = new SmallBang(activity, null);
		rootView.addView(smallBang, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return smallBang;
	}

	public void bang(View view) {
		bang(view, null);
	}

	public void bang(final View view, final SmallBangListener listener) {
		view.getLocationOnScreen(mLocation);
		int[] self = new int[2];
		getLocationOnScreen(self);
		mCenterX = mLocation[0] - self[0] + view.getWidth() / 2f;
		mCenterY = mLocation[1] - self[1] + view.getHeight() / 2f;
		mRadius = Math.max(view.getWidth(), view.getHeight());

		view.setScaleX(0.1f);
		view.setScaleY(0.1f);
		view.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(new OvershootInterpolator()).start();

		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null) {
					listener.onAnimationStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mProgress = -1;
				invalidate();
				if (listener != null) {
					listener.onAnimationEnd();
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mProgress < 0) {
			return;
		}
		int alpha = (int) (255 * (1 - mProgress));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRadius / 8 * (1 - mProgress) + 1);
		mPaint.setColor(Color.argb(alpha, 0xFF, 0x6A, 0x6A));
		canvas.drawCircle(mCenterX, mCenterY, mRadius * mProgress, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		float distance = mRadius * (0.5f + mProgress);
		for (int i = 0; i < DOTS; i++) {
			double angle = 2 * Math.PI * i / DOTS;
			mPaint.setColor(DOT_COLORS[i % DOT_COLORS.length]);
			mPaint.setAlpha(alpha);
			canvas.drawCircle(mCenterX + (float) (Math.cos(angle) * distance),
					mCenterY + (float) (Math.sin(angle) * distance), mRadius / 12, mPaint);
		}
	}
}
