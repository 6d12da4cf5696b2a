/*
 * Serializable wrapper whose form_list holds the cards of a list response; null if never filled.
 */
package com.talsarel.personreadbean.index.homerelation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评价卡列表的返回数据
 */
public class RequestCardList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<RequestCardInfo> form_list;

	public List<RequestCardInfo> getForm_list() {
		return form_list;
	}
}
