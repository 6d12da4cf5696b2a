/*
 * Persists one kindergarten notice as an ORMLite row holding its message id, sender, receiver,
 * class id, teacher name, avatar, content and creation time. Identity follows message_id only, so
 * equals and hashCode let a set or list lookup treat a second copy of the same notice as a
 * duplicate even when its other fields or generated key differ. The receiver and class_id columns
 * have no accessors here and are filled by field population.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 园所通知（按 message_id 判断是否同一条）
 */
@DatabaseTable
public class GardenInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String message_id;

	@DatabaseField
	private String sender;

	@DatabaseField
	private String receiver;// 接收者（当前用户）id

	@DatabaseField
	private String class_id;

	@DatabaseField
	private String teacher_name;

	@DatabaseField
	private String face;

	@DatabaseField
	private String content;

	@DatabaseField
	private String ctime;

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	/**
	 * Two notices with null message ids compare equal; a notice with id "12" equals any other
	 * notice with id "12" whatever its content.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GardenInfo)) {
			return false;
		}
		String otherId = ((GardenInfo) o).getMessage_id();
		return message_id == null ? otherId == null : message_id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return message_id == null ? 0 : message_id.hashCode();
	}
}
