/*
 * Models a local directory of pictures or videos for a picker, holding the items both as a flat
 * list and grouped into DayImages by day, plus cover path, display name, media type, chosen count
 * and a chosen flag. The path is set once in the constructor and has no setter, so equals and
 * hashCode stay stable while an instance sits in a set or map. addImageInfo appends to whichever
 * flat list is current, so after setImageInfoList it adds to the replacement list.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片/视频所在的目录，按 path 判断是否同一目录
 */
public class ImageFloder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	private String displayName;

	private String coverPath;// 封面

	private String type = "0";// "0" 图片 "1" 视频

	private int chosenNum;// 已选个数

	private boolean isChoose;

	private List<DayImages> dayImagesList = new ArrayList<DayImages>();

	private List<LocalImageInfo> imageInfoList = new ArrayList<LocalImageInfo>();

	public ImageFloder(String path) {
		this.path = path;
	}

	public void addImageInfo(LocalImageInfo imageInfo) {
		imageInfoList.add(imageInfo);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getChosenNum() {
		return chosenNum;
	}

	public void setChosenNum(int chosenNum) {
		this.chosenNum = chosenNum;
	}

	public boolean getIsChoose() {
		return isChoose;
	}

	public void setIsChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}

	public List<DayImages> getDayImagesList() {
		return dayImagesList;
	}

	public void setDayImagesList(List<DayImages> dayImagesList) {
		this.dayImagesList = dayImagesList;
	}

	public List<LocalImageInfo> getImageInfoList() {
		return imageInfoList;
	}

	public void setImageInfoList(List<LocalImageInfo> imageInfoList) {
		this.imageInfoList = imageInfoList;
	}

	/**
	 * Folders with the same path string are equal, two null paths included; cover, counts, flags
	 * and lists are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageFloder)) {
			return false;
		}
		String other = ((ImageFloder) o).path;
		return path == null ? other == null : path.equals(other);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
