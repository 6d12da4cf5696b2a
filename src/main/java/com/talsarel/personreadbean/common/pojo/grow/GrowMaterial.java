/*
 * Stores one downloaded decoration as an ORMLite row. teacherId records which user the row belongs
 * to, so rows of several users can share one table.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 成长册装饰素材，teacherId 为下载它的用户
 */
@DatabaseTable
public class GrowMaterial implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated local key. id is the material's own string and is not marked unique, so the same
	 * material saved for two users gives two rows.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String teacherId;

	@DatabaseField
	private String id;

	@DatabaseField
	private String title;

	@DatabaseField
	private String image_url;

	@DatabaseField
	private String label;

	/**
	 * Kept as the string received; nothing here parses or orders it.
	 */
	@DatabaseField
	private String create_time;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
