/*
 * ORMLite-persisted album group record. Each row gets a generated local _id that is separate from
 * the id field. baby_id, templist_id and type have setters, so a caller can tag rows before
 * saving.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 成长册/相册分组（相册列表的一项）
 */
@DatabaseTable
public class AlbumGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Local primary key assigned by the database on insert; it has no accessor and is not the
	 * album id.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	/**
	 * Kept apart from _id and not declared unique, so the same album id may appear in more than
	 * one row.
	 */
	@DatabaseField
	private String id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String ctime;

	@DatabaseField
	private String nums;// 页数

	@DatabaseField
	private String thumb;

	@DatabaseField
	private String templist_id;// 模板组id

	@DatabaseField
	private String baby_id;

	@DatabaseField
	private int type;// 列表类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getCtime() {
		return ctime;
	}

	public String getNums() {
		return nums;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTemplist_id() {
		return templist_id;
	}

	public void setTemplist_id(String templist_id) {
		this.templist_id = templist_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}

	public void setType(int type) {
		this.type = type;
	}
}
