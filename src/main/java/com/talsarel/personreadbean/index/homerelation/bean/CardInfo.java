/*
 * Serializable group of evaluation items under one title; it has getters only, so its fields stay
 * null until something such as deserialization fills them.
 */
package com.talsarel.personreadbean.index.homerelation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评价卡中的一类评价项
 */
public class CardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private List<ItemCardInfo> item_list;

	public String getTitle() {
		return title;
	}

	public List<ItemCardInfo> getItem_list() {
		return item_list;
	}
}
