/*
 * Keeps one comment on a class-dynamics post as an ORMLite row with author, avatar, message and
 * time strings. Only tid has a setter, so callers tag each comment with a tid while the other
 * columns come from field population.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 班级动态（旧动态模块）的评论
 */
@DatabaseTable
public class DynamicDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String tid;

	@DatabaseField
	private String author;

	@DatabaseField
	private String face;

	@DatabaseField
	private String message;

	@DatabaseField
	private String dateline;

	public void setTid(String tid) {
		this.tid = tid;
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

	public String getDateline() {
		return dateline;
	}
}
