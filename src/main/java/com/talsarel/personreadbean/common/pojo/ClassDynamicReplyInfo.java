/*
 * Holds one reply in a class activity thread as an ORMLite table row, with sender and reply ids
 * and names, the reply text, an avatar path, a teacher marker and a locally set creation time.
 * Equality rests on pid alone, so list lookups such as contains, indexOf or remove match replies
 * by pid.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 回复列表
 * 
 */
@DatabaseTable
public class ClassDynamicReplyInfo implements Serializable {

	/**
	 * Filled in by ORMLite on insert; no accessor exposes it, so callers cannot read or set this
	 * key through the class.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	
	@DatabaseField
	private int tid;

	@DatabaseField
	private int send_id;

	@DatabaseField
	private String reply_id;

	@DatabaseField
	private String pid;

	@DatabaseField
	private String dateline;

	@DatabaseField
	private String reply_name;

	@DatabaseField
	private String send_name;

	@DatabaseField
	private String replay_message;

	@DatabaseField
	private String face;//头像路径

	@DatabaseField
	private int is_teacher;//老师标识，1是

	@DatabaseField
	private String createTime;// 本地创建时间
	
	
	

	public int getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}



	public String getReply_name() {
		return reply_name;
	}

	public String getReplay_message() {
		return replay_message;
	}

	public String getSend_name() {
		return send_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public void setReplay_message(String replay_message) {
		this.replay_message = replay_message;
	}

	public void setSend_name(String send_name) {
		this.send_name = send_name;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getSend_id() {
		return send_id;
	}

	public void setSend_id(int send_id) {
		this.send_id = send_id;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getFace() {
		return face;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * Two replies are equal when they are the same object or their pid values match, with two null
	 * pids also counting as equal. Every other field is ignored, including _id and tid. Example:
	 * replies with pid "7" and different messages are equal, while pid "7" and pid null are not.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual=false;
		if(o!=this){
			if(o instanceof ClassDynamicReplyInfo){
				ClassDynamicReplyInfo ds=(ClassDynamicReplyInfo)o;
				isEqual=pid==null?ds.pid==null:pid.equals(ds.pid);
			}
		}else{
			isEqual=true;
		}
		return isEqual;
	}

}
