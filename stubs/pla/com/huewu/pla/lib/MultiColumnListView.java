/*
 * Stand-in for PLA (com.huewu.pla.lib) MultiColumnListView: lays its adapter's views out in 2 columns
 * (item 0 left, 1 right, 2 left ...) inside a ScrollView, and lays them out again when the adapter's
 * data changes. Inflated from XML.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
	private static final int COLUMN_COUNT = 2;

	private final LinearLayout mColumns;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mColumns = new LinearLayout(context);
		mColumns.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			mColumns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		addView(mColumns, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	private void fill() {
		for (int c = 0; c < COLUMN_COUNT; c++) {
			((ViewGroup) mColumns.getChildAt(c)).removeAllViews();
		}
		if (mAdapter == null) {
			return;
		}
		// Item i always goes to column i % 2, and every item view is built anew with a null
		// convertView; the library's list recycles views and places each item under the column
		// that is shortest at that point.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			ViewGroup column = (ViewGroup) mColumns.getChildAt(i % COLUMN_COUNT);
			final View item = mAdapter.getView(i, null, column);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(item, position, mAdapter.getItemId(position));
				}
			});
			column.addView(item);
		}
	}
}
