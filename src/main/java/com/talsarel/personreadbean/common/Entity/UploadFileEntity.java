/*
 * Pairs an optional file with its form parameters; a null map is replaced with a new empty one, so
 * getParams never returns null.
 */
package com.talsarel.personreadbean.common.Entity;

import java.io.File;
import java.util.HashMap;

/**
 * 一次文件上传: 文件(可以没有)和随文件提交的参数; 上传地址由 FileUploader.uploadFile 给出
 */
public class UploadFileEntity {

	private File file;
	private HashMap<String, String> params;

	public UploadFileEntity(String url, File file, HashMap<String, String> params) {
		this.file = file;
		this.params = params == null ? new HashMap<String, String>() : params;
	}

	public File getFile() {
		return file;
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
