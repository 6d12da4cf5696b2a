/*
 * Wraps the growth-book list response. getData returns the list as filled, or null if no data was
 * set.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

/**
 * 成长册列表的返回数据
 */
public class ThemeGrowTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ThemeGrowCreateRecord> data;

	public List<ThemeGrowCreateRecord> getData() {
		return data;
	}
}
