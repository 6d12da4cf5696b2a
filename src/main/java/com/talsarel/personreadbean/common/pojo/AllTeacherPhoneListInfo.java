/*
 * Holds a teacher's name and phone number as read-only values; with no setters, both come from
 * field-level population and stay null otherwise.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 可请假联系的老师（User.teacher_datas 的元素）
 */
public class AllTeacherPhoneListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String teacher_name;

	private String teacher_tel;

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getTeacher_tel() {
		return teacher_tel;
	}
}
