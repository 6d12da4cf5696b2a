/*
 * Carries one milestone entry's data in a plain mutable holder. The fields are strings, plus a
 * picture list of MilestonePhotoinfo and two lists of MileageCommentInfo: one for likes and one
 * for replies. Each getter returns its field and each setter replaces it, with no parsing,
 * defaulting or validation. Flags and counters therefore stay strings that callers must compare or
 * parse themselves.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.util.List;

public class BabyMileageDeailBean {

	private String name;

	private String relation;

	/**
	 * Kept as text, and nothing in this class keeps it in step with the size of replyList, so the
	 * two can differ.
	 */
	private String replies;
	
	
	private String create_time;
	
	private String create_term;
	
	private String mid;
	
	//自己是否点过赞
	private String have_digg;
	// 点赞用户
	private List<MileageCommentInfo> diggList;

	private String face;
	//当前发布用户是否是老师 1为老师
	private String is_teacher;
	
	/**
	 * Separate from diggList and have_digg; setting any one of these leaves the others unchanged.
	 */
	private String digg;

	private String userid;

	private String digst;
	
	/**
	 * Null until setPicture runs, because no field in this class is initialised; code that
	 * iterates it must allow for null.
	 */
	private List<MilestonePhotoinfo> picture;
	
	private String batch_id;
	private  List<MileageCommentInfo> replyList;

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreate_term() {
		return create_term;
	}

	public void setCreate_term(String create_term) {
		this.create_term = create_term;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getHave_digg() {
		return have_digg;
	}

	public void setHave_digg(String have_digg) {
		this.have_digg = have_digg;
	}

	public List<MileageCommentInfo> getDiggList() {
		return diggList;
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show through
	 * getDiggList; setReplyList behaves the same way.
	 */
	public void setDiggList(List<MileageCommentInfo> diggList) {
		this.diggList = diggList;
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

	public String getDigst() {
		return digst;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}

	public List<MilestonePhotoinfo> getPicture() {
		return picture;
	}

	public void setPicture(List<MilestonePhotoinfo> picture) {
		this.picture = picture;
	}

	public String getBatch_id() {
		return batch_id;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public List<MileageCommentInfo> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<MileageCommentInfo> replyList) {
		this.replyList = replyList;
	}
	
	
	
}
