/*
 * Persists one system message as an ORMLite row with baby id, title, content, time, sender name
 * and avatar strings. Only baby_id can be set, so callers can stamp each message with a baby id
 * while the rest comes from field population.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 系统消息
 */
@DatabaseTable
public class MessageSystem implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String baby_id;

	@DatabaseField
	private String title;

	@DatabaseField
	private String content;

	@DatabaseField
	private String ctime;

	@DatabaseField
	private String sender_name;

	@DatabaseField
	private String face;

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}

	public String getSender_name() {
		return sender_name;
	}

	public String getFace() {
		return face;
	}
}
