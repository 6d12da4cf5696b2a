/*
 * Callbacks that a countdown timer calls. Each one passes the current countdown number at start,
 * on each tick, on pause, near the end and on restart.
 */
package com.talsarel.personreadbean.callbacks;

/**
 * 倒数计时器的回调
 */
public interface CountDownCallback {

	public void start(int countDownNum);//开始执行

	public void running(int countDownNum);//计时中
	
	public void stop(int countDownNum);//暂停

	public void finish(int countDownNum);//倒数即将结束

	public void restart(int countDownNum);//重新开始
}
