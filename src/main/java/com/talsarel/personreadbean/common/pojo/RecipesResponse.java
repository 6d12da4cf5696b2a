/*
 * Read-only meal name and dish text for one meal, filled by field population since no setters
 * exist.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 某天食谱中的一餐
 */
public class RecipesResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;// 餐次，如早餐

	private String content;// 菜品

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
