/*
 * Describes one picture or video in an album as an ORMLite row: server id and photo id, album id,
 * name, thumbnail and original paths, type, like and reply counts, a student id string and an
 * upload album name. The generated _id is only the local key; id and photo_id are separate
 * strings, and nothing here keeps them in step.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 图片（或视频，type 为 "1"）信息
 */
@DatabaseTable
public class PicInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String id;

	@DatabaseField
	private String photo_id;

	@DatabaseField
	private String album_id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String thumb;// 缩略图

	@DatabaseField
	private String path;// 原图

	@DatabaseField
	private String type;// "1" 视频

	/**
	 * Counts are held as text, e.g. "3", so raising one means parsing, adding and writing back
	 * through setDigg or setReplies.
	 */
	@DatabaseField
	private String digg;// 赞数

	@DatabaseField
	private String replies;// 评论数

	@DatabaseField
	private String use_student_ids;

	@DatabaseField
	private String uploadAlbumName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDigg() {
		return digg;
	}

	public void setDigg(String digg) {
		this.digg = digg;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setUse_student_ids(String use_student_ids) {
		this.use_student_ids = use_student_ids;
	}

	public String getUploadAlbumName() {
		return uploadAlbumName;
	}
}
