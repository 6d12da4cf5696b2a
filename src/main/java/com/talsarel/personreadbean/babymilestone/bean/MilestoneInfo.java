/*
 * Holds one album summary, with its photo list and poster fields as plain strings. Its getters and
 * setters only read or replace each field. It declares no equals or hashCode, so two instances
 * compare equal only when they are the same object.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.io.Serializable;
import java.util.List;

public class MilestoneInfo implements Serializable {

	private String	album_id;				
	private String	name;				
	private String	update_time;
	/**
	 * Serialising an instance also serialises this list, so the list and its elements must be
	 * Serializable at that time.
	 */
	private List<MilestonePhotoinfo>	photo;
	private String userid; // 发布相册的用户
	private String	is_teacher;
	private String	face;
	private String	digst;				
	private String	digg;					
	private String	replies;				
	/**
	 * Held as a string like the other flags; this class never interprets it.
	 */
	private String	deleted;			
	private String	mileage_type;		
	private String class_id;
	private String batch_id;
	public String getBatch_id() {
		return batch_id;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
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

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public String getDigg() {
		return digg;
	}

	public void setDigg(String digg) {
		this.digg = digg;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}


	public List<MilestonePhotoinfo> getPhoto() {
		return photo;
	}

	public void setPhoto(List<MilestonePhotoinfo> photo) {
		this.photo = photo;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getMileage_type() {
		return mileage_type;
	}

	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDigst() {
		return digst;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}

	/**
	 * Keeps serialized instances readable after compatible field changes; changing this value
	 * makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 11231L;
}
