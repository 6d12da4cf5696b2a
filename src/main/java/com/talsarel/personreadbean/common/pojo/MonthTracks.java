/*
 * Stores one month of a baby's tracks as an ORMLite row keyed by baby_id, year and month, with a
 * display label in facade. The list of Track items and the has-more flag live only in memory, so a
 * reloaded row starts with an empty list and the flag set to true. Unlike Month, setMonth here
 * also rebuilds the label.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装宝贝1个月内足迹信息
 * 
 * 
 */
@DatabaseTable
public class MonthTracks implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 数据标识
	 */
	public static final String TAG = MonthTracks.class.getSimpleName();

	/**
	 * Column names for query builders; ORMLite's default column names follow the baby_id, year and
	 * month field names below.
	 */
	public static final String BABY_ID = "baby_id";
	public static final String YEAR = "year";
	public static final String MONTH = "month";

	@DatabaseField(generatedId = true)
	private int _id;// 数据库生成的id

	@DatabaseField
	private String baby_id;// 宝贝id
	@DatabaseField
	private int year;// 年份
	@DatabaseField
	private int month;// 月分
	@DatabaseField
	private String facade;// 保存宝贝月份，用于数据展示

	/**
	 * Not a column, so a reloaded row starts with this set to true.
	 */
	private boolean isHasMoreTrack = true;// 是否还有更多足迹，默认是true

	
	
	private List<Track> trackList = new ArrayList<Track>();// 保存宝贝对应月份下所有的足迹

	/**
	 * No-arg constructor that ORMLite uses to rebuild rows. It leaves month at 0 and facade null
	 * until the fields are filled.
	 */
	public MonthTracks() {

	}
	
	public MonthTracks(int _month) {
		this.month = _month;
		facade = this.month + " 月";
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public List<Track> getTrackList() {
		return trackList;
	}

	public void setTrackList(List<Track> trackList) {
		this.trackList = trackList;
	}

	public boolean isHasMoreTrack() {
		return isHasMoreTrack;
	}

	public void setHasMoreTrack(boolean isHasMoreTrack) {
		this.isHasMoreTrack = isHasMoreTrack;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	/**
	 * Keeps facade in step with month: setMonth(11) also sets facade to "11 月", overwriting any
	 * custom label set earlier through setFacade.
	 */
	public void setMonth(int month) {
		this.month = month;
		facade = this.month + " 月";
	}

	public String getFacade() {
		return facade;
	}

	public void setFacade(String facade) {
		this.facade = facade;
	}

	public int getId() {
		return _id;
	}

}
