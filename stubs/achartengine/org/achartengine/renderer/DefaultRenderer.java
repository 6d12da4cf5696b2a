/*
 * Stand-in for AChartEngine (org.achartengine) DefaultRenderer: how a pie is drawn (slice renderers,
 * start angle, values shown or not, touch selection on or off). The pie has no zoom here, so the
 * zoom-buttons setting is only kept.
 */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private float mStartAngle;
	private boolean mClickEnabled;
	private boolean mDisplayValues;
	private boolean mZoomButtonsVisible;

	public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public synchronized int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public synchronized void removeAllRenderers() {
		mRenderers.clear();
	}

	public void setStartAngle(float startAngle) {
		mStartAngle = startAngle;
	}

	public float getStartAngle() {
		return mStartAngle;
	}

	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	public void setDisplayValues(boolean display) {
		mDisplayValues = display;
	}

	public boolean isDisplayValues() {
		return mDisplayValues;
	}

	public void setZoomButtonsVisible(boolean visible) {
		mZoomButtonsVisible = visible;
	}
}
