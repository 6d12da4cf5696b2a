/*
 * Extends the shared ResponseInfo with the att_id and face values that an upload reply carries,
 * exposed through plain accessors.
 */
package com.talsarel.personreadbean.common.pojo;

/**
 * 上传文件返回的数据
 * 
 * 
 */
public class FileUploadResponseInfo extends ResponseInfo {

	private String att_id;// 上传成功标志
	private String face;// 上传成功文件名

	public String getAtt_id() {
		return att_id;
	}

	public void setAtt_id(String att_id) {
		this.att_id = att_id;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
