/*
 * Read-only student entry. It has no setters or constructor, so only deserialization fills its
 * four strings; otherwise they stay null.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 班级学生
 */
public class StudentRo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String student_id;

	private String baby_id;

	private String name;

	private String face;

	public String getStudent_id() {
		return student_id;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public String getName() {
		return name;
	}

	public String getFace() {
		return face;
	}
}
