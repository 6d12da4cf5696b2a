/*
 * Describes one baby's class placement as an OrmLite-persisted row: class and school ids and
 * names, the head teacher's name, face and phone, the current person's face and a real name. Every
 * column is a String that is set and read through plain getters and setters, with no checks or
 * derived values. The database assigns only the generated _id column. baby_id and class_id are
 * ordinary columns, so nothing here stops two rows for the same baby and class.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No table name is given, so OrmLite derives it from the class name; renaming the class changes
 * the table that is read and written.
 */
@DatabaseTable
public class Organization  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
//主键
	@DatabaseField(generatedId = true)
	int _id;
/** 宝宝id */	
	@DatabaseField
	private String baby_id;
/** 班级id */
	@DatabaseField
	private String class_id;
/* 班级名称 */
	@DatabaseField
	private String class_name;
/* 学校名称 */	
	@DatabaseField
	private String school_name;
/* 班主任老师 */	
	@DatabaseField
	private String teacher_name;
/* 当前人物头像 */	
	@DatabaseField
	private String face;
/* 学校id */	
	@DatabaseField
	private String school_id;
/* 班级老师头像 */	
	@DatabaseField
	private String teacher_face;
/* 班级老师电话 */
	@DatabaseField
	private String teacher_tel;
	@DatabaseField
	private String real_name;// 真实名称
	
	public String getBaby_id() {
		return baby_id;
	}
	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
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
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getTeacher_face() {
		return teacher_face;
	}
	public void setTeacher_face(String teacher_face) {
		this.teacher_face = teacher_face;
	}
	public String getTeacher_tel() {
		return teacher_tel;
	}
	public void setTeacher_tel(String teacher_tel) {
		this.teacher_tel = teacher_tel;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	
	
	
}
