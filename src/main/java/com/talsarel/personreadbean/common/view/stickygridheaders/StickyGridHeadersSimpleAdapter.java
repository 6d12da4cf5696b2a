/*
 * ListAdapter extension that also returns a header view and a long header id for a given item
 * position.
 */
package com.talsarel.personreadbean.common.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public long getHeaderId(int position);

}
