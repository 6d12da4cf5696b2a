/*
 * Groups a template id, a template count and a list of TempletPicInfo coordinates, the data the
 * class note ties to placing avatars, behind plain accessors.
 */
package com.talsarel.personreadbean.common.pojo;

import java.util.List;

/**
 * 计算头像位置所需要的信息数据
 * 
 *
 */
public class DataJsonInfo {

	private String Template_id;

	private String Template_count;
	/**
	 * Stays null until setCoor is called.
	 */
	private List<TempletPicInfo> coor;

	public String getTemplate_id() {
		return Template_id;
	}

	public void setTemplate_id(String template_id) {
		Template_id = template_id;
	}

	public String getTemplate_count() {
		return Template_count;
	}

	public void setTemplate_count(String template_count) {
		Template_count = template_count;
	}

	public List<TempletPicInfo> getCoor() {
		return coor;
	}

	public void setCoor(List<TempletPicInfo> coor) {
		this.coor = coor;
	}

}
