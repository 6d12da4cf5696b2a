/*
 * Carries one comment on a notice: its id, author id and name, text, and the id and name of the
 * comment's reply target. It is a plain mutable holder with no persistence annotations and no
 * equality override, so two comments with the same id are still distinct objects in collections.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 通知的评论
 */
public class MessageComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String author_id;

	private String author_name;

	private String content;

	private String reply_id;

	private String reply_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getContent() {
		return content;
	}

	public String getReply_name() {
		return reply_name;
	}
}
