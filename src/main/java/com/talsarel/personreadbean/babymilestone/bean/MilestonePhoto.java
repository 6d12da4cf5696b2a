/*
 * Models one uploaded photo as strings from the server, plus two integer dimensions and two local
 * selection flags. Equality and hashing both use only path. Two instances with the same path count
 * as the same photo even if photo_id or other fields differ, and toggling the selection flags
 * never moves an instance inside a hash set. All accessors are plain reads and writes with no
 * parsing.
 */
package com.talsarel.personreadbean.babymilestone.bean;

import java.io.Serializable;

public class MilestonePhoto implements Serializable {

	private String create_m;					/*	否	string	照片上传月份，初始为0	*/
	private String digg;					/*	否	int()	点赞数目，初始为0	*/
	private String create_d;					/*	否	string	照片上传日期，初始为0	*/
	private String type;					/*	否	tinyint()	照片类型：1：表示成长相册，2：表示头像相册，初始化为0，默认为1（系统自动添加）	*/
	/**
	 * Primitive ints, so an unset width or height reads as 0 rather than null.
	 */
	private int width;						/*	否	int()	照片宽度，初始为0	*/
	private int height;						/*	否	int()	照片高度，初始为0	*/
	private String digst;					/*	否	tinyint()	是否是精选照片 1：精选照片 ，初始化为0	*/
	private String thumb;					/*	否	varchar()	照片缩略图	*/
	private String replies;					/*	否	int()	相册回复数目，初始为0	*/
	private String mileage_type;				/*	否	int()	0：默认普通相册 1：家庭作业 2：成长课程,    本参数编辑用户每次编辑给0即可，服务器自主更新	*/
	private String name;					/*	否	varchar()	照片名称，解析为作业情况存入	*/
	private String path;						/*	否	varchar()	照片路径	*/
	private String create_time;				/*	否	datatime	照片创建时间，以服务器时间为准	*/
	private String photo_id;					/*	否	int()	照片id	*/
	private String album_id;					/*	否	int()	相册id	*/
	private String batch_id;					/*	否	int()	批量上传相片ID，作用用于判断照片属于同一次上传	*/
	private String create_y;					/*	否	varchar()	照片上传年份，初始为0	*/
	private String is_teacher;					/*	否	varchar()	0：为家长 1：为老师	*/

	/**
	 * Primitive flag whose accessors follow the isChecked/setChecked pattern, which makes its bean
	 * property name checked. isCover below is boxed and uses getIsCover/setIsCover instead.
	 */
	private boolean isChecked = false;//是否被被选中状态 默认不选中
	private Boolean isCover=false;//是否被被选中状态 设置封面
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public Boolean getIsCover() {
		return isCover;
	}

	public void setIsCover(Boolean isCover) {
		this.isCover = isCover;
	}

	public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

	public String getType() {
		return type;
	}

	/**
	 * Static access to the fixed serialVersionUID, 11231L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCreate_m() {
		return create_m;
	}

	public String getDigg() {
		return digg;
	}

	public String getCreate_d() {
		return create_d;
	}

	/**
	 * Returns the same type string as getType.
	 */
	public String isType() {
		return type;
	}

	public String getDigst() {
		return digst;
	}

	public String getBatch_id() {
		return batch_id;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getReplies() {
		return replies;
	}

	public String getMileage_type() {
		return mileage_type;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public String getThumb() {
		return thumb;
	}

	public String getCreate_y() {
		return create_y;
	}

	public void setCreate_m(String create_m) {
		this.create_m = create_m;
	}

	public void setDigg(String digg) {
		this.digg = digg;
	}

	public void setCreate_d(String create_d) {
		this.create_d = create_d;
	}


	public void setType(String type) {
		this.type = type;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}

	public void setBatch_id(String batch_id) {
		this.batch_id = batch_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setMileage_type(String mileage_type) {
		this.mileage_type = mileage_type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setCreate_y(String create_y) {
		this.create_y = create_y;
	}

	/**
	 * For example, two photos with path "a.jpg" are equal even with different photo_id. Two photos
	 * with a null path are equal only if they are the same object, because a null path on this
	 * side yields false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o == this)
			isEqual = true; // Check for reference equality.
		else if (o instanceof MilestonePhoto) {
			final MilestonePhoto anotherStudentInfo = (MilestonePhoto) o;
			if (anotherStudentInfo != null) {
				isEqual = (this.path != null && this.path.equals(anotherStudentInfo.getPath()));
			}
		}

		return isEqual;
	}

	/**
	 * Uses the same single field as equals, so equal photos get equal hashes; a null path hashes
	 * to 0.
	 */
	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}

	/**
	 * Kept fixed so serialized photos stay readable across compatible class changes.
	 */
	private static final long serialVersionUID = 11231L;
}
