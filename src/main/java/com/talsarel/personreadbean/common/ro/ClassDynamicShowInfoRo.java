/*
 * Carries a class dynamic as it is shown in a list. This covers author face and name, subject,
 * message, picture and thumbnail, album name and id, counters such as replies, views and
 * digg_count, and three nested lists of attention, reply and digg entries. It is a mutable
 * serializable bean with one getter and one setter per field and no logic of its own. Unlike
 * ClassDynamicInfoRo, its lists start as null, so a caller must check or set them before
 * iterating.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;
import java.util.List;

/**
 * 班级动态展示 ro
 */
public class ClassDynamicShowInfoRo implements Serializable {
	/** 头像 */
	private String face;

	/** 名称 */
	private String name;

	/** 关注列表 */
	private List<ClassDynamicAttentionRo> attention;

	/** 回复列表 */
	private List<ClassDynamicReplyRo> reply;

	/** digg列表 */
	private List<ClassDynamicDiggRo> digg;

	/**
	 * An int, not a boolean; it reads 0 until setHave_digg is called.
	 */
	private int have_digg;

	/**
	 * An int here, whereas ClassDynamicReplyRo stores tid as a String.
	 */
	private int tid;

	/** 班级相册名称 */
	private String album_name;

	/** 班级相册Id */
	private int albums_id;

	/** 主题 */
	private String subject;

	/** 是否为教师 */
	private int is_teacher;

	/** 标记 */
	private String tag;

	/** 作者 */
	private String author;

	/** 作者id */
	private int authorid;

	/** 班级动态message */
	private String message;

	/** 最后发帖人名称 */
	private String lastposter;

	/** 最后发帖时间 */
	private String lastpost;

	/** 评论数 */
	private int replies;

	/** 图片 */
	private String picture;

	/** 小图 */
	private String picture_thumb;

	/**
	 * Held as a plain int; nothing in this class converts or checks it.
	 */
	private int dateline;

	private int views;

	/**
	 * Set independently of the digg list, so the count and the list size can differ if only one of
	 * them is filled.
	 */
	private int digg_count;

	/**
	 * Boolean fields use is-prefixed getters, so isDigest and isDisplayorder read digest and
	 * displayorder.
	 */
	private boolean digest;

	private boolean displayorder;

	public String getFace() {
		return face;
	}

	public int getDigg_count() {
		return digg_count;
	}

	public String getLastposter() {
		return lastposter;
	}

	public String getTag() {
		return tag;
	}

	public int getIs_teacher() {
		return is_teacher;
	}

	public String getSubject() {
		return subject;
	}

	public boolean isDigest() {
		return digest;
	}

	public int getDateline() {
		return dateline;
	}

	public String getMessage() {
		return message;
	}

	public String getPicture() {
		return picture;
	}

	public String getAuthor() {
		return author;
	}

	public int getViews() {
		return views;
	}

	public int getAuthorid() {
		return authorid;
	}

	public String getPicture_thumb() {
		return picture_thumb;
	}

	public int getReplies() {
		return replies;
	}

	public String getName() {
		return name;
	}

	public boolean isDisplayorder() {
		return displayorder;
	}

	public int getAlbums_id() {
		return albums_id;
	}

	public int getTid() {
		return tid;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public int getHave_digg() {
		return have_digg;
	}

	/**
	 * Returns the stored list itself, or null when setDigg was never called; getReply and
	 * getAttention behave the same way.
	 */
	public List<ClassDynamicDiggRo> getDigg() {
		return digg;
	}

	public List<ClassDynamicReplyRo> getReply() {
		return reply;
	}

	public List<ClassDynamicAttentionRo> getAttention() {
		return attention;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setDigg_count(int digg_count) {
		this.digg_count = digg_count;
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setDigest(boolean digest) {
		this.digest = digest;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public void setPicture_thumb(String picture_thumb) {
		this.picture_thumb = picture_thumb;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDisplayorder(boolean displayorder) {
		this.displayorder = displayorder;
	}

	public void setAlbums_id(int albums_id) {
		this.albums_id = albums_id;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public void setHave_digg(int have_digg) {
		this.have_digg = have_digg;
	}

	/**
	 * Stores the caller's list reference without copying it.
	 */
	public void setDigg(List<ClassDynamicDiggRo> digg) {
		this.digg = digg;
	}

	public void setReply(List<ClassDynamicReplyRo> reply) {
		this.reply = reply;
	}

	public void setAttention(List<ClassDynamicAttentionRo> attention) {
		this.attention = attention;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

}
