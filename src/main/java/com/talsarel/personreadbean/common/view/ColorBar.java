/*
 * Paints a horizontal gradient through the eight COLORS, spaced evenly across the width. Touch
 * down, move and up each move a thumb marker to the finger's x and report the colour at that spot.
 * The shader is rebuilt in onSizeChanged, and colorAt repeats the same evenly spaced
 * interpolation, so the reported colour matches what is drawn.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色条：横向的色带（黑、红、黄、绿、青、蓝、品红、白），手指按到哪里就把那里的颜色
 * 报告给 ColorChangeListener。
 */
public class ColorBar extends View {

	public interface ColorChangeListener {
		void colorChange(int color);
	}

	private static final int[] COLORS = { Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE };

	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorChangeListener mListener;
	/**
	 * Stays negative until the first touch, which keeps the thumb hidden.
	 */
	private float mThumbX = -1;

	public ColorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThumbPaint.setStyle(Paint.Style.STROKE);
		// The stroke width is 2 dp converted to pixels.
		mThumbPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mThumbPaint.setColor(Color.GRAY);
	}

	public void setOnColorChangerListener(ColorChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A null positions array spreads the colours in equal steps from x 0 to x w.
		mBarPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), mBarPaint);
		if (mThumbX >= 0) {
			canvas.drawRect(mThumbX - 3, 0, mThumbX + 3, getHeight(), mThumbPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Clamped to the bar, so a finger dragged past either end reports the colour at that
			// end.
			mThumbX = Math.max(0, Math.min(getWidth(), event.getX()));
			invalidate();
			if (mListener != null && getWidth() > 0) {
				mListener.colorChange(colorAt(mThumbX / getWidth()));
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** 色带上 fraction（0..1）处的颜色 */
	private int colorAt(float fraction) {
		// Example: fraction 0.5 gives pos 3.5, so i is 3 and t is 0.5, halfway between COLORS[3]
		// and COLORS[4]. Fraction 1 gives pos 7, which is capped to i 6 with t 1, giving the last
		// colour.
		float pos = fraction * (COLORS.length - 1);
		int i = Math.min((int) pos, COLORS.length - 2);
		float t = pos - i;
		int c0 = COLORS[i];
		int c1 = COLORS[i + 1];
		return Color.rgb((int) (Color.red(c0) + (Color.red(c1) - Color.red(c0)) * t),
				(int) (Color.green(c0) + (Color.green(c1) - Color.green(c0)) * t),
				(int) (Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * t));
	}
}
