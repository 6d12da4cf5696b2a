/*
 * ORMLite-persisted, serializable album row keyed by a generated integer. It records the class,
 * teacher, school, owner user and student it belongs to, plus its name, description, template list
 * id, thumbnail, and privacy, deletion and comment settings. Every column is a String, including
 * deleted, enable_comment, create_time and up_time, so callers compare text rather than booleans
 * or dates. All accessors are plain reads and writes, and no field has a default.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class BabySchoolAlbum implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this key on insert. It is separate from the string id field, which
	 * callers set and which has no uniqueness setting here.
	 */
	@DatabaseField(generatedId = true)
    int _id;

	@DatabaseField
	private String class_id;

	@DatabaseField
	private String teacher_id;

	@DatabaseField
	private String school_id;


	@DatabaseField
	private String userid;

	@DatabaseField
	private String create_time;

	@DatabaseField
	private String tags;

	/**
	 * priv_type, priv_pass, priv_question and priv_answer are four independent columns. Nothing
	 * here ties which of them must be set to the value of priv_type.
	 */
	@DatabaseField
	private String priv_type;

	@DatabaseField
	private String priv_pass;

	@DatabaseField
	private String priv_question;

	@DatabaseField
	private String priv_answer;

	/**
	 * deleted is a plain text column. Setting it changes only the stored value, and nothing in
	 * this class filters rows on it.
	 */
	@DatabaseField
	private String deleted;

	@DatabaseField
	private String enable_comment;

	@DatabaseField
	private String grow_name;

	@DatabaseField
	private String hb_desc;

	@DatabaseField
	private String templist_id;

	@DatabaseField
	private String id;

	@DatabaseField
	private String list_thumb;


	@DatabaseField
	private String student_id;
	
	/**
	 * create_time and up_time are raw strings, so sorting by them follows time order only if they
	 * share one fixed-width format.
	 */
	@DatabaseField
	private String up_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUp_time() {
		return up_time;
	}

	public void setUp_time(String up_time) {
		this.up_time = up_time;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getPriv_type() {
		return priv_type;
	}

	public void setPriv_type(String priv_type) {
		this.priv_type = priv_type;
	}

	public String getPriv_pass() {
		return priv_pass;
	}

	public void setPriv_pass(String priv_pass) {
		this.priv_pass = priv_pass;
	}

	public String getPriv_question() {
		return priv_question;
	}

	public void setPriv_question(String priv_question) {
		this.priv_question = priv_question;
	}

	public String getPriv_answer() {
		return priv_answer;
	}

	public void setPriv_answer(String priv_answer) {
		this.priv_answer = priv_answer;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getEnable_comment() {
		return enable_comment;
	}

	public void setEnable_comment(String enable_comment) {
		this.enable_comment = enable_comment;
	}

	/**
	 * Static accessor that returns the serialVersionUID constant. It reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getGrow_name() {
		return grow_name;
	}

	public void setGrow_name(String grow_name) {
		this.grow_name = grow_name;
	}


	public String getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getHb_desc() {
		return hb_desc;
	}

	public void setHb_desc(String hb_desc) {
		this.hb_desc = hb_desc;
	}


	public String getTemplist_id() {
		return templist_id;
	}

	public void setTemplist_id(String templist_id) {
		this.templist_id = templist_id;
	}

	public String getList_thumb() {
		return list_thumb;
	}

	public void setList_thumb(String list_thumb) {
		this.list_thumb = list_thumb;
	}
}
