/*
 * ORMLite table whose only column is a database-generated key, so each saved row carries nothing
 * but its id.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 语音缓存表
 */
@DatabaseTable
public class AudioCache implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;
}
