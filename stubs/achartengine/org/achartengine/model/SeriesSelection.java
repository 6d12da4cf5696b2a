/*
 * Stand-in for AChartEngine (org.achartengine) SeriesSelection: the slice a touch fell on.
 */
package org.achartengine.model;

public class SeriesSelection {
	private final int mPointIndex;

	public SeriesSelection(int pointIndex) {
		mPointIndex = pointIndex;
	}

	public int getPointIndex() {
		return mPointIndex;
	}
}
