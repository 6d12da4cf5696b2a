/*
 * ORMLite row with a generated key and one uname column read through getUname; uname is null until
 * loaded or populated.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 学生信息
 */
@DatabaseTable
public class StudentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String uname;

	public String getUname() {
		return uname;
	}
}
