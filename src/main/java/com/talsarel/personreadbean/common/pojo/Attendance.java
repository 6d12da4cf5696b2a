/*
 * Read-only date and type pair for one day's attendance, both kept as strings and filled by field
 * population, since no setters exist.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 某天的考勤：date 为 yyyy-MM-dd，type "0" 出勤、"1" 病假、"2" 事假
 */
public class Attendance implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;

	private String type;

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}
}
