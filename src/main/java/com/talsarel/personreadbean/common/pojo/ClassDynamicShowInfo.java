/*
 * Carries one entry of a class activity feed as an ORMLite row, plus its likes, replies and
 * follows held in in-memory lists. Only fields marked @DatabaseField are persisted. delFlag,
 * difTime, digest, displayorder, the three lists and tempVidePicPath are not saved. A reloaded row
 * therefore has empty digg and reply lists and a null attention list. Equality rests on tid alone,
 * so the same post fetched twice counts as one item in list operations.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示列表的总数据信息
 * 
 */
@DatabaseTable
public class ClassDynamicShowInfo implements Serializable {

	/**
	 * Generated by ORMLite on insert and never exposed, so entries are told apart by tid instead.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	
	@DatabaseField
	private int class_id;

	/**
	 * Post id and the only field equals compares.
	 */
	@DatabaseField
	private int tid;

	@DatabaseField
	private int views;

	@DatabaseField
	private int replies;

	@DatabaseField
	private String picture;

	@DatabaseField
	private String message;

	@DatabaseField
	private String flag;

	@DatabaseField
	private int digg_count;// 表示点赞数

	@DatabaseField
	private int have_digg;// 当天自己是否点过赞

	/**
	 * Not a column, so it survives only while the object stays in memory.
	 */
	private String delFlag;

	@DatabaseField
	private String face;

	@DatabaseField
	private int authorid;

	@DatabaseField
	private String author;

	@DatabaseField
	private String subject;

	@DatabaseField
	private String dateline;

	@DatabaseField
	private String lastposter;

	@DatabaseField
	private int is_teacher;

	@DatabaseField
	private String tag;

	@DatabaseField
	private String picture_thumb; // 表示缩略图的路径

	@DatabaseField
	private String name; // 表示图片名称

	@DatabaseField
	private int albums_id; // 表示图片相册id

	@DatabaseField
	private String album_name; // 表示图片相册名称

	@DatabaseField
	private String lastpost;// 表示列表排序的时间标识

	/**
	 * Not persisted, so it has to be set again after a row is loaded from the database.
	 */
	private String difTime;// 两个时间的差值

	/**
	 * This flag and displayorder below are not columns and come back false on every reload.
	 */
	private boolean digest;

	private boolean displayorder;

	/**
	 * Stored as a String, so the codes listed here must be compared as text, for example "5"
	 * rather than 5.
	 */
	@DatabaseField
	private String type;// 1:相册  		相册
						// 2: 	赞_图片说说  赞
						// 3:    评论_图片说说 评论
						//4:    关注    加关注		
						// 5:常规说说，图片为空例： “早上好”,6：图片说说	
	private List<ClassDynamicDiggInfo> digg = new ArrayList<ClassDynamicDiggInfo>();// 点赞的头像集合

	/**
	 * Like digg above, starts as an empty list rather than null, so items can be added straight
	 * away. setReply can still replace it with null.
	 */
	private List<ClassDynamicReplyInfo> reply = new ArrayList<ClassDynamicReplyInfo>();// 回复集合

	/**
	 * Unlike digg and reply, this list starts as null and stays null until setAttention is called.
	 */
	private List<ClassDynamicAttentionInfo> attention; //关注集合
	
	@DatabaseField
	private String videoFlag;//视频标志
	
	@DatabaseField
	private String uid;
	
	@DatabaseField
	private String userid;
	
	@DatabaseField
	private String video_pic_type;//视频类型
	
	@DatabaseField
	private int visual_type;
	
	
	/**
	 * In memory only, unlike videoFlag and video_pic_type beside it.
	 */
	private String tempVidePicPath;//视频缩略图路径
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDifTime() {
		return difTime;
	}

	public void setDifTime(String difTime) {
		this.difTime = difTime;
	}

	public String getFace() {
		return face;
	}

	public int getDigg_count() {
		return digg_count;
	}

	public String getLastposter() {
		return lastposter;
	}

	public String getTag() {
		return tag;
	}

	public int getIs_teacher() {
		return is_teacher;
	}

	public String getSubject() {
		return subject;
	}

	public boolean isDigest() {
		return digest;
	}

	public String getMessage() {
		return message;
	}

	public String getPicture() {
		return picture;
	}

	public String getAuthor() {
		return author;
	}

	public int getViews() {
		return views;
	}

	public int getAuthorid() {
		return authorid;
	}

	public String getPicture_thumb() {
		return picture_thumb;
	}

	public int getReplies() {
		return replies;
	}

	public String getName() {
		return name;
	}

	public boolean isDisplayorder() {
		return displayorder;
	}

	public int getAlbums_id() {
		return albums_id;
	}

	public int getTid() {
		return tid;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public int getHave_digg() {
		return have_digg;
	}

	/**
	 * Returns the live list rather than a copy, so adding to or clearing it changes this entry.
	 */
	public List<ClassDynamicDiggInfo> getDigg() {
		return digg;
	}

	public List<ClassDynamicReplyInfo> getReply() {
		return reply;
	}

	public List<ClassDynamicAttentionInfo> getAttention() {
		return attention;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setDigg_count(int digg_count) {
		this.digg_count = digg_count;
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setDigest(boolean digest) {
		this.digest = digest;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public void setPicture_thumb(String picture_thumb) {
		this.picture_thumb = picture_thumb;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDisplayorder(boolean displayorder) {
		this.displayorder = displayorder;
	}

	public void setAlbums_id(int albums_id) {
		this.albums_id = albums_id;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public void setHave_digg(int have_digg) {
		this.have_digg = have_digg;
	}

	public void setDigg(List<ClassDynamicDiggInfo> digg) {
		this.digg = digg;
	}

	public void setReply(List<ClassDynamicReplyInfo> reply) {
		this.reply = reply;
	}

	public void setAttention(List<ClassDynamicAttentionInfo> attention) {
		this.attention = attention;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	/**
	 * Equal when it is the same object or another ClassDynamicShowInfo with the same tid. An
	 * updated copy of a post with a new digg_count or reply list still equals the old one.
	 * Example: tid 12 on both sides gives true whatever the other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual=false;
		if(o!=this){
			if(o instanceof ClassDynamicShowInfo){
				ClassDynamicShowInfo ds=(ClassDynamicShowInfo)o;
				isEqual=tid==ds.tid?true:false;
			}
		}else{
			isEqual=true;
		}
		return isEqual;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getVideoFlag() {
		return videoFlag;
	}

	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTempVidePicPath() {
		return tempVidePicPath;
	}

	public void setTempVidePicPath(String tempVidePicPath) {
		this.tempVidePicPath = tempVidePicPath;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}


	public int getVisual_type() {
		return visual_type;
	}

	public void setVisual_type(int visual_type) {
		this.visual_type = visual_type;
	}

	public String getVideo_pic_type() {
		return video_pic_type;
	}

	public void setVideo_pic_type(String video_pic_type) {
		this.video_pic_type = video_pic_type;
	}

}
