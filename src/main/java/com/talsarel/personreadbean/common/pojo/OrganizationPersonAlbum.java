/*
 * Caches one day's uploaded photos for a baby and class as an ORMLite row, storing the photo array
 * as one string column rather than as child rows. The class does not parse that string; callers
 * read and write it through getPhotos and setPhotos. get_id exposes the database key, which stays
 * 0 until the row is inserted.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 园所个人相册：某天（ctime）上传的图片，photos 为图片的 JSON 数组
 */
@DatabaseTable
public class OrganizationPersonAlbum implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String baby_id;

	@DatabaseField
	private String class_id;

	@DatabaseField
	private String ctime;

	@DatabaseField
	private String photos;

	public int get_id() {
		return _id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}
}
