/*
 * Describes one office module entry by name, picture, type, key and target page URL, all plain
 * Strings with accessors. It is Serializable with serialVersionUID fixed at 126, so changing that
 * value makes previously serialized copies unreadable.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 办公模块
 * 
 * 
 */
public class OfficeModuleInfo implements Serializable {
	/**
	 * 保存的名称+路径+类别key类型
	 */
	private static final long serialVersionUID = 126L;
	private String b_name;
	private String b_picture;
	private String type;
	private String b_key;
	private String b_url;// 跳转页面

	public String getB_name() {
		return b_name;
	}

	public void setB_name(String b_name) {
		this.b_name = b_name;
	}

	public String getB_picture() {
		return b_picture;
	}

	public void setB_picture(String b_picture) {
		this.b_picture = b_picture;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getB_key() {
		return b_key;
	}

	public void setB_key(String b_key) {
		this.b_key = b_key;
	}

	public String getB_url() {
		return b_url;
	}

	public void setB_url(String b_url) {
		this.b_url = b_url;
	}

	
}
