/*
 * Mutable start and end of one time window in seconds of the day, e.g. 08:00 as 28800, each set
 * through its own setter.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 一个开放时段（当天的秒数）
 */
public class RecordTimer implements Serializable {

	private static final long serialVersionUID = 1L;

	private long start;

	private long end;

	public void setStart(long start) {
		this.start = start;
	}

	public void setEnd(long end) {
		this.end = end;
	}
}
