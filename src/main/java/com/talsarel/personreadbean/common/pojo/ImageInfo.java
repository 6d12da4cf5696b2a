/*
 * Same shape as ImageDir but holds PicInfo entries instead of Image; id, path, display name and
 * count have setters only, and the picture list starts empty and is returned live for callers to
 * fill.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 手机相册中的一个图片目录（图片为 PicInfo）
 */
public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String path;

	private String displayName;

	public int picturecount;// 图片数

	private ArrayList<PicInfo> picDataList = new ArrayList<PicInfo>();

	public void setId(String id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setPicturecount(int picturecount) {
		this.picturecount = picturecount;
	}

	public ArrayList<PicInfo> getPicDataList() {
		return picDataList;
	}
}
