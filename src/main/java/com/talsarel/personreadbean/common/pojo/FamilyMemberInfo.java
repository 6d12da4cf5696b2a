/*
 * Describes one family member with id, name, mobile, avatar, baby id and type strings plus an
 * is_del flag. It carries no ORMLite annotations, so nothing here persists it; every field has a
 * setter and every field except baby_id has a getter.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 家庭成员
 */
public class FamilyMemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String mobile;

	private String face;

	private String baby_id;

	private String type;

	/**
	 * Defaults to false on a new instance.
	 */
	private boolean is_del;// 编辑时是否显示删除

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getIs_del() {
		return is_del;
	}

	public void setIs_del(boolean is_del) {
		this.is_del = is_del;
	}
}
