package com.talsarel.personreadbean.common.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    /**
     * Get the total number of headers in the dataset.
     *
     * @return the total number of headers.
     */
    int getNumHeaders();

    /**
     * Get a View that displays the header data at the specified position in the
     * set. You can either create a View manually or inflate it from an XML
     * layout file. This View will be used to display the header
     * (ex. TextView).
     *
     * @param position    The position of the item within the adapter's headers dataset
     * @param convertView The old view to reuse, if possible. Note: You should
     *                    check that this view is non-null and of an appropriate type before using.
     *                    If it is not possible to convert this view to display the correct data,
     *                    this method can create a new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the HEADER at the specified position.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Gets the number of items in the given section header section. In other words
     * how many items are in the given section header.
     *
     * @param position The position of the section for which to query the count for
     * @return The count of items within the section header
     */
    int getCountForHeader(int position);
}
