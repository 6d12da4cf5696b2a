/*
 * Contract for response objects that expose a result value and a message, both as strings.
 */
package com.talsarel.personreadbean.common.pojo;

public interface ResponseInfoInte {
	/**
	 * 设置服务器返回的数据是否是有效的
	 * 
	 * @param result
	 */
	void setResult(String result);
	
	void setMessage(String message);

	String getResult();

	String getMessage();
}
