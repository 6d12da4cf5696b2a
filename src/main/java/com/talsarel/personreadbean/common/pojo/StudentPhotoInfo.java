/*
 * Read-only path of one student photo, filled by field population.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 学生照片
 */
public class StudentPhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;

	public String getPath() {
		return path;
	}
}
