/*
 * Holds one card binding row as an ORMLite-mapped local table: each annotated field becomes a
 * column named after the field, and the getters and setters only copy values in and out with no
 * checks. Every value except the id is kept as a String, so callers compare or parse flags such as
 * is_teacher and status, the times and the identifiers themselves.
 */
package com.talsarel.personreadbean.common.pojo.attend;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * With no table name given, ORMLite names the table after the class, so renaming the class or any
 * annotated field changes the table or column it maps to.
 */
@DatabaseTable
public class PeoplerBindAttend implements Serializable {
    /**
     * Fixed version number for Java serialization; changing it makes instances serialized before
     * the change unreadable.
     */
    private static final long serialVersionUID = 10454L;

    /**
     * The database assigns this key when the row is created and ORMLite writes it back into the
     * object, so a new instance left at 0 gets its id from the database.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * All columns below are plain nullable strings with no default, so a row read back holds null
     * for any field not set before it was saved.
     */
    @DatabaseField
    private String userid;
    @DatabaseField
    private String mid;
    @DatabaseField
    private String holder_name;
    @DatabaseField
    private String is_teacher;
    @DatabaseField
    private String holder_rel;
    @DatabaseField
    private String holder_mobile;
    @DatabaseField
    private String holder_face;
    @DatabaseField
    private String card_no;
    @DatabaseField
    private String status;
    @DatabaseField
    private String create_time;
    @DatabaseField
    private String card_id;

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public int getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getMid() {
        return mid;
    }

    public String getHolder_name() {
        return holder_name;
    }

    public String getIs_teacher() {
        return is_teacher;
    }

    public String getHolder_rel() {
        return holder_rel;
    }

    public String getHolder_mobile() {
        return holder_mobile;
    }

    public String getHolder_face() {
        return holder_face;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setHolder_name(String holder_name) {
        this.holder_name = holder_name;
    }

    public void setIs_teacher(String is_teacher) {
        this.is_teacher = is_teacher;
    }

    public void setHolder_rel(String holder_rel) {
        this.holder_rel = holder_rel;
    }

    public void setHolder_mobile(String holder_mobile) {
        this.holder_mobile = holder_mobile;
    }

    public void setHolder_face(String holder_face) {
        this.holder_face = holder_face;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }
}
