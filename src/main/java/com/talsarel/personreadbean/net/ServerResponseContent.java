/*
 * Mutable holder for a server reply's action, response text and status code; it has the same shape
 * as RemoteServerResponseContent without the uid.
 */
package com.talsarel.personreadbean.net;

public class ServerResponseContent {
	
	private int statusCode;
	private String action;
	private String responseText;

	/**
	 * Parameter order is action, text, then status code.
	 */
	public ServerResponseContent( String _action,String _responseText,int _statusCode) {
		this.action = _action;
		this.responseText = _responseText;
		this.statusCode = _statusCode;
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
	
	public void setStatusCode(int statusCode){
		this.statusCode=statusCode;
	}
	public void setAction(String action){
		this.action=action;
	}
	
	public void setResponseText(String responseText){
		this.responseText=responseText;
	}
}
