/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) BitmapSize: the largest width and height a loaded
 * bitmap is decoded to.
 */
package com.lidroid.xutils.bitmap.core;

public class BitmapSize {
	private final int mWidth;
	private final int mHeight;

	public BitmapSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	/** 宽高都缩小为 1/sampleSize */
	public BitmapSize scaleDown(int sampleSize) {
		return new BitmapSize(mWidth / sampleSize, mHeight / sampleSize);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
