/*
 * Listener called with no arguments when a headset is plugged in or pulled out.
 */
package com.talsarel.personreadbean.callbacks;

public interface HeadSetCallback {
	/***
	 * 耳机插入时回调
	 */
	void connected();
	
	/***
	 * 耳机拔出时回调
	 */
	void disconnect();
}
