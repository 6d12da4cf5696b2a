/*
 * Serializable bean whose setters fill class_id, mobile and mid for a request. mPmInfo has only a
 * getter, so it stays null unless it is filled another way, such as by deserialization.
 */
package com.talsarel.personreadbean.babymilestone;

import java.io.Serializable;

/**
 * PM2.5 与天气：请求参数 class_id、mobile、mid
 */
public class PmWeatherInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String class_id;

	private String mobile;

	private String mid;

	private PmInfo mPmInfo;

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public PmInfo getmPmInfo() {
		return mPmInfo;
	}
}
