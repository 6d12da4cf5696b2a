/*
 * Serializable record of one milestone book. ckey has only a setter and is filled before a
 * request, while every other field has only a getter and is read-only here. num and max_num are
 * strings, so callers must parse them before comparing counts.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.io.Serializable;

/**
 * 宝宝里程手册（由照片做成的 H5 播放页）；ckey 为删除等请求的接口方法名
 */
public class BabyMileageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ckey;

	private String id;

	private String title;

	private String url;// 播放页地址

	private String cover_img;

	private String album_id;

	private String name;

	private String create_time;

	private String num;

	private String max_num;

	public void setCkey(String ckey) {
		this.ckey = ckey;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getCover_img() {
		return cover_img;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getNum() {
		return num;
	}

	public String getMax_num() {
		return max_num;
	}
}
