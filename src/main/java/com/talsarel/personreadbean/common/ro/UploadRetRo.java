/*
 * Holds an upload result as a return code string, an int id and an original string, each set and
 * read through plain accessors.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 上传文件返回ro
 */
public class UploadRetRo implements Serializable{
	
	private String ret_code;     
	/**
	 * Reads 0 until setId is called.
	 */
	private int    id;           
	private String original; 
	
	public String getRet_code() {
		return ret_code;
	}
	public int getId() {
		return id;
	}
	public String getOriginal() {
		return original;
	}
	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setOriginal(String original) {
		this.original = original;
	}
}
