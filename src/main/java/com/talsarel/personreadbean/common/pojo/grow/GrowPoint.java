/*
 * Describes one image slot in a template: the image, video and photo references, its x and y
 * position as Strings, and an optional PhotoInfo gallery.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import com.talsarel.personreadbean.common.pojo.PhotoInfo;

import java.io.Serializable;
import java.util.List;

public class GrowPoint implements Serializable {

    private static final long serialVersionUID = 11024L;
    /**
     * path, video_path and photo_id start as empty strings, so their getters return "" rather than
     * null until set, while x, y and gallery start as null.
     */
    private String path = "";
    private String video_path = "";
    private String photo_id = "";
    /**
     * The coordinates are text and must be parsed before they are used as numbers.
     */
    private String x;
    private String y;
    private List<PhotoInfo> gallery;

    public List<PhotoInfo> getGallery() {
        return gallery;
    }

    public void setGallery(List<PhotoInfo> gallery) {
        this.gallery = gallery;
    }

    public String getPath() {
        return path;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

}
