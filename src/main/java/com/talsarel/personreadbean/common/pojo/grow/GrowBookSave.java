/*
 * Bundles what is needed to save a growth book page: the book, list, user, student, class and
 * school ids, the chosen template id, a new file path and a list of file paths. The constructor
 * fills every field in one step. filePathList starts empty so paths can be appended without a null
 * check.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 成长册开始保存的模板信息
 */
public class GrowBookSave implements Serializable {
    /**
     * The image_index argument is stored as template_id, so getTemplate_id returns whatever was
     * passed in that position.
     */
    public GrowBookSave(String grow_id, String templist_id, String userid,
                        String student_id, String class_id, String school_id, String image_index, String newFilePath) {
        super();
        this.grow_id = grow_id;
        this.templist_id = templist_id;
        this.userid = userid;
        this.student_id = student_id;
        this.class_id = class_id;
        this.school_id = school_id;
        this.template_id = image_index;
        this.newFilePath = newFilePath;
        // Only filePathList is created here; replacing it through setFilePathList keeps the
        // caller's list itself, with no copy.
        filePathList = new ArrayList<String>();
    }

    private String grow_id;
    private String templist_id;
    private String userid;
    private String student_id;
    private String class_id;
    private String school_id;
    private String template_id;//模板id

    public String getGrow_id() {
        return grow_id;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public String getTemplist_id() {
        return templist_id;
    }

    public void setTemplist_id(String templist_id) {
        this.templist_id = templist_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    public List<String> getFilePathList() {
        return filePathList;
    }

    public void setNewFilePath(String newFilePath) {
        this.newFilePath = newFilePath;
    }

    public void setFilePathList(List<String> filePathList) {
        this.filePathList = filePathList;
    }

    /**
     * Declared after the accessors but assigned by the constructor like the fields above, so it is
     * set from the first moment the object exists.
     */
    private String newFilePath;

    private List<String> filePathList;
}
