/*
 * Serializable value object carrying the inputs of an image selection step: print scale ratios,
 * the original pixel size, crop limits, the chosen PhotoInfo list, and album and student labels.
 * Every accessor reads or writes one field directly, with no validation or copying.
 */
package com.talsarel.personreadbean.index.grow.adapter;

import com.talsarel.personreadbean.common.pojo.PhotoInfo;

import java.io.Serializable;
import java.util.List;

public class BaseSelectorInfo implements Serializable{

	/**
	 * Java serialization compares this value when it reads an instance back, so changing it makes
	 * earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 31l;
	
	private float printTelscaleWidth;
	private float printTelscaleHeight;//比例
	/**
	 * These two fields start with a capital letter, so their setters assign them without "this".
	 */
	private int OrginalWidth;
	private int OrinalHeight;
	/**
	 * Kept by reference: the setter keeps the caller's list and the getter hands back that same
	 * list. Serializing this object also serializes the list and each PhotoInfo in it.
	 */
	private List<PhotoInfo> gallery_list;
	private int limitWidth;
	private int limitHeight;//裁剪的限制宽高
	private String album_id;
	private String student_name;
	private String albumName;
	
	
	public float getPrintTelscaleWidth() {
		return printTelscaleWidth;
	}
	public void setPrintTelscaleWidth(float printTelscaleWidth) {
		this.printTelscaleWidth = printTelscaleWidth;
	}
	public float getPrintTelscaleHeight() {
		return printTelscaleHeight;
	}
	public void setPrintTelscaleHeight(float printTelscaleHeight) {
		this.printTelscaleHeight = printTelscaleHeight;
	}
	public int getOrginalWidth() {
		return OrginalWidth;
	}
	public void setOrginalWidth(int orginalWidth) {
		OrginalWidth = orginalWidth;
	}
	public int getOrinalHeight() {
		return OrinalHeight;
	}
	public void setOrinalHeight(int orinalHeight) {
		OrinalHeight = orinalHeight;
	}
	public void setGallery_list(List<PhotoInfo> gallery_list) {
		this.gallery_list = gallery_list;
	}
	public List<PhotoInfo> getGallery_list() {
		return gallery_list;
	}
	public int getLimitWidth() {
		return limitWidth;
	}
	public void setLimitWidth(int limitWidth) {
		this.limitWidth = limitWidth;
	}
	public int getLimitHeight() {
		return limitHeight;
	}
	public void setLimitHeight(int limitHeight) {
		this.limitHeight = limitHeight;
	}
	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	
	
}
