package com.talsarel.personreadbean.common.view.stickyListHeadersView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
	/**
	 * Get a View that displays the header data at the specified position in the
	 * set. Return null if you do not wish to show a header.
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * get a header's id for the specified position. The id should denote the
	 * corresponding header in the list. Return -1 if you do not wish to show a
	 * header for the given position.
	 * 
	 * @param position
	 * @return
	 */
	long getHeaderId(int position);
}
