/*
 * Wraps a result code and a list of AlbumInfo; both are read-only here, and albums is null until
 * populated.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 班级相册列表的返回数据
 */
public class ClassAlbumInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String result;

	private List<AlbumInfo> albums;

	public String getResult() {
		return result;
	}

	public List<AlbumInfo> getAlbums() {
		return albums;
	}
}
