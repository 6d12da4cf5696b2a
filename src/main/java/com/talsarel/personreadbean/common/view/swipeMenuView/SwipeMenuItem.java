package com.talsarel.personreadbean.common.view.swipeMenuView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一项：背景、宽度、图标、文字及其大小和颜色。
 */
public class SwipeMenuItem {

	private Drawable mBackground;
	private int mWidth;
	private int mIcon;
	private String mTitle;
	private int mTitleSize;
	private int mTitleColor;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/** 文字大小（sp） */
	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	Drawable getBackground() {
		return mBackground;
	}

	int getWidth() {
		return mWidth;
	}

	int getIcon() {
		return mIcon;
	}

	String getTitle() {
		return mTitle;
	}

	int getTitleSize() {
		return mTitleSize;
	}

	int getTitleColor() {
		return mTitleColor;
	}
}
