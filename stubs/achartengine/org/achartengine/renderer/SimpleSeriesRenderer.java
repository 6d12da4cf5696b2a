/*
 * Stand-in for AChartEngine (org.achartengine) SimpleSeriesRenderer: colour and highlight of one slice.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;

	private int mColor = Color.BLUE;
	private boolean mHighlighted;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setHighlighted(boolean highlighted) {
		mHighlighted = highlighted;
	}

	public boolean isHighlighted() {
		return mHighlighted;
	}
}
