/*
 * Describes one gallery directory with its id, path, display name and picture count, and owns a
 * list of Image entries that starts empty. getPicDataList returns the live list, so callers add
 * pictures straight into it; picturecount is public and this class does not keep it in step with
 * the list size.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手机相册中的一个图片目录
 */
public class ImageDir implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String path;

	private String displayName;

	public int picturecount;// 图片数

	private ArrayList<Image> picDataList = new ArrayList<Image>();

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getPicturecount() {
		return picturecount;
	}

	public void setPicturecount(int picturecount) {
		this.picturecount = picturecount;
	}

	public ArrayList<Image> getPicDataList() {
		return picDataList;
	}
}
