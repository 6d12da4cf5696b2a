/*
 * Describes one picture or video in a page's gallery: file path and type, a thumbnail, pixel size
 * and a cover flag.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import java.io.Serializable;

/**
 * 成长册一页中图集里的一张图片或视频
 */
public class GalleryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String file_path;

	private String file_type;

	private String image_thumb;

	/**
	 * The size fields are ints that stay 0 when never set, so a caller computing an aspect ratio
	 * from width and height must check for zero first.
	 */
	private int width;

	private int height;

	/**
	 * Only a setter exists; "1" marks the cover item.
	 */
	private String is_cover;// "1" 封面

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public String getImage_thumb() {
		return image_thumb;
	}

	public void setImage_thumb(String image_thumb) {
		this.image_thumb = image_thumb;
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

	public void setIs_cover(String is_cover) {
		this.is_cover = is_cover;
	}
}
