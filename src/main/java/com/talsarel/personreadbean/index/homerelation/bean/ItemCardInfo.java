/*
 * Serializable evaluation item: its text and the option checked for it, readable through getters
 * only.
 */
package com.talsarel.personreadbean.index.homerelation.bean;

import java.io.Serializable;

/**
 * 评价卡中的一项及其选中的选项
 */
public class ItemCardInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	private String checked_option;

	public String getContent() {
		return content;
	}

	public String getChecked_option() {
		return checked_option;
	}
}
