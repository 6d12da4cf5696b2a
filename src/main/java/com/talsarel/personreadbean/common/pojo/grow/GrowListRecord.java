/*
 * Groups GrowCreateRecord pages under one album, with its title, description, id and type as
 * Strings. The list field has no initial value, so getList returns null until setList is called.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

public class GrowListRecord implements Serializable {
    private String album_title;
    private String album_desc;
    private String album_id;
    private List<GrowCreateRecord> list;
    //相册类型
    private String album_type;

    public String getAlbum_type() {
        return album_type;
    }

    public void setAlbum_type(String album_type) {
        this.album_type = album_type;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public List<GrowCreateRecord> getList() {
        return list;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public void setAlbum_desc(String album_desc) {
        this.album_desc = album_desc;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    /**
     * Keeps the caller's list itself, so appending to that list later also changes this album's
     * pages.
     */
    public void setList(List<GrowCreateRecord> list) {
        this.list = list;
    }

}
