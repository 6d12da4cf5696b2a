/*
 * Wraps a ret_data list of Attendance records, which is null until set.
 */
package com.talsarel.personreadbean.common.pojo;

import java.util.List;

public class AttendanceListResponse {

	private List<Attendance> ret_data;

	public List<Attendance> getRet_data() {
		return ret_data;
	}

	public void setRet_data(List<Attendance> ret_data) {
		this.ret_data = ret_data;
	}

	
}
