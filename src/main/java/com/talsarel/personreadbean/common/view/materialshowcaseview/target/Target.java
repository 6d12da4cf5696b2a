package com.talsarel.personreadbean.common.view.materialshowcaseview.target;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * 引导层要突出的目标：一个视图在屏幕上的位置。
 */
public class Target {

	private final View mView;

	public Target(View view) {
		mView = view;
	}

	/** 目标中心（屏幕坐标） */
	public Point getPoint() {
		Rect bounds = getBounds();
		return new Point(bounds.centerX(), bounds.centerY());
	}

	/** 目标范围（屏幕坐标） */
	public Rect getBounds() {
		int[] location = new int[2];
		mView.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + mView.getWidth(), location[1] + mView.getHeight());
	}
}
