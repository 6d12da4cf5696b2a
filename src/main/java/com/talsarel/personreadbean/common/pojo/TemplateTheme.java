/*
 * Stores a template theme as an ORMLite row. _id is the generated local key and is separate from
 * the id string. temp_list keeps the theme's template group as raw JSON text rather than as parsed
 * objects.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 模板主题，temp_list 为其模板组的 JSON 数组
 */
@DatabaseTable
public class TemplateTheme implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String temp_list;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTemp_list(String temp_list) {
		this.temp_list = temp_list;
	}
}
