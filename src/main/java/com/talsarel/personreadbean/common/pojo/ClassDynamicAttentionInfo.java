/*
 * ORMLite-persisted row keyed by a generated integer. It links a member id and name to an int tid,
 * a uid, and an is_teacher value kept as a string.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The class implements Serializable without a serialVersionUID, so the JVM derives one from the
 * class shape, and changing the fields can break reading old serialized instances.
 */
@DatabaseTable
public class ClassDynamicAttentionInfo implements Serializable {

	@DatabaseField(generatedId = true)
	private int _id; // 序号

	@DatabaseField
	private String member_id;

	@DatabaseField
	private int tid;

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}


	@DatabaseField
	private String member_name;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@DatabaseField
	private String uid;
	@DatabaseField
	private String is_teacher;

	public String getMember_id() {
		return member_id;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

}
