/*
 * Represents one picture as both an OrmLite row and an in-memory view model. Only the annotated
 * columns are persisted: ids, thumbnail and original paths, description, template id, album id and
 * type. Selection and edit state, size, the cover and growth-book flags, the video lists, the
 * creator and feed data such as comment and like counts exist only on the object. equals and
 * hashCode rest on photo_path alone, so collections of PhotoInfo deduplicate and look up entries
 * by path.
 */
package com.talsarel.personreadbean.common.pojo;

import com.talsarel.personreadbean.common.pojo.grow.GrowCreateRecord;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 图片实体
 */
@DatabaseTable
public class PhotoInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps objects written by one build readable by another, as long as
	 * the field changes stay compatible.
	 */
	private static final long serialVersionUID = -668947625313105584L;
	// 主键
	@DatabaseField(generatedId = true)
	private int _id;
	/** 图片id */
	@DatabaseField
	private String photo_id;

	/** 图片缩略图 */
	@DatabaseField
	private String photo_thumb;
	/** 图片原图 */
	@DatabaseField
	private String photo_path = "";

	/** 图片备注 */
	@DatabaseField
	private String photo_desc;

	/**成长记录模板 */
	@DatabaseField
	private String pho_stu_detail_id;

	/** 所属于相册的ID */
	@DatabaseField
	private String album_id;

	/** 该图片的类型，本地图片还是班级动态图片，用type区分 */
	@DatabaseField
	private String type = "0";
	private boolean isChecked = false;// 是否选中
	private boolean isEdit = false;
	/**
	 * These are Boolean wrappers, so a caller may set null, and getIsLocal or getCover then return
	 * null rather than false.
	 */
	private Boolean isLocal = false;
	private Boolean isCover = false;
	private int width;
	private int height;

	private Boolean isGrowBook = false;// 是否成长档案
	private String creater_name;// 创建人姓名
	private String message;// name分类下的解释信息
	private String name;// 栏目名称

	/**
	 * The referenced GrowCreateRecord must itself be Serializable, or writing a PhotoInfo that
	 * holds one throws NotSerializableException.
	 */
	private GrowCreateRecord growCreateRecord;

	private List<String> src_video_list;//是否存在视频
 

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setCover(Boolean cover) {
		isCover = cover;
	}

	public Boolean getCover() {
		return isCover;
	}

	public Boolean getIsLocal() {
		return isLocal;
	}

	public List<String> getSrc_h5_list() {
		return Src_h5_list;
	}

	public void setSrc_h5_list(List<String> src_h5_list) {
		Src_h5_list = src_h5_list;
	}

	/**
	 * Src_h5_list is declared among the methods but behaves like the other unannotated fields: it
	 * is kept only on the object and never persisted.
	 */
	private List<String> Src_h5_list;//是否存在视频转码
	public void setIsLocal(Boolean isLocal) {
		this.isLocal = isLocal;
	}
 
	private String videoTranscodFlag;//视频的转码状态 0  还在转码中   1  转码完成

	public String getVideoTranscodFlag() {
		return videoTranscodFlag;
	}

	public void setVideoTranscodFlag(String videoTranscodFlag) {
		this.videoTranscodFlag = videoTranscodFlag;
	}

	public GrowCreateRecord getGrowCreateRecord() {
		return growCreateRecord;
	}

	public void setGrowCreateRecord(GrowCreateRecord growCreateRecord) {
		this.growCreateRecord = growCreateRecord;
	}

	public List<String> getSrc_video_list() {
		return src_video_list;
	}

	public void setSrc_video_list(List<String> src_video_list) {
		this.src_video_list = src_video_list;
	}

	public Boolean getIsGrowBook() {
		return isGrowBook;
	}

	public void setIsGrowBook(Boolean isGrowBook) {
		this.isGrowBook = isGrowBook;
	}

	public String getCreater_name() {
		return creater_name;
	}

	public void setCreater_name(String creater_name) {
		this.creater_name = creater_name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getPhoto_thumb() {
		return photo_thumb;
	}

	public void setPhoto_thumb(String photo_thumb) {
		this.photo_thumb = photo_thumb;
	}

	public String getPhoto_path() {
		return photo_path;
	}

	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}

	public String getPhoto_desc() {
		return photo_desc;
	}

	public void setPhoto_desc(String photo_desc) {
		this.photo_desc = photo_desc;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getPho_stu_detail_id() {

		return pho_stu_detail_id;

	}

	public void setPho_stu_detail_id(String pho_stu_detail_id) {
		this.pho_stu_detail_id = pho_stu_detail_id;
	}

	/**
	 * Two PhotoInfo objects are equal when their photo_path strings match, whatever their ids. For
	 * example, two fresh objects both keep the default empty path and compare equal, so
	 * List.contains or a HashSet treats them as one photo.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o == this) {
			isEqual = true;
			return isEqual;
		}

		if (o instanceof PhotoInfo) {
			PhotoInfo anotherPhotoInfo = (PhotoInfo) o;
			isEqual = this.photo_path.equals(anotherPhotoInfo.photo_path);
		}
		return isEqual;

	}

	/**
	 * Hashes the same single field that equals compares, so equal objects share a hash; a null
	 * path hashes to 0.
	 */
	@Override
	public int hashCode() {
		return photo_path == null ? 0 : photo_path.hashCode();
	}

	/**
	 * The database-generated key, which stays 0 until OrmLite inserts the row, since an int field
	 * defaults to 0.
	 */
	public int get_id() {
		return _id;
	}

	

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * These feed-item fields are not persisted. Counts such as replies and digg are held as
	 * strings, so callers must parse them before doing any arithmetic.
	 */
	private String id;// 当前动态的id
	private String cTime;// 这个动态发布的时间
	private String replies;// 这个动态评论的数量
	private String digg;// 这个动态被赞的数量
	private String use_student_ids;// 宝宝id
	private String is_teacher;// 1为老师 0为家长

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getcTime() {
		return cTime;
	}

	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getDigg() {
		return digg;
	}

	public void setDigg(String digg) {
		this.digg = digg;
	}

	public String getUse_student_ids() {
		return use_student_ids;
	}

	public void setUse_student_ids(String use_student_ids) {
		this.use_student_ids = use_student_ids;
	}

	public String getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(String is_teacher) {
		this.is_teacher = is_teacher;
	}

}
