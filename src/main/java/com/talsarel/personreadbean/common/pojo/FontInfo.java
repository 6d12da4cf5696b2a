/*
 * Represents a font offered for the growth album, pairing server fields (key, name, download
 * address) with local state: whether it is selected, whether it has been downloaded, and its local
 * file path. The two local flags start false and change only through their setters.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 成长册可用字体
 */
public class FontInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String font_key;

	private String font_name;

	private String download;// 字体文件地址

	private boolean check;// 是否选中

	private boolean localBoolean;// 是否已下载到本地

	private String localPath;// 本地字体文件路径

	public String getFont_key() {
		return font_key;
	}

	public void setFont_key(String font_key) {
		this.font_key = font_key;
	}

	public String getFont_name() {
		return font_name;
	}

	public void setFont_name(String font_name) {
		this.font_name = font_name;
	}

	public String getDownload() {
		return download;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean getLocalBoolean() {
		return localBoolean;
	}

	public void setLocalBoolean(boolean localBoolean) {
		this.localBoolean = localBoolean;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
