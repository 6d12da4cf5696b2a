/*
 * Mutable holder for one picture from the phone gallery: id, file path, capture time string,
 * orientation string and a selection flag. It defines no equals, so two instances with the same
 * path are different objects to collections; checked starts false.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 手机相册中的一张图片
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String path;

	private String cTime;// 拍摄时间

	private String orientation;

	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getcTime() {
		return cTime;
	}

	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
