/*
 * Holds one growth album entry for a baby at a school as an OrmLite row. It keeps the preview
 * image, album name, term, creation time, album id, the picture counts of the growth album and of
 * the backup album, and the school name. Every value, counts and time included, is stored and
 * returned as a String. Callers must parse nums and templist_nums before doing arithmetic, and
 * must handle null or non-numeric text themselves. The database assigns _id on insert, while
 * grow_id is a plain column with no uniqueness rule here.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class OrganizationGroupAlbum implements Serializable {
	private static final long serialVersionUID = 1L;
// 主键
	@DatabaseField(generatedId = true)
	int _id;
/** 宝宝id */
	@DatabaseField
	private String baby_id;
/** 学校id */
	@DatabaseField
	private String school_id;
/* 相册预览图 */
	@DatabaseField
	private String thumb;
/* 相册名称 */	
	@DatabaseField
	private String grow_name;
/* 学期 */	
	@DatabaseField
	private String term;
/* 创建时间 */	
	@DatabaseField
	private String ctime;
/* 成长相册Id */	
	@DatabaseField
	private String grow_id;
/* 成长相册中的图片数量 */	
	@DatabaseField
	private String nums;
/* 备份相册中的图片数量 */	
	@DatabaseField
	private String templist_nums;
/* 学校名称 */	
	@DatabaseField
	private String school_name;

		public String getNums() {
		return nums;
	}
	public void setNums(String nums) {
		this.nums = nums;
	}
		public String getTemplist_nums() {
		return templist_nums;
	}
	public void setTemplist_nums(String templist_nums) {
		this.templist_nums = templist_nums;
	}
		public String getGrow_id() {
		return grow_id;
	}
	public void setGrow_id(String grow_id) {
		this.grow_id = grow_id;
	}
		public String getGrow_name() {
		return grow_name;
	}
	public void setGrow_name(String grow_name) {
		this.grow_name = grow_name;
	}
		public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
		public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
		public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
		public String getBaby_id() {
		return baby_id;
	}
	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}
		public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
		public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	
}
