package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class GrowBookInfo extends PhotoInfo{
	
	private static final long serialVersionUID = -6019029900839975979L;
	/**
	 * Filled in by ORMLite when the row is created; it holds Java's default 0 until then.
	 */
	@DatabaseField(generatedId=true)
	private int		id;

    @DatabaseField
	private String	grow_id;

    @DatabaseField
	private	String	image_thumb;	//图片的缩略图地址
    @DatabaseField
	private	String	image_path;	//图片
    @DatabaseField
	private	String	image_index;
    @DatabaseField
    private String  student_id; //学生ID
    @DatabaseField
	private String 	gro_stu_detail_id;

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getGro_stu_detail_id() {
		return gro_stu_detail_id;
	}

	public void setGro_stu_detail_id(String gro_stu_detail_id) {
		this.gro_stu_detail_id = gro_stu_detail_id;
	}

	/**
	 * Returned as a decimal string, e.g. id 12 gives "12".
	 */
	public String getId() {
		return String.valueOf(id);
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGrow_id() {
		return grow_id;
	}

	public void setGrow_id(String grow_id) {
		this.grow_id = grow_id;
	}

	public String getImage_thumb() {
		return image_thumb;
	}

	public void setImage_thumb(String image_thumb) {
		this.image_thumb = image_thumb;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getImage_index() {
		return image_index;
	}

	public void setImage_index(String image_index) {
		this.image_index = image_index;
	}

	@Override
	public String getPhoto_thumb() {
		return image_thumb;
	}

	@Override
	public String getPhoto_path() {
		return image_path;
	}

	@Override
	public String getPhoto_desc() {
		return "";
	}

	/**
	 * Every record of this class reports the same type "0".
	 */
	@Override
	public String getType() {
		return "0";
	}
	
}
