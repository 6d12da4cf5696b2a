/*
 * Carries one photo album as an ORMLite table row plus an in-memory list of its photos. Only the
 * annotated fields become columns, so the photo list is neither saved nor reloaded with the row,
 * and it starts empty on each new instance. Photo count and thumbnail have getters but no setters
 * here, so they are filled by field-level population such as an ORM load.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册信息及其中的图片
 */
@DatabaseTable
public class AlbumInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Key assigned by the database on insert; it stays 0 on an instance that has not been saved.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String album_id;

	@DatabaseField
	private String album_name;

	@DatabaseField
	private String photos_num;

	@DatabaseField
	private String thumb;

	/**
	 * Not annotated, so it is not stored in the table.
	 */
	private List<PhotoInfo> photo = new ArrayList<PhotoInfo>();// 相册中的图片

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getPhotos_num() {
		return photos_num;
	}

	public String getThumb() {
		return thumb;
	}

	public List<PhotoInfo> getPhoto() {
		return photo;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list show through getPhoto, and
	 * passing null makes getPhoto return null.
	 */
	public void setPhoto(List<PhotoInfo> photo) {
		this.photo = photo;
	}
}
