/*
 * Serializable bean with five string fields: increment, ret_code, ret_msg, signature and
 * timeStamp. Each has a plain getter and setter and is null until set. The class declares no
 * serialVersionUID, so Java computes one from the class shape, and changing the members can break
 * reading older serialized instances.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

public class BaseInfo implements Serializable{
	private String increment;
	private String ret_code;
	private String ret_msg;
	private String signature;
	private String timeStamp;
	
	public String getIncrement() {
		return increment;
	}
	public String getRet_code() {
		return ret_code;
	}
	public String getRet_msg() {
		return ret_msg;
	}
	public String getSignature() {
		return signature;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setIncrement(String increment) {
		this.increment = increment;
	}
	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}
	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	
	
}
