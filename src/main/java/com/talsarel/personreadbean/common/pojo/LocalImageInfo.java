/*
 * Describes one picture or video for the picker, with its path fixed at construction plus type,
 * capture time, day number, size, selection flag, thumbnail, video cover and network-image flag.
 * None of it is an ORMLite column, so _id here is just a settable number. Equality and hashing use
 * only the path, so the same file found twice compares equal, and toggling checked or size never
 * moves it within a hash set.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 本地（或网络）图片、视频，按 path 判断是否同一张
 */
public class LocalImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int _id;

	private String path;

	private String type;// "0" 图片 "1" 视频

	private long takenTime;// 拍摄时间

	private long timeDay;// 所在天

	private int width;

	private int height;

	private boolean checked;

	private String thumbnailPath;

	private String tempVideoPicPath;// 视频封面

	private String netPicFlag;// 网络图片标志

	public LocalImageInfo(String path) {
		this.path = path;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTakenTime() {
		return takenTime;
	}

	public void setTakenTime(long takenTime) {
		this.takenTime = takenTime;
	}

	public void setTimeDay(long timeDay) {
		this.timeDay = timeDay;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getTempVideoPicPath() {
		return tempVideoPicPath;
	}

	public void setTempVideoPicPath(String tempVideoPicPath) {
		this.tempVideoPicPath = tempVideoPicPath;
	}

	public String getNetPicFlag() {
		return netPicFlag;
	}

	public void setNetPicFlag(String netPicFlag) {
		this.netPicFlag = netPicFlag;
	}

	/**
	 * Example: two instances for the path "/sdcard/a.jpg", one checked and one not, are equal, so
	 * List.remove with either one removes the first match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LocalImageInfo)) {
			return false;
		}
		String other = ((LocalImageInfo) o).getPath();
		return path == null ? other == null : path.equals(other);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
