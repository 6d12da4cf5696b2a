/*
 * Serializable reply to an evaluation card: author, the user it relates to, school face and time.
 * All fields are Strings with getters only, so unset ones read as null.
 */
package com.talsarel.personreadbean.index.homerelation.bean;

import java.io.Serializable;

/**
 * 评价卡的回复
 */
public class RequestReplyinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String reply_id;

	private String content;

	private String create_user;

	/**
	 * Display name of the author; create_user holds the author's id.
	 */
	private String create_user_name;

	private String create_user_type;

	private String relation;

	private String relate_id;

	/**
	 * Name of the user the reply relates to, paired with relate_id.
	 */
	private String relate_user_name;

	private String face_school;

	private String create_time;

	public String getReply_id() {
		return reply_id;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_user() {
		return create_user;
	}

	public String getCreate_user_name() {
		return create_user_name;
	}

	public String getCreate_user_type() {
		return create_user_type;
	}

	public String getRelation() {
		return relation;
	}

	public String getRelate_id() {
		return relate_id;
	}

	public String getRelate_user_name() {
		return relate_user_name;
	}

	public String getFace_school() {
		return face_school;
	}

	public String getCreate_time() {
		return create_time;
	}
}
