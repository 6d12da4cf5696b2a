/*
 * Caches a push sender's display name and avatar as an ORMLite row keyed by a generated id, with
 * sender as a plain column. Because sender is not the key, creating a row twice for the same
 * sender yields two rows unless callers look the sender up and update instead.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 推送消息发送者的名称和头像
 */
@DatabaseTable
public class PushUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String sender;

	@DatabaseField
	private String name;

	@DatabaseField
	private String face;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
