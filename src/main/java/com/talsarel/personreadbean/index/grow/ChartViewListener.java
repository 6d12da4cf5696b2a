package com.talsarel.personreadbean.index.grow;

import android.view.View;

public abstract class ChartViewListener {

	/**
	 * 更新视图当前页事件Y
	 * 
	 * @param curPage
	 */
	public abstract void onUpdate(int curPage);

	/**
	 * 刷新视图
	 * 
	 * @param v
	 */
	public abstract void onRefresh(View v);

	/**
	 * 摧毁视图
	 * 
	 * @param v
	 */
	public abstract void onDestroy(View v);
	/**
	 * 触摸监听
	 * @param view
	 */
	public abstract void onSingleTapUp(View view);
	
	public abstract void onLongPress(View view);
	public abstract void onDoubleTap(View view);
	public abstract void onDown(View view);
	public abstract void onPointUp(View view);
}
