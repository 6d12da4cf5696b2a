/*
 * Read-only album id and name, filled by field population since the class has no setters.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 班级相册（旧接口 photo 返回的 ret_data 元素）
 */
public class NewClassAlbumInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
