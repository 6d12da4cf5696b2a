/*
 * Serializable like or comment entry holding only text, dateline included, which the detail list
 * formats as yyyy-MM-dd HH:mm. Every field has a setter. name, face, message and dateline also
 * have getters, while is_teacher can be written but not read here.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.io.Serializable;

/**
 * 里程的点赞人或评论
 */
public class MileageCommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String face;

	private String is_teacher;

	private String message;

	private String dateline;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getFace() {
		return face;
	}

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}
}
