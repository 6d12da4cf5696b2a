package com.talsarel.personreadbean.common.view.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.common.view.materialshowcaseview.target.Target;

/**
 * 新功能引导层：盖住整个窗口的半透明遮罩，目标视图处留出矩形窗口，旁边显示说明文字和“知道了”按钮，
 * 点按钮（或设置了 setDismissOnTargetTouch 时点目标）关闭。singleUse(id) 的引导只显示一次。
 */
public class MaterialShowcaseView extends FrameLayout implements View.OnClickListener {

	private static final String PREFS_NAME = "material_showcaseview_prefs";

	private Target mTarget;
	private final Rect mTargetRect = new Rect();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();
	private LinearLayout mContentBox;
	private TextView mContentTextView;
	private TextView mDismissButton;
	private boolean mDismissOnTargetTouch = false;
	private long mDelay = 0;
	private String mSingleUseId;

	public MaterialShowcaseView(Context context) {
		this(context, null);
	}

	public MaterialShowcaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mMaskPaint.setColor(0xDD000000);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		mContentBox = new LinearLayout(context);
		mContentBox.setOrientation(LinearLayout.VERTICAL);
		mContentBox.setPadding(padding, padding, padding, padding);
		mContentTextView = new TextView(context);
		mContentTextView.setTextColor(Color.WHITE);
		mDismissButton = new TextView(context);
		mDismissButton.setTextColor(Color.WHITE);
		mDismissButton.setGravity(Gravity.CENTER);
		mDismissButton.setPadding(padding, padding, padding, padding);
		mDismissButton.setOnClickListener(this);
		mContentBox.addView(mContentTextView);
		mContentBox.addView(mDismissButton);
		addView(mContentBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private boolean hasFired() {
		return mSingleUseId != null && getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("status_" + mSingleUseId, false);
	}

	private void setFired() {
		if (mSingleUseId != null) {
			SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			prefs.edit().putBoolean("status_" + mSingleUseId, true).commit();
		}
	}

	private void show(final Activity activity) {
		if (hasFired()) {
			return;
		}
		activity.getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}, mDelay);
	}

	/** 关闭引导层并记为已显示 */
	public void hide() {
		setFired();
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void onClick(View v) {
		hide();
	}

	/** 每次窗口排版后重新取目标位置（目标可能比引导层晚排版） */
	private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (mTarget == null) {
				return;
			}
			int[] self = new int[2];
			getLocationOnScreen(self);
			mTargetRect.set(mTarget.getBounds());
			mTargetRect.offset(-self[0], -self[1]);
			// 目标在上半部分时说明放在它下面，否则放在它上面
			if (mTargetRect.centerY() < getHeight() / 2) {
				mContentBox.setTranslationY(mTargetRect.bottom);
			} else {
				mContentBox.setTranslationY(mTargetRect.top - mContentBox.getHeight());
			}
			invalidate();
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mMaskPath.reset();
		mMaskPath.setFillType(Path.FillType.EVEN_ODD);
		mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		if (mTarget != null) {
			mMaskPath.addRect(mTargetRect.left, mTargetRect.top, mTargetRect.right, mTargetRect.bottom,
					Path.Direction.CW);
		}
		canvas.drawPath(mMaskPath, mMaskPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDismissOnTargetTouch && event.getActionMasked() == MotionEvent.ACTION_UP
				&& mTargetRect.contains((int) event.getX(), (int) event.getY())) {
			hide();
		}
		// 引导层显示时挡住下面的界面
		return true;
	}

	public static class Builder {
		private final Activity mActivity;
		private final MaterialShowcaseView mShowcaseView;

		public Builder(Activity activity) {
			mActivity = activity;
			mShowcaseView = new MaterialShowcaseView(activity);
		}

		public Builder setTarget(View target) {
			mShowcaseView.mTarget = new Target(target);
			return this;
		}

		/** 目标处留出矩形窗口（目前唯一的形状） */
		public Builder withRectangleShape() {
			return this;
		}

		public Builder setDismissText(String dismissText) {
			mShowcaseView.mDismissButton.setText(dismissText);
			return this;
		}

		public Builder setContentText(String contentText) {
			mShowcaseView.mContentTextView.setText(contentText);
			return this;
		}

		/** 延迟多少毫秒显示 */
		public Builder setDelay(int delayMillis) {
			mShowcaseView.mDelay = delayMillis;
			return this;
		}

		/** 以 id 记下已显示，同一 id 只显示一次 */
		public Builder singleUse(String showcaseId) {
			mShowcaseView.mSingleUseId = showcaseId;
			return this;
		}

		public Builder setMaskColour(int maskColour) {
			mShowcaseView.mMaskPaint.setColor(maskColour);
			return this;
		}

		public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
			mShowcaseView.mDismissOnTargetTouch = dismissOnTargetTouch;
			return this;
		}

		public MaterialShowcaseView show() {
			mShowcaseView.show(mActivity);
			return mShowcaseView;
		}
	}
}
