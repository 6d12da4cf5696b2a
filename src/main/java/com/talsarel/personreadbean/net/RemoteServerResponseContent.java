/*
 * Mutable holder for one server reply: the action it answers, the raw response text, the status
 * code and a uid.
 */
package com.talsarel.personreadbean.net;

public class RemoteServerResponseContent {

	private int statusCode;
	private String action;
	private String responseText;
	private String uid;

	/**
	 * Arguments come in the order action, text, status, uid, which is not the order the fields are
	 * declared in.
	 */
	public RemoteServerResponseContent(String _action, String _responseText,
			int _statusCode, String _uid) {
		this.action = _action;
		this.responseText = _responseText;
		this.statusCode = _statusCode;
		this.uid = _uid;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getAction() {
		return action;
	}

	public String getResponseText() {
		return responseText;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
