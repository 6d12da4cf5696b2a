/*
 * Describes one themed growth book: its ids, name, term, progress counts, print tip and flag,
 * cover, update time, template size and edit permission, plus its albums. Each album is a
 * GrowListRecord whose list holds GrowCreateRecord pages, and each page's template_detail in turn
 * holds the image and word slots, so this class is the top of that tree.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import java.io.Serializable;
import java.util.List;

public class ThemeGrowCreateRecord implements Serializable {

    private String grow_id;
    private String templist_id;
    private String templist_name;
    private String term;
    /**
     * finish_num and total_num are Strings, so parse both before comparing progress; for example,
     * "4" and "12" mean four done out of twelve.
     */
    private String finish_num;
    private String total_num;
    //高清或者非高清信息
    private String print_tip;
    //打印标志
    private String print_flag;
    //封面图
    private String cover_url;
    //更新时间
    private String update_time;
    //模板宽
    private String tpl_width;
    //模板高
    private String tpl_height;
    //是否有编辑权限，true 有
    private Boolean edit_flag;

    // 模板列表
    private List<GrowListRecord> album_list;

    /**
     * edit_flag is a Boolean object and stays null until set, so testing it directly as a
     * condition unboxes null and throws NullPointerException, whereas
     * Boolean.TRUE.equals(getEdit_flag()) treats null as false.
     */
    public Boolean getEdit_flag() {
        return edit_flag;
    }

    public void setEdit_flag(Boolean edit_flag) {
        this.edit_flag = edit_flag;
    }

    /**
     * Template width and height are text, so parse them before using them to scale or size
     * anything.
     */
    public String getTpl_width() {
        return tpl_width;
    }

    public void setTpl_width(String tpl_width) {
        this.tpl_width = tpl_width;
    }

    public String getTpl_height() {
        return tpl_height;
    }

    public void setTpl_height(String tpl_height) {
        this.tpl_height = tpl_height;
    }

    public String getGrow_id() {
        return grow_id;
    }

    public String getPrint_tip() {
        return print_tip;
    }

    public void setPrint_tip(String print_tip) {
        this.print_tip = print_tip;
    }

    public String getPrint_flag() {
        return print_flag;
    }

    public void setPrint_flag(String print_flag) {
        this.print_flag = print_flag;
    }

    public String getTemplist_id() {
        return templist_id;
    }

    public void setTemplist_name(String templist_name) {
        this.templist_name = templist_name;
    }

    public String getTemplist_name() {
        return templist_name;
    }

    public String getTerm() {
        return term;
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

    /**
     * album_list has no initial value, so this returns null until setAlbum_list is called.
     */
    public List<GrowListRecord> getAlbum_list() {
        return album_list;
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

    public void setAlbum_list(List<GrowListRecord> album_list) {
        this.album_list = album_list;
    }
}
