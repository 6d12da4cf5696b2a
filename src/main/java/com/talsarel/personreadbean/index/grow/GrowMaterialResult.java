/*
 * Serializable result holder with a status string, a message, paging numbers, a member id and a
 * GrowMaterialList payload. Its only constructor takes the page, the page count and the member id,
 * so result, message and data stay null until they are set.
 */
package com.talsarel.personreadbean.index.grow;

import java.io.Serializable;

public class GrowMaterialResult implements Serializable{
	private String result;
	private String message;
	private int page;
	private int page_num;
	private String mid;

	public int getPage() {
		return page;
	}

	public int getPage_num() {
		return page_num;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}

	public GrowMaterialResult(int page, int page_num, String mid) {
		this.page = page;
		this.page_num = page_num;
		this.mid = mid;
	}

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
	public GrowMaterialList getData() {
		return data;
	}
	public void setData(GrowMaterialList data) {
		this.data = data;
	}

	/**
	 * Declared last but read and written by getData and setData above; null until setData runs.
	 */
	private GrowMaterialList data;
}
