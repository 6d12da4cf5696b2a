/*
 * Tracks one local picture or video through upload as an OrmLite row. It keeps the local original
 * path, the uid and network address filled in after upload, a processing flag, and for videos a
 * thumbnail path. All fields are persisted and have plain accessors. The flag is a free String, so
 * the states named in its comment are not enforced here.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 这是临时文件夹的图片加载，需插入数据库的bean类
 * 
 */
@DatabaseTable
public class TempClassDynamicPic implements Serializable {

	// 主键
	@DatabaseField(generatedId = true)
	private int _id;
	/** 图片的上传后的唯一表示uid */
	@DatabaseField
	private String uid;
	/** 原图的本地路径 */
	@DatabaseField
	private String original_pic;
	/** 上传成功后添加的远程网络地址 */
	@DatabaseField
	private String network_pic;
	/** 图片处理的标识--区分未处理 、已处理、上传中、处理失败 */
	@DatabaseField
	private String flag;
	/** 视频缩略图的保存地址。如果是视频，该图片的地址为原图地址的缩略图 */
	@DatabaseField
	private String tempVideoPicPath;

	/**
	 * Stays 0 until OrmLite inserts the row and assigns the generated key.
	 */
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
	
	public String getFlag() {
		return flag;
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
	
	public void setFlag(String flag) {
		this.flag = flag;
	}


	public String getTempVideoPicPath() {
		return tempVideoPicPath;
	}


	public void setTempVideoPicPath(String tempVideoPicPath) {
		this.tempVideoPicPath = tempVideoPicPath;
	}

}
