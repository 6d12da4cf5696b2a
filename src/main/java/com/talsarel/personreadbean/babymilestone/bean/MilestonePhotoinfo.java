/*
 * Serializable photo record whose fields mostly have only getters. album_id can be reassigned, and
 * check holds selection state that starts as false.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.io.Serializable;

/**
 * 里程中的一张照片；use_student_ids 为圈出的宝宝id（逗号分隔）
 */
public class MilestonePhotoinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String album_id;

	private String batch_id;

	private String path;

	private String thumb;

	private String name;

	private String message;

	private String userid;

	private String is_teacher;

	private String use_student_ids;

	private boolean check;// 是否选中

	public String getId() {
		return id;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getBatch_id() {
		return batch_id;
	}

	public String getPath() {
		return path;
	}

	public String getThumb() {
		return thumb;
	}

	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public String getUserid() {
		return userid;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	/**
	 * Returns the raw comma-separated text; splitting it into ids is left to the caller.
	 */
	public String getUse_student_ids() {
		return use_student_ids;
	}

	/**
	 * check is not transient, so serialized copies carry the current selection with them.
	 */
	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
