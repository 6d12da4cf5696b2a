/*
 * Stores one post from the class-dynamics list as an ORMLite row keyed by a generated id, with
 * every content field kept as a string. Most fields are read-only here; callers can set only the
 * class id and the reply field.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 班级动态（旧动态模块）列表的一项
 */
@DatabaseTable
public class DynamicClass implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String tid;

	/**
	 * Maps the classid field to the column class_id, so raw queries and column-name lookups must
	 * use class_id.
	 */
	@DatabaseField(columnName = "class_id")
	private String classid;

	@DatabaseField
	private String author;

	@DatabaseField
	private String face;

	@DatabaseField
	private String message;

	@DatabaseField
	private String picture;

	@DatabaseField
	private String picture_thumb;

	@DatabaseField
	private String replies;

	@DatabaseField
	private String tag;

	@DatabaseField
	private String lastpost;

	public String getTid() {
		return tid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getAuthor() {
		return author;
	}

	public String getFace() {
		return face;
	}

	public String getMessage() {
		return message;
	}

	public String getPicture() {
		return picture;
	}

	public String getPicture_thumb() {
		return picture_thumb;
	}

	public String getReplies() {
		return replies;
	}

	/**
	 * Changes only the in-memory value; writing it to the table needs a separate update of the
	 * row.
	 */
	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getTag() {
		return tag;
	}

	public String getLastpost() {
		return lastpost;
	}
}
