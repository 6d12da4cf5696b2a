/*
 * Extends PushInfo with one int count, which stays 0 until setCount is called.
 */
package com.talsarel.personreadbean.common.ro;

import com.talsarel.personreadbean.common.pojo.PushInfo;

/**
 * 推送消息列表的一项（带发送者名称和头像）；count 为当前用户的推送条数
 */
public class PushInfoRo extends PushInfo {

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
