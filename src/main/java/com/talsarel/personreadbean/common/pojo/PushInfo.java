/*
 * Holds one push message as an OrmLite row: a message id, a kind flag, the sender's id, name and
 * face path, the content, the time, the owning user id and a jump url. userId is stored with each
 * row, so one table can hold messages for several users, and a query must filter on it to keep
 * them apart. isCheck and isEdit are not annotated and are never stored. Every object starts with
 * both set to false, including objects OrmLite builds through the no-arg constructor when reading
 * rows.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 消息推送的bean
 * 
 */
@DatabaseTable
public class PushInfo implements Serializable {
	/**
	 * _id is the key the database assigns on insert. id is a separate int column, and nothing here
	 * ties the two together.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private int id;
	/** 消息A或者B */
	@DatabaseField
	private String mdFlag;
	/** 发送者id */
	@DatabaseField
	private String sender;
	/** 发送消息的内容 */
	@DatabaseField
	private String eachData;
	/** 发送消息的时间 */
	@DatabaseField
	private String date;
	/** 发送消息人的头像 */
	@DatabaseField
	private String facePath;
	/** 发送消息人名称 */
	@DatabaseField
	private String senderName;
	/** 用户ID 用于区分是哪个用户的推送信息 */
	@DatabaseField
	private String userId;

	@DatabaseField
	private String url;// 推送要跳转的url(用于图片)

	private Boolean isCheck = false;

	private Boolean isEdit = false;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Boolean getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}

	public Boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getMdFlag() {
		return mdFlag;
	}

	public String getSender() {
		return sender;
	}

	public String getEachData() {
		return eachData;
	}

	public String getDate() {
		return date;
	}

	public String getFacePath() {
		return facePath;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMdFlag(String mdFlag) {
		this.mdFlag = mdFlag;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setEachData(String eachData) {
		this.eachData = eachData;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFacePath(String facePath) {
		this.facePath = facePath;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int get_id() {
		return _id;
	}

	public int getId() {
		return id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
