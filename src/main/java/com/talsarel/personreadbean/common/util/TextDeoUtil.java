/*
 * Splits text into lines that fit a pixel width using Paint.breakText, and stops once the line
 * count reaches the height divided by the font height. The lines are drawn one font height apart,
 * starting from the first baseline.
 */
package com.talsarel.personreadbean.common.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

/**
 * 按宽度自动换行的多行文字：y 为第一行基线，最多排下 height 高度内的行
 */
public class TextDeoUtil {
	private float mX;
	private float mY;
	private Paint mPaint;
	private int mFontHeight;
	private Vector<String> mString = new Vector<String>();

	public TextDeoUtil(String text, float x, float y, float width, int height, Paint paint) {
		mX = x;
		mY = y;
		mPaint = paint;
		Paint.FontMetrics fm = paint.getFontMetrics();
		mFontHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// Example: a height of 100 with a font height of 24 gives 4 lines. A zero font height, or
		// a height smaller than one line, still allows 1 line.
		int maxLines = mFontHeight > 0 ? Math.max(1, height / mFontHeight) : 1;
		String[] paragraphs = (text == null ? "" : text).split("\n", -1);
		for (String paragraph : paragraphs) {
			int start = 0;
			do {
				int count = paint.breakText(paragraph, start, paragraph.length(), true, width, null);
				if (count <= 0) {
					// When breakText fits nothing, for example when the width is narrower than one
					// character, one character is taken so the loop always advances. An empty
					// paragraph takes zero characters and still adds an empty line.
					count = Math.min(1, paragraph.length() - start);
				}
				mString.add(paragraph.substring(start, start + count));
				start += count;
			} while (start < paragraph.length() && mString.size() < maxLines);
			if (mString.size() >= maxLines) {
				break;
			}
		}
	}

	public void DrawText(Canvas canvas) {
		for (int i = 0; i < mString.size(); i++) {
			canvas.drawText(mString.get(i), mX, mY + i * mFontHeight, mPaint);
		}
	}

	public int getmFontHeight() {
		return mFontHeight;
	}

	public int getmRealLine() {
		return mString.size();
	}

	public Vector<String> getmString() {
		return mString;
	}
}
