/*
 * Persists one like on a class post as an ORMLite row, with tid as a plain column next to the
 * user's id, name, avatar and teacher flag. Equality and hashing use userid alone, so a set or a
 * contains check treats two likes by the same user as one, even when tid or name differ.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 班级圈点赞人信息（按 userid 判断是否同一人）
 */
@DatabaseTable
public class ClassDynamicDiggInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private int tid;

	@DatabaseField
	private String userid;

	@DatabaseField
	private String name;

	@DatabaseField
	private String face;// 头像路径

	@DatabaseField
	private String is_teacher;// 老师标识，1是

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	/**
	 * Two entries are equal when both userid values are null or both are equal strings; tid, name
	 * and the generated key are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ClassDynamicDiggInfo)) {
			return false;
		}
		String otherUserid = ((ClassDynamicDiggInfo) o).getUserid();
		return userid == null ? otherUserid == null : userid.equals(otherUserid);
	}

	@Override
	public int hashCode() {
		// Matches equals: every entry with a null userid hashes to 0.
		return userid == null ? 0 : userid.hashCode();
	}
}
