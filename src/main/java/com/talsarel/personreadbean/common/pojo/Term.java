/*
 * Stores one school week entry as an OrmLite row: school id, week index, term name and week name.
 * week_index is a String column, so sorting rows by it compares text rather than numbers. For
 * example, "10" sorts before "2" unless the caller converts the value.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * No table name is given, so OrmLite derives it from the class name.
 */
@DatabaseTable
public class Term  implements Serializable {
	private static final long serialVersionUID = 1L;
	
//主键
	@DatabaseField(generatedId = true)
	int _id;
	
/* 学校id */
	@DatabaseField
	private String school_id;
/* 周次下标 */
	@DatabaseField
	private String week_index;
	
/* 学期 */	
	@DatabaseField
	private String term_name;
/* 周次名称 */
	@DatabaseField
	private String week_name;
	public String getWeek_index() {
		return week_index;
	}
	public void setWeek_index(String week_index) {
		this.week_index = week_index;
	}
	public String getTerm_name() {
		return term_name;
	}
	public void setTerm_name(String term_name) {
		this.term_name = term_name;
	}
	public String getWeek_name() {
		return week_name;
	}
	public void setWeek_name(String week_name) {
		this.week_name = week_name;
	}
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	
	

}
