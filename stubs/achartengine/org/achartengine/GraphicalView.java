/*
 * Stand-in for AChartEngine (org.achartengine) GraphicalView, as a pie chart: draws the slices of the
 * series from the renderer's start angle, clockwise, in the slice renderers' colours; a highlighted
 * slice is moved out from the centre; with display values on, each slice shows its value.
 * getCurrentSeriesAndPoint gives the slice under the last touch (null when none or clicks are off).
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
	private final CategorySeries mSeries;
	private final DefaultRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private float mTouchX = -1;
	private float mTouchY = -1;

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		mSeries = series;
		mRenderer = renderer;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void repaint() {
		postInvalidate();
	}

	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!mRenderer.isClickEnabled() || mTouchX < 0) {
			return null;
		}
		float dx = mTouchX - getWidth() / 2f;
		float dy = mTouchY - getHeight() / 2f;
		if (Math.sqrt(dx * dx + dy * dy) > radius()) {
			return null;
		}
		double total = total();
		if (total <= 0) {
			return null;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx)) - mRenderer.getStartAngle();
		angle = ((angle % 360) + 360) % 360;
		double end = 0;
		int count = mSeries.getItemCount();
		for (int i = 0; i < count; i++) {
			end += mSeries.getValue(i) / total * 360;
			if (angle < end) {
				// Only the slice index is carried here, whereas AChartEngine's SeriesSelection
				// also holds the series index and the slice's values.
				return new SeriesSelection(i);
			}
		}
		return new SeriesSelection(count - 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mTouchX = event.getX();
		mTouchY = event.getY();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double total = total();
		if (total <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = radius();
		float start = mRenderer.getStartAngle();
		int count = mSeries.getItemCount();
		for (int i = 0; i < count; i++) {
			double value = mSeries.getValue(i);
			float sweep = (float) (value / total * 360);
			double mid = Math.toRadians(start + sweep / 2);
			float ox = cx;
			float oy = cy;
			boolean highlighted = false;
			if (i < mRenderer.getSeriesRendererCount()) {
				mPaint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
				highlighted = mRenderer.getSeriesRendererAt(i).isHighlighted();
			} else {
				mPaint.setColor(Color.GRAY);
			}
			if (highlighted) {
				ox += (float) (Math.cos(mid) * r * 0.1f);
				oy += (float) (Math.sin(mid) * r * 0.1f);
			}
			mOval.set(ox - r, oy - r, ox + r, oy + r);
			canvas.drawArc(mOval, start, sweep, true, mPaint);
			if (mRenderer.isDisplayValues() && sweep > 0) {
				mPaint.setColor(Color.WHITE);
				String text = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
				canvas.drawText(text, ox + (float) (Math.cos(mid) * r * 0.6f),
						oy + (float) (Math.sin(mid) * r * 0.6f) + mPaint.getTextSize() / 3, mPaint);
			}
			start += sweep;
		}
	}

	/** 留出高亮扇形移出的位置 */
	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f * 0.85f;
	}

	private double total() {
		double total = 0;
		for (int i = 0; i < mSeries.getItemCount(); i++) {
			total += mSeries.getValue(i);
		}
		return total;
	}
}
