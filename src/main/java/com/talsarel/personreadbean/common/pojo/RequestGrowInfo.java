/*
 * Wraps a ret_data list of OrganizationGroupAlbum entries; the list is null until populated and
 * has no setter.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 园所成长册列表的返回数据
 */
public class RequestGrowInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<OrganizationGroupAlbum> ret_data;

	public ArrayList<OrganizationGroupAlbum> getRet_data() {
		return ret_data;
	}
}
