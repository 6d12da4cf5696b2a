/*
 * Represents one selectable month with a display label, a checked state and a free tag object. The
 * constructor builds the label as the number followed by " 月", so 3 gives "3 月". setMonth does not
 * rebuild the label, and setChecked logs every change at verbose level.
 */
package com.talsarel.personreadbean.common.pojo;

import android.util.Log;

/**
 * 封装宝贝相关信息 info:月 年
 * 
 * 
 */
public class Month {
	public static final String TAG = Month.class.getSimpleName();
	private int age;// 年龄，单位月
	private int month;// 具体月份
	private String facade;// 用户展示的名称
	private boolean isChecked = false;
	private Object tag = null;// 添加的一个属性变量

	

	public Month(int _month) {
		this.month = _month;
		facade = this.month + " 月";
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getFacade() {
		return facade;
	}

	public void setFacade(String facade) {
		this.facade = facade;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		Log.v(TAG, "--- month :"+month+" setChecked :"+ isChecked);
		this.isChecked = isChecked;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

}
