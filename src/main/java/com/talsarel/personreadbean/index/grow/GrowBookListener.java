package com.talsarel.personreadbean.index.grow;

import android.graphics.Bitmap;

public interface GrowBookListener {
	/**
	 * @param srcBitmap
	 * @param key
	 */
	void embedDecodeShape(Bitmap srcBitmap, String key);

	/**
	 * 关闭dialog
	 */
	void dimssListener();
}
