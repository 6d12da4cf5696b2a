/*
 * Stores, as an ORMLite row, one picture or video a user picked while composing a post, keyed by
 * uid, with its original local path and a network path. flag separates pictures from videos, and
 * two similarly named fields hold a video address and its thumbnail path. The generated _id is
 * exposed through get_id, so saved rows can be addressed by key.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 发动态选择图片临时数据库保存的数据
 * 
 * 
 */
@DatabaseTable
public class DynamicPicsTemp implements Serializable {

	/**
	 * Filled in by ORMLite on insert; read it back with get_id to refer to a saved row.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField
	private String uid;

	@DatabaseField
	private String original_pic;// 原始路径

	@DatabaseField
	private String network_pic;// 保存网络路径

	/**
	 * Spelled tempVideoPicPath, one letter away from tempVidePicPath below; the two are separate
	 * columns with separate accessors.
	 */
	@DatabaseField
	private String tempVideoPicPath;// 视频地址

	@DatabaseField
	private String flag;//图片和视频标志
	
	@DatabaseField
	private String tempVidePicPath;//视频缩略图路径
	
	
	@DatabaseField
	private String netPicFlag;// 图片网络地址
	
	
	
	public String getNetPicFlag() {
		return netPicFlag;
	}

	public void setNetPicFlag(String netPicFlag) {
		this.netPicFlag = netPicFlag;
	}

	public int get_id() {
		return _id;
	}

	public String getUid() {
		return uid;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public String getNetwork_pic() {
		return network_pic;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}

	public void setNetwork_pic(String network_pic) {
		this.network_pic = network_pic;
	}

	public String getTempVideoPicPath() {
		return tempVideoPicPath;
	}

	public void setTempVideoPicPath(String tempVideoPicPath) {
		this.tempVideoPicPath = tempVideoPicPath;
	}
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTempVidePicPath() {
		return tempVidePicPath;
	}

	public void setTempVidePicPath(String tempVidePicPath) {
		this.tempVidePicPath = tempVidePicPath;
	}
	
}
