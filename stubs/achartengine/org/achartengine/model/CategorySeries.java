/*
 * Stand-in for AChartEngine (org.achartengine) CategorySeries: named values, one per pie slice.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategorySeries implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This stub only stores the title, whereas AChartEngine's CategorySeries returns it from
	 * getTitle, which this stub lacks.
	 */
	private final String mTitle;
	private final List<String> mCategories = new ArrayList<String>();
	private final List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public synchronized void add(String category, double value) {
		mCategories.add(category);
		mValues.add(value);
	}

	public synchronized void clear() {
		mCategories.clear();
		mValues.clear();
	}

	public synchronized int getItemCount() {
		return mValues.size();
	}

	public synchronized double getValue(int index) {
		return mValues.get(index);
	}
}
