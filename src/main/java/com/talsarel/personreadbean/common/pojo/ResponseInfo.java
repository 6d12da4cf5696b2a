/*
 * Mutable result code and message pair, also typed as ResponseInfoInte so code written against
 * that type can use it; both fields start null.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 服务器返回的结果：result "0" 成功，message 说明
 */
public class ResponseInfo implements ResponseInfoInte, Serializable {

	private static final long serialVersionUID = 1L;

	private String result;

	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
