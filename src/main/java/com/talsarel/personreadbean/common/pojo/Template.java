/*
 * Stores one page of a template group as an ORMLite row: its page number, group id, thumbnail,
 * local file path and downloaded flag. The generated _id is the key, so nothing here stops two
 * rows with the same group id and page number; callers set downStatus and local_path through
 * setters.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 模板组中的一页模板
 */
@DatabaseTable
public class Template implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private int id;// 页序号

	@DatabaseField
	private String templist_id;// 模板组id

	@DatabaseField
	private String thumb;

	@DatabaseField
	private String local_path;

	@DatabaseField
	private boolean downStatus;// 是否已下载

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTemplist_id() {
		return templist_id;
	}

	public void setTemplist_id(String templist_id) {
		this.templist_id = templist_id;
	}

	public String getThumb() {
		return thumb;
	}

	public String getLocal_path() {
		return local_path;
	}

	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}

	public boolean getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(boolean downStatus) {
		this.downStatus = downStatus;
	}
}
