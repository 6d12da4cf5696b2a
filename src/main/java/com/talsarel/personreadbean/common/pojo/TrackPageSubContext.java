/*
 * Holds one track entry's time and photo paths. When photos are set, it mirrors each one into a
 * PicInfo list that callers read through getPicList, which returns null until setPhotos runs.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class TrackPageSubContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private String time;//这个轨迹的时间
    private ArrayList<PathData> photos;//图片路径数组

    private ArrayList<PicInfo> picList;//所有的图片，当前添加的和远程拉取的

    public ArrayList<PicInfo> getPicList() {
        return picList;
    }

    public String getTime() {
        return time;
    }


    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<PathData> getPhotos() {
        return photos;
    }

    /**
     * Each call appends one PicInfo per PathData, copying thumb_file to thumb and original_file to
     * path. Two calls with a two-item list therefore leave four entries. photos must not be null,
     * since its size is read.
     */
    public void setPhotos(ArrayList<PathData> photos) {
        this.photos = photos;

        if (picList == null)
            picList = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            PicInfo m = new PicInfo();
            m.setThumb(photos.get(i).thumb_file);
            m.setPath(photos.get(i).original_file);
            picList.add(m);

        }
    }

    public class PathData {
        public String thumb_file;
        public String original_file;
    }
}
