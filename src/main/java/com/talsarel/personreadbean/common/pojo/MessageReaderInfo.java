/*
 * Read-only avatar, real name and receiver type of one reader of a notice, filled by field
 * population since no setters exist.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 通知的已读/未读人
 */
public class MessageReaderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String face;

	private String real_name;

	private String receiver_type;// "1" 老师

	public String getFace() {
		return face;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getReceiver_type() {
		return receiver_type;
	}
}
