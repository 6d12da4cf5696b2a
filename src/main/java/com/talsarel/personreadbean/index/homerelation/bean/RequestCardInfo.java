/*
 * Serializable evaluation card: ids, dates, title, comment, names, voice URL and like flag as
 * Strings, plus three lists (option counts, grouped items and replies). It has getters only, so
 * unset fields and lists stay null and callers must check them.
 */
package com.talsarel.personreadbean.index.homerelation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一张评价卡
 */
public class RequestCardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String form_id;

	private String form_date;

	private String title;

	private String comment;

	private String student_name;

	private String teacher_name;

	private String create_time;

	private String update_time;

	private String create_user;

	private String create_user_type;

	private String voice_url;

	/**
	 * A String flag rather than a boolean.
	 */
	private String is_likes;

	/**
	 * Option counts for the card.
	 */
	private List<Option> options;

	/**
	 * Items grouped under titles, each group a CardInfo.
	 */
	private List<CardInfo> item_list;

	/**
	 * Replies; may be null when none were filled.
	 */
	private List<RequestReplyinfo> replys;

	public String getId() {
		return id;
	}

	public String getForm_id() {
		return form_id;
	}

	public String getForm_date() {
		return form_date;
	}

	public String getTitle() {
		return title;
	}

	public String getComment() {
		return comment;
	}

	public String getStudent_name() {
		return student_name;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getCreate_user() {
		return create_user;
	}

	public String getCreate_user_type() {
		return create_user_type;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public String getIs_likes() {
		return is_likes;
	}

	public List<Option> getOptions() {
		return options;
	}

	public List<CardInfo> getItem_list() {
		return item_list;
	}

	public List<RequestReplyinfo> getReplys() {
		return replys;
	}
}
