/*
 * Request bean whose user and class ids are fixed by the constructor, since they have no setters.
 * type stays null until setType is called.
 */
package com.talsarel.personreadbean.common.pojo;

public class ClassAlbumRequest {
	private String userid;

	private String class_id;

	private String type;

	public String getUserid() {
		return userid;
	}

	public String getClass_id() {
		return class_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ClassAlbumRequest(String _userid, String _class_id) {
		userid = _userid;
		class_id = _class_id;
	}

}
