/*
 * Read-only teacher entry. It has no setters, so its three strings are null unless deserialization
 * fills them.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 班级老师
 */
public class TeacherRo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String teacher_id;

	private String teacher_name;

	private String face;

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getFace() {
		return face;
	}
}
