/*
 * Carries one FileUploadMoreTask input: the JSON put in the query when the upload flag isn't "1",
 * the paths turned into file parts, and the write switch read by OtherUploadProgressOutHttpEntity.
 * A null or empty path list makes the task send nothing.
 */
package com.talsarel.personreadbean.asyncTask.entiry;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * 上传任务的参数: 随文件提交的 json 参数、文件路径, 以及是否真正写出数据
 */
public class ParmsEntity {

	/** 上传参数, 作为地址中的 param */
	private JSONObject json;
	/** 要上传的文件路径 */
	private List<String> pathFileList;
	/** true 时写出文件数据, false 时只累计进度(见 OtherUploadProgressOutHttpEntity) */
	private boolean flag;

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public List<String> getPathFileList() {
		return pathFileList;
	}

	public void setPathFileList(List<String> pathFileList) {
		this.pathFileList = pathFileList;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
