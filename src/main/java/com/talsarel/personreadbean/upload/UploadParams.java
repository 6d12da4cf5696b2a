/*
 * Holds the two text fields sent with an upload. Uploader builds it from the task's parameter JSON
 * with Gson, which fills the fields by name, and sends each map entry as a form part.
 */
package com.talsarel.personreadbean.upload;

import java.util.HashMap;

/**
 * 上传参数
 */
public class UploadParams {
    private String userid;
    private String album_id;

    public UploadParams(String userid, String album_id){
        this.userid = userid;
        this.album_id = album_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    /**
     * Builds a new map on each call, keyed by the field names; null values are kept.
     */
    public HashMap<String, String> getHashMap(){
        HashMap<String, String> temp = new HashMap<String, String>();
        temp.put("userid", userid);
        temp.put("album_id", album_id);
        return temp;
    }
}
