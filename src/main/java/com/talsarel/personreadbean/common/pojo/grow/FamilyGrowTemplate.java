/*
 * Carries one family growth book: its identifiers, term, progress counts, cover and update time,
 * plus the list of GrowCreateRecord pages it holds. Every scalar is a String, so finish_num and
 * total_num must be parsed before doing arithmetic, for example "3" and "10" for three of ten.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成长册
 */
public class FamilyGrowTemplate implements Serializable {

    private String grow_id;
    private String templist_id;
    private String term;
    private String finish_num;
    private String total_num;
    private String cover_url;
    private String update_time;

    private List<GrowCreateRecord> datalist;


    /**
     * Starts datalist as an empty ArrayList so getDatalist returns a list to add to rather than
     * null, unless setDatalist later stores null.
     */
    public FamilyGrowTemplate() {
        super();
        datalist = new ArrayList<GrowCreateRecord>();
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getFinish_num() {
        return finish_num;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public void setFinish_num(String finish_num) {
        this.finish_num = finish_num;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getGrow_id() {
        return grow_id;
    }

    public String getTemplist_id() {
        return templist_id;
    }

    public String getTerm() {
        return term;
    }

    public void setGrow_id(String grow_id) {
        this.grow_id = grow_id;
    }

    public void setTemplist_id(String templist_id) {
        this.templist_id = templist_id;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public List<GrowCreateRecord> getDatalist() {
        return datalist;
    }


    /**
     * Stores the passed reference rather than copying it, so later changes to the caller's list
     * show through this object.
     */
    public void setDatalist(List<GrowCreateRecord> datalist) {
        this.datalist = datalist;
    }
}
