/*
 * Callback that a listener implements to show or hide the main function menu.
 */
package com.talsarel.personreadbean.callbacks;

public interface TouchDownCallback {
	
	/**
	 * 显示或隐藏主要功能模块
	 */
	public void showOrDispMenu();
	
}
