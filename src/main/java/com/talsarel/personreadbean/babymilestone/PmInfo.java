/*
 * Serializable holder of one PM2.5 reading, kept as text, with no setter.
 */
package com.talsarel.personreadbean.babymilestone;

import java.io.Serializable;

/**
 * PM2.5 设备数据
 */
public class PmInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String PM25;

	public String getPM25() {
		return PM25;
	}
}
