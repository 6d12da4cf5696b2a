/*
 * Persists one album as an ORMLite row that is also serializable, with a database-generated
 * integer key, string identifiers, image and template paths, and three boolean flags.
 * getName/setName are aliases for grow_name and getDesc/setDesc are aliases for hb_desc, so each
 * pair reads and writes the same field as its underscore accessor. The Template constructor builds
 * an unsubmitted row from a Template's identifiers and paths, while the no-arg constructor lets
 * ORMLite instantiate the rows it reads back.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Album implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The database sets this key when the row is created, because generatedId is true. It stays 0
     * before that and has no accessor.
     */
    @DatabaseField(generatedId = true)
    int _id;

    @DatabaseField
    private String grow_id;

    @DatabaseField
    private String grow_name;

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean isExist) {
        this.isExist = isExist;
    }

    /**
     * type is 2 on every new instance, including those built from a Template, until setType
     * changes it.
     */
    @DatabaseField
    private int type = 2;

    @DatabaseField
    private String xc_id;

    @DatabaseField
    private String userid;

    @DatabaseField
    private String ctime;

    @DatabaseField
    private String hb_desc;

    @DatabaseField
    private String image_index;

    /**
     * image_thumb, image_path and template_path are non-null columns and start as empty strings,
     * so a fresh object already satisfies that rule. Setting one of them to null before saving
     * conflicts with it.
     */
    @DatabaseField(canBeNull = false)
    private String image_thumb = "";

    @DatabaseField(canBeNull = false)
    private String image_path = "";

    /**
     * localSavePath has no DatabaseField annotation, so it is not stored and is null on rows read
     * back from the table. Java serialization still keeps it.
     */
    private String localSavePath;

    /**
     * isSubmited starts true, and in this class only the Template constructor sets it false.
     */
    @DatabaseField
    private boolean isSubmited = true;

    @DatabaseField
    private boolean isChecked = false;
    @DatabaseField
    private boolean isExist = false;

    @DatabaseField
    private String templist_id;

    @DatabaseField(canBeNull = false)
    private String template_path = "";

    @DatabaseField
    private String template_thumb;

    @DatabaseField
    private String id;

    public String getGrow_id() {
        return grow_id;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Album() {
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHb_desc() {
        return hb_desc;
    }

    public void setHb_desc(String hb_desc) {
        this.hb_desc = hb_desc;
    }

    public String getName() {
        return grow_name;
    }

    public void setName(String name) {
        this.grow_name = name;
    }

    public String getDesc() {
        return hb_desc;
    }

    public void setDesc(String desc) {
        this.hb_desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSubmited() {
        return isSubmited;
    }

    public void setSubmited(boolean isSubmited) {
        this.isSubmited = isSubmited;
    }

    public String getLocalSavePath() {
        return localSavePath;
    }

    public void setLocalSavePath(String localSavePath) {
        this.localSavePath = localSavePath;
    }

    public String getGrow_name() {
        return grow_name;
    }

    public void setGrow_name(String grow_name) {
        this.grow_name = grow_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getXc_id() {
        return xc_id;
    }

    public void setXc_id(String xc_id) {
        this.xc_id = xc_id;
    }

    public String getImage_index() {
        return image_index;
    }

    public void setImage_index(String image_index) {
        this.image_index = image_index;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getTemplist_id() {
        return templist_id;
    }

    public void setTemplist_id(String templist_id) {
        this.templist_id = templist_id;
    }

    public String getTemplate_path() {
        return template_path;
    }

    public void setTemplate_path(String template_path) {
        this.template_path = template_path;
    }

    public String getTemplate_thumb() {
        return template_thumb;
    }

    public void setTemplate_thumb(String template_thumb) {
        this.template_thumb = template_thumb;
    }

    /**
     * Copies the template's list id, local path and thumbnail, and turns its id into a string with
     * String.valueOf. A null tem throws NullPointerException on the first call. Name, description
     * and image fields keep their defaults.
     */
    public Album(Template tem) {
        templist_id = tem.getTemplist_id();
        isSubmited = false;
        template_path = tem.getLocal_path();
        template_thumb = tem.getThumb();
        id = String.valueOf(tem.getId());

    }

}
