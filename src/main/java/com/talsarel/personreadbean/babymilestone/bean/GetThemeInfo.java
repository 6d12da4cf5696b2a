/*
 * Serves as both request and result: parmKey and num have only setters and are filled before
 * sending, while name and digst have only getters.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.io.Serializable;

/**
 * 里程主题模板；请求时 parmKey 为接口方法名，num 为取的个数
 */
public class GetThemeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parmKey;

	private int num;

	private String name;

	private String digst;// 描述

	public void setParmKey(String parmKey) {
		this.parmKey = parmKey;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public String getDigst() {
		return digst;
	}
}
