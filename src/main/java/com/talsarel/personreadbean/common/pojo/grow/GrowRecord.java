/*
 * Holds a template's layout as two lists, image_coor of GrowPoint slots and word_coor of GrownWord
 * entries.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板中的图片和文字的类
 */
public class GrowRecord implements Serializable {

    private static final long serialVersionUID = 1088767L;

    private List<GrowPoint> image_coor;
    private List<GrownWord> word_coor;

    /**
     * Both lists start empty, so a new record can be filled by adding to getImage_coor or
     * getWord_coor without a null check.
     */
    public GrowRecord() {
        super();
        image_coor = new ArrayList<GrowPoint>();
        word_coor = new ArrayList<GrownWord>();
    }

    public List<GrowPoint> getImage_coor() {
        return image_coor;
    }

    public void setImage_coor(List<GrowPoint> image_coor) {
        this.image_coor = image_coor;
    }

    public List<GrownWord> getWord_coor() {
        return word_coor;
    }

    public void setWord_coor(List<GrownWord> word_coor) {
        this.word_coor = word_coor;
    }

}
