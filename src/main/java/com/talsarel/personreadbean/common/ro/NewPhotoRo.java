/*
 * Describes one photo with its id, path, name, creation time, user id, creator, album id and
 * thumbnail path, all as Strings in a serializable bean. Each field has only a plain getter and
 * setter. With no equals override, two instances are equal only when they are the same object.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 照片ro
 */
public class NewPhotoRo implements Serializable {
    /**
     * Ids and the creation time are Strings, not numbers, so they are stored exactly as supplied
     * and compare as text.
     */
    private String id;                  // ID
    private String path;                // 路径
    private String name;                // 名称
    private String create_time;         // 创建时间
    private String userid;              // 用户id
    private String creater;             // 创建者
    private String album_id;            // 相册id
    private String thumb;               // 缩略图
    
    /**
     * No field has a default, so every getter returns null until its setter runs.
     */
    public String getAlbum_id() {
        return album_id;
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getCreate_time() {
        return create_time;
    }
    public String getPath() {
        return path;
    }
    public String getUserid() {
        return userid;
    }
    public String getCreater() {
        return creater;
    }
    public String getThumb() {
        return thumb;
    }
    
    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public void setCreater(String creater) {
        this.creater = creater;
    }
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    
    
}
