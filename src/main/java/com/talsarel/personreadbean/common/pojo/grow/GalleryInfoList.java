/*
 * Wraps a list of GalleryInfo items; the list stays null until setList is called.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

public class GalleryInfoList implements Serializable {
    private List<GalleryInfo> list;

    public List<GalleryInfo> getList() {
        return list;
    }

    public void setList(List<GalleryInfo> list) {
        this.list = list;
    }
}
