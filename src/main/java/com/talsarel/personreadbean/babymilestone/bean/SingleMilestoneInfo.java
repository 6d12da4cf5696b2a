/*
 * Holds one milestone post in full: identifiers, poster details, like and reply fields, and its
 * photo list. All fields are strings except the MilestonePhotoinfo list. Each getter returns and
 * each setter replaces one field with no checks, so values are exactly what the caller stored and
 * stay null until set. No equals or hashCode is declared, so an instance is equal only to itself.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.io.Serializable;
import java.util.List;

public class SingleMilestoneInfo implements Serializable {
	private String class_id;
	private String mid;
	private String deleted;

	/**
	 * Stored as given; nothing in this class reads or checks its value.
	 */
	private String visual_type;

	private String album_id;
	private String create_time;
	// 批量上传录入的id
	private String batch_id;

	private String replies;
	//自己是否点过赞
	private String have_digg;

	//当前发布用户是否是老师 1为老师
	private String is_teacher;
	/**
	 * Independent of have_digg; setting one never changes the other.
	 */
	private String digg;

	private String face;
	/**
	 *  0：默认普通相册 2：成长课程;
	 */
	private String mileage_type;

	private String userid;

	private String digst;

	private String name;

	private String create_term;

	private List<MilestonePhotoinfo> photos;


	public String getMileage_type() {
		return mileage_type;
	}

	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}

	public String getHave_digg() {
		return have_digg;
	}

	public void setHave_digg(String have_digg) {
		this.have_digg = have_digg;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getCreate_term() {
		return create_term;
	}

	public void setCreate_term(String create_term) {
		this.create_term = create_term;
	}

	public List<MilestonePhotoinfo> getPhotos() {
		return photos;
	}

	/**
	 * Keeps the caller's list object, so later changes to that list are visible through getPhotos.
	 */
	public void setPhotos(List<MilestonePhotoinfo> photos) {
		this.photos = photos;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public String getDigg() {
		return digg;
	}

	public String getUserid() {
		return userid;
	}

	public String getDigst() {
		return digst;
	}


	public String getDeleted() {
		return deleted;
	}


	public String getBatch_id() {
		return batch_id;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getReplies() {
		return replies;
	}

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getVisual_type() {
		return visual_type;
	}

	public String getMid() {
		return mid;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setDigg(String digg) {
		this.digg = digg;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}


	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}


	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}



	public void setName(String name) {
		this.name = name;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setVisual_type(String visual_type) {
		this.visual_type = visual_type;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * Differs from the 11231L used by MilestonePhoto and MilestoneInfo; keep it fixed so earlier
	 * serialized instances still load.
	 */
	private static final long serialVersionUID = 3431L;
}
