/*
 * Push user holding only the code that setUserCode stores.
 */
package com.talsarel.personreadbean.push.po;

/**
 * 推送长连接上登录的用户
 */
public class UserPserson {

	/** 推送用户编码: userid + "0" */
	private String userCode;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
}
