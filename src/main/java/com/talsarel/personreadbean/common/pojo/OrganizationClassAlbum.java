/*
 * ORMLite table row holding a generated key plus baby id and class id columns; the two ids are set
 * by callers and have no getters here.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 园所班级相册
 */
@DatabaseTable
public class OrganizationClassAlbum implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String baby_id;

	@DatabaseField
	private String class_id;

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
}
