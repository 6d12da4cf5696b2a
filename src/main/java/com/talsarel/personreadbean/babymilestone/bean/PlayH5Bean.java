/*
 * Read-only serializable view of a child's H5 play album: every field has only a getter, and all
 * hold text, including the times and the have_pic marker.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.io.Serializable;

/**
 * 宝宝的 H5 播放册
 */
public class PlayH5Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String create_time;

	private String update_time;

	private String have_pic;// "0" 没有照片

	private String url;// 播放页地址

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getHave_pic() {
		return have_pic;
	}

	public String getUrl() {
		return url;
	}
}
