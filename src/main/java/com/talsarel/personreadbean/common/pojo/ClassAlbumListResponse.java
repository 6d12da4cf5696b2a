/*
 * Wraps a ret_data list of NewClassAlbumInfo entries, which is null until set.
 */
package com.talsarel.personreadbean.common.pojo;

import java.util.List;

public class ClassAlbumListResponse {
	List<NewClassAlbumInfo> ret_data;

	public List<NewClassAlbumInfo> getRet_data() {
		return ret_data;
	}

	public void setRet_data(List<NewClassAlbumInfo> ret_data) {
		this.ret_data = ret_data;
	}

}
