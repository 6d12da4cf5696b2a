/*
 * Stores a school message as an ORMLite row. The read and reply-needed flags are kept as "0"/"1"
 * Strings in the database but exposed as booleans. isVisable is held in memory only.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class MessageSchool implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;
	
	@DatabaseField
	private String msg_id;
	
	@DatabaseField
	private String title;
	
	@DatabaseField
	private String content;
	
	@DatabaseField
	private String is_read;
	
	@DatabaseField
	private String need_reply;
	
	@DatabaseField
	private String ctime;
	
	@DatabaseField
	private String sender_name;
	
	@DatabaseField
	private String face;
	
	@DatabaseField
	private String baby_id;
	
	
	/**
	 * Not annotated, so it is never saved and resets to false whenever a row is loaded.
	 */
	private boolean isVisable=false;
	

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Any stored value other than "0" reads as true, so an unexpected code such as "2" counts as
	 * read.
	 */
	public boolean isIs_read() {
		return !is_read.equals("0")?true:false;
	}

	/**
	 * Writes only "1" or "0", so values saved through this setter always match the checks in
	 * isIs_read and isNeed_reply.
	 */
	public void setIs_read(boolean is_read) {
		if(is_read){
			this.is_read = "1";
		}else{
			this.is_read = "0";
		}
	}

	/**
	 * Stricter than isIs_read: only exactly "1" gives true, and anything else, "2" included, gives
	 * false.
	 */
	public boolean isNeed_reply() {
		return need_reply.equals("1")?true:false;
	}

	public void setNeed_reply(boolean need_reply) {
		if(need_reply){
			this.need_reply = "1";
		}else{
			this.need_reply = "0";
		}
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public boolean isVisable() {
		return isVisable;
	}

	public void setVisable(boolean isVisable) {
		this.isVisable = isVisable;
	}
	
	
	
}
