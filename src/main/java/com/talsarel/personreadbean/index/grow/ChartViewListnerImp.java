/*
 * Ties view lifecycle events to the ViewGroup given at construction: destroying a view removes it
 * from that container and refreshing one brings it to the front, while the update and touch
 * callbacks do nothing.
 */
package com.talsarel.personreadbean.index.grow;

import android.view.View;
import android.view.ViewGroup;

public class ChartViewListnerImp extends ChartViewListener {

	private ViewGroup container;

	public ChartViewListnerImp(ViewGroup container) {
		this.container = container;
	}
	@Override
	public void onDestroy(View v) {
		// A null container turns both destroy and refresh into no-ops.
		if (container != null) {
			container.removeView(v);
		}
	}
	
	@Override
	public void onUpdate(int curPage) {

	}

	@Override
	public void onRefresh(View v) {
		if (container != null) {
			container.bringChildToFront(v);
		}
	}

	@Override
	public void onLongPress(View view) {
		
	}

	@Override
	public void onSingleTapUp(View view) {
		
	}

	@Override
	public void onDoubleTap(View view) {
		
	}

	@Override
	public void onPointUp(View view) {
		
	}

	@Override
	public void onDown(View view) {
		
	}

}
