/*
 * Stores one picture of a track as an ORMLite row holding its thumbnail, full picture and voice
 * URLs.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 足迹中的一张图片
 */
@DatabaseTable
public class TrackPicture implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated by ORMLite on insert and distinct from id, which only setId assigns.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private int id;

	/**
	 * Links the picture to a track by number; nothing here checks that such a track exists.
	 */
	@DatabaseField
	private int track_id;

	@DatabaseField
	private String thumbnailNetUrl;

	@DatabaseField
	private String picNetUrl;

	@DatabaseField
	private String voiceUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTrack_id(int track_id) {
		this.track_id = track_id;
	}

	public void setThumbnailNetUrl(String thumbnailNetUrl) {
		this.thumbnailNetUrl = thumbnailNetUrl;
	}

	public void setPicNetUrl(String picNetUrl) {
		this.picNetUrl = picNetUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
}
