/*
 * Read-only pair of a monitoring device id and its open-time string, filled by field population;
 * this class does not parse the time ranges.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 园所监控设备及其开放时段（open_time 如 "08:00-11:30,14:00-17:00"）
 */
public class KinderVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String open_time;

	public String getId() {
		return id;
	}

	public String getOpen_time() {
		return open_time;
	}
}
