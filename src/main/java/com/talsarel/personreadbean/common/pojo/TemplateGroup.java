/*
 * Persists one template group as an ORMLite row whose key is an id string supplied by callers
 * rather than generated, so setId must run before the row is created. The list of unzipped page
 * paths is held as one string column and is not split here; downStatus and dowing are two separate
 * flags.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 模板组（按主题分组），unZipPathList 为下载解压后各页模板路径
 */
@DatabaseTable
public class TemplateGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key: creating a second row with an existing id clashes with the first, while saving
	 * under the same id targets that same row for updates.
	 */
	@DatabaseField(id = true)
	private String id;

	@DatabaseField
	private String theme_id;

	@DatabaseField
	private String themeName;

	@DatabaseField
	private String unZipPathList;

	@DatabaseField
	private boolean downStatus;// 是否已下载

	@DatabaseField
	private boolean dowing;// 是否下载中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getUnZipPathList() {
		return unZipPathList;
	}

	public void setUnZipPathList(String unZipPathList) {
		this.unZipPathList = unZipPathList;
	}

	public boolean getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(boolean downStatus) {
		this.downStatus = downStatus;
	}

	public void setDowing(boolean dowing) {
		this.dowing = dowing;
	}
}
