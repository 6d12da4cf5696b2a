/*
 * Holds the detail of one message as three lists: recipients who have not read it, those who have,
 * and comments. Each list is null until its setter runs, so callers should check for null before
 * iterating.
 */
package com.talsarel.personreadbean.common.pojo;

import java.util.List;

public class MessageDeailResponse {

	private List<MessageReaderInfo> unreader;
	private List<MessageReaderInfo> reader;
	private List<MessageComment> comment;
	
	public List<MessageReaderInfo> getUnreader() {
		return unreader;
	}
	public void setUnreader(List<MessageReaderInfo> unreader) {
		this.unreader = unreader;
	}
	public List<MessageReaderInfo> getReader() {
		return reader;
	}
	public void setReader(List<MessageReaderInfo> reader) {
		this.reader = reader;
	}
	public List<MessageComment> getComment() {
		return comment;
	}
	public void setComment(List<MessageComment> comment) {
		this.comment = comment;
	}
	
	
	
}
