/*
 * Bundles a TrackPicture for upload with its request parameters and the listeners to notify of
 * start, progress and end. The listener list starts empty and only grows. addUploadPictureListener
 * appends without checking for duplicates, and the getter hands back the live list, so changes
 * made through it affect this object. params stays null until setParams is called.
 */
package com.talsarel.personreadbean.common.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 当前上传图片的信息
 */
public class TrackUploadPicture {
    private HashMap<String, String> params;
    private List<UploadPictureListener> uploadPictureListenerList = new ArrayList<>();
    private TrackPicture picture;


    public TrackUploadPicture(TrackPicture picture) {
        this.picture = picture;
    }

    public List<UploadPictureListener> getUploadPictureListenerList() {
        return uploadPictureListenerList;
    }

    public void addUploadPictureListener(UploadPictureListener uploadPictureListener) {
        this.uploadPictureListenerList.add(uploadPictureListener);
    }


    public TrackPicture getPicture() {
        return picture;
    }


    public void setPicture(TrackPicture picture) {
        this.picture = picture;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }


    /**
     * 图片上传的监听器
     */
    public interface UploadPictureListener {
        /**
         * 当图片上传开始
         */
        void onUploadStart();

        /**
         * 当图片上传结束
         */
        void onUploadEnd(boolean success, TrackUploadPicture trackUploadPicture, String NetServerResult);

        /**
         * 图片上传进度
         *
         * @param uploadSize
         * @param allSize
         */
        void onUploading(long uploadSize, long allSize);
    }
}
