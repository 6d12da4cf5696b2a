/*
 * Maps one track record to an ORMLite table. _id is the generated local key, id is the record's
 * own number, and monthTracksId links the track to its month group.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝的一条足迹
 */
@DatabaseTable
public class Track implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private int id;

	@DatabaseField
	private int monthTracksId;// 所属月份 MonthTracks 的id

	@DatabaseField
	private String description;

	@DatabaseField
	private String detailTime;

	@DatabaseField
	private boolean like;// 点赞标志

	/**
	 * Not annotated, so ORMLite neither stores nor loads it. It starts as an empty list, so
	 * getPictureList returns non-null until setPictureList is given null.
	 */
	private List<TrackPicture> pictureList = new ArrayList<TrackPicture>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMonthTracksId(int monthTracksId) {
		this.monthTracksId = monthTracksId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDetailTime(String detailTime) {
		this.detailTime = detailTime;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public List<TrackPicture> getPictureList() {
		return pictureList;
	}

	public void setPictureList(List<TrackPicture> pictureList) {
		this.pictureList = pictureList;
	}
}
