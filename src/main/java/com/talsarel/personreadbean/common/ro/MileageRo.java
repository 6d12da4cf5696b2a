/*
 * Carries request parameters for the mileage album calls. parmKey names the method, and the other
 * values are filled per call through setters.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 里程（成长相册）接口的请求参数，parmKey 为接口方法名
 */
public class MileageRo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parmKey;

	private String album_id;

	private String batch_id;

	private String name;

	private String description;

	private String mileage_type;// "0" 全部 "1" 家长 "2" 班级 "3" 推荐

	private String photos;// 图片id，逗号分隔

	private String sort;

	/**
	 * These are ints, so an unset page stays 0 rather than null and cannot be told apart from an
	 * explicit page 0.
	 */
	private int page;

	private int pageSize;

	public void setParmKey(String parmKey) {
		this.parmKey = parmKey;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
