/*
 * Draws word-wrapped text inside a rectangle by handing layout to TextDeoUtil, and can first fill
 * the rectangle with a translucent background colour.
 */
package com.talsarel.personreadbean.common.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 在矩形区域内画自动换行的文字（可带半透明底色）
 */
public class TextUtil {
	private int mX;
	private int mY;
	private int mWidth;
	private int mHeight;
	private int mBgColor;
	private int mBgAlpha;
	private TextDeoUtil mText;

	/**
	 * @param y 第一行文字基线
	 * @param bgAlpha 底色透明度，0为不画底色
	 */
	public TextUtil(String text, int x, int y, int width, int height, int bgColor, int textColor, int bgAlpha,
			int textSize) {
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		mBgColor = bgColor;
		mBgAlpha = bgAlpha;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		mText = new TextDeoUtil(text, x, y, width, height, paint);
	}

	public void DrawText(Canvas canvas) {
		if (mBgAlpha > 0) {
			Paint bg = new Paint();
			bg.setColor(mBgColor);
			bg.setAlpha(mBgAlpha);
			// The rectangle starts one font height above the first baseline, so the first line
			// sits inside it, and extends height pixels down from there.
			canvas.drawRect(mX, mY - mText.getmFontHeight(), mX + mWidth, mY - mText.getmFontHeight() + mHeight, bg);
		}
		mText.DrawText(canvas);
	}
}
