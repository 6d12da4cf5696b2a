/*
 * Serializable wrapper whose single field, list, holds one RequestCardInfo.
 */
package com.talsarel.personreadbean.index.homerelation.bean;

import java.io.Serializable;

/**
 * 评价卡详情的返回数据
 */
public class RequestCardDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private RequestCardInfo list;

	public RequestCardInfo getList() {
		return list;
	}
}
