/*
 * Carries the parameters for deleting photos from one album: the photo ids packed into one
 * comma-separated string, the album id and a user id. Example: photos 3, 5 and 9 are sent as
 * "3,5,9".
 */
package com.talsarel.personreadbean.common.pojo;

/**
 * 删除照片信息
 * 
 *
 */
public class DeletePhotoRequest {

	private String photo_ids;// 照片id，多个以,分割
	private String album_id;// 相册id
	private String userid;// id

	public String getPhoto_ids() {
		return photo_ids;
	}

	public void setPhoto_ids(String photo_ids) {
		this.photo_ids = photo_ids;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
