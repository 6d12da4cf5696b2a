/*
 * Holds one logged-in baby record. Gson fills the fields by name from the login response, mapping
 * class_name onto classname, and ORMLite stores each annotated field as a column of the User
 * table. The two list fields are stored as serialized blobs, so their element types must stay
 * Serializable and compatible, or stored rows fail to load. Most values, even counts and the port,
 * are strings that callers parse. Only some fields have setters; the rest keep the values they
 * were loaded with.
 */
package com.talsarel.personreadbean.common.pojo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录用户信息：登录接口返回的每个宝宝一条，Gson 按字段名填充，存于 User 表
 */
@DatabaseTable
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The only key: no other column is marked unique or as the id, so ORMLite identifies rows by
	 * _id alone, and two rows may share a userid or baby_id.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String userid;

	@DatabaseField
	private String baby_id;

	@DatabaseField
	private String mid;

	@DatabaseField
	private String classid;

	/**
	 * Both annotations sit on one field. Gson reads it under the JSON name class_name, while the
	 * ORMLite column keeps the Java name classname.
	 */
	@DatabaseField
	@SerializedName("class_name")
	private String classname;// 班级名称（接口字段 class_name）

	@DatabaseField
	private String grade_name;

	@DatabaseField
	private String schoolid;

	@DatabaseField
	private String school_name;

	@DatabaseField
	private String school_logo;

	@DatabaseField
	private String intro;

	@DatabaseField
	private String uname;

	@DatabaseField
	private String realname;

	@DatabaseField
	private String relation;

	@DatabaseField
	private String sex;

	@DatabaseField
	private String birthday;

	@DatabaseField
	private String province;

	@DatabaseField
	private String city;

	@DatabaseField
	private String face;// 头像

	@DatabaseField
	private String token;

	@DatabaseField
	private String album_id;

	@DatabaseField
	private String term_id;

	@DatabaseField
	private String usercode;

	@DatabaseField
	private String teacher_name;

	@DatabaseField
	private String teacher_tel;

	@DatabaseField
	private String teacher_face;

	/**
	 * Java-serialized into a single column, so changing the serialized form of
	 * AllTeacherPhoneListInfo can make rows saved earlier unreadable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<AllTeacherPhoneListInfo> teacher_datas;// 请假可联系的老师

	@DatabaseField
	private String show_type;// "office"时只显示办公

	/**
	 * Stored the same way as teacher_datas: one serialized column, with the same compatibility
	 * rule for OfficeModuleInfo.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<OfficeModuleInfo> button;// 办公模块

	@DatabaseField
	private String device_account;

	@DatabaseField
	private String device_ip;

	/**
	 * Kept as text; a caller that needs a port number must parse it and handle an empty or null
	 * value.
	 */
	@DatabaseField
	private String device_port;

	@DatabaseField
	private String device_pwd;

	/**
	 * Count kept as a string; setMsg_count lets the stored count be replaced locally, while
	 * baby_count has no setter.
	 */
	@DatabaseField
	private String msg_count;

	@DatabaseField
	private String baby_count;

	@DatabaseField
	private String days;

	@DatabaseField
	private String h5_url;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getMid() {
		return mid;
	}

	public String getClassid() {
		return classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public String getSchool_name() {
		return school_name;
	}

	public String getSchool_logo() {
		return school_logo;
	}

	public String getIntro() {
		return intro;
	}

	public String getUname() {
		return uname;
	}

	public String getRealname() {
		return realname;
	}

	public String getRelation() {
		return relation;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getToken() {
		return token;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getTerm_id() {
		return term_id;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getTeacher_tel() {
		return teacher_tel;
	}

	public String getTeacher_face() {
		return teacher_face;
	}

	public ArrayList<AllTeacherPhoneListInfo> getTeacher_datas() {
		return teacher_datas;
	}

	public String getShow_type() {
		return show_type;
	}

	public ArrayList<OfficeModuleInfo> getButton() {
		return button;
	}

	public String getDevice_account() {
		return device_account;
	}

	public String getDevice_ip() {
		return device_ip;
	}

	public String getDevice_port() {
		return device_port;
	}

	public String getDevice_pwd() {
		return device_pwd;
	}

	public String getMsg_count() {
		return msg_count;
	}

	public void setMsg_count(String msg_count) {
		this.msg_count = msg_count;
	}

	public String getBaby_count() {
		return baby_count;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getH5_url() {
		return h5_url;
	}
}
