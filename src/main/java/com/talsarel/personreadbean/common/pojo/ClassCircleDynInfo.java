/*
 * Declares an ORMLite table with just a generated key column, so rows hold no data beyond their
 * database-assigned id.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 班级圈动态缓存表
 */
@DatabaseTable
public class ClassCircleDynInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;
}
