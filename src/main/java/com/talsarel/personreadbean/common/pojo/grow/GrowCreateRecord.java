/*
 * Describes one page of a growth record: its thumbnail and image paths, template id, index and
 * paths, the GrowRecord layout of image and text slots, and lists of source images, texts,
 * decorations, gallery groups, videos and links. Equality depends only on template_id, so list
 * lookups such as contains or indexOf find a page by its template whatever its other content.
 * Every list field stays null until its setter runs, so readers check before iterating.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import com.talsarel.personreadbean.common.pojo.DecoTextInfo;

import java.io.Serializable;
import java.util.List;

public class GrowCreateRecord implements Serializable {

    /**
     * Fixed serialization version; keep it unchanged so that instances written earlier still read
     * back.
     */
    private static final long serialVersionUID = 12132L;
    // 缩略图path
    private String image_thumb;
    // 模板path
    private String image_path;
    // 模板中涉及到的图片的word和图片位子
    private GrowRecord template_detail;
    // 模板地址(原始图)
    private String template_path;
    // 模板id
    private String template_id;
    /**
     * Stored as a String, so any ordering by this index must parse it first.
     */
    private String template_index;
    //视频播放地址
    private String play_url;
    //家长是否可见
    private String allow_parent;
    //是否允许非高清打印
    private String allow_nonhd = "0";

    /**
     * Returns "0" unless setAllow_nonhd has stored something else, because the field is given that
     * value at construction; unlike the other fields it is not null by default.
     */
    public String getAllow_nonhd() {
        return allow_nonhd;
    }

    public void setAllow_nonhd(String allow_nonhd) {
        this.allow_nonhd = allow_nonhd;
    }

    public List<DecoTextInfo> getSrc_deco_txt_list() {
        return src_deco_txt_list;
    }

    public String getTemplate_path_edit() {
        return template_path_edit;
    }

    public void setTemplate_path_edit(String template_path_edit) {
        this.template_path_edit = template_path_edit;
    }

    private String template_path_edit;
    // 模板缩略图地址
    private String template_path_thumb;
    //模板标题
    private String template_title;
    // 成长记录图片数组(原始图数组)
    private List<String> src_image_list;
    // 成长记录文件夹 文本说明数组(原始图)
    private List<String> src_txt_list;
    /**
     * Holds DecoTextInfo objects rather than plain strings, unlike src_txt_list.
     */
    private List<DecoTextInfo> src_deco_txt_list;
    //图片
    private List<List<GalleryInfo>> src_gallery_list;
    // 修饰图地址数组(原始数组)
    private List<String> image_detail_list;
    /**
     * Kept apart from image_detail_list and read and written through its own accessors, so
     * updating one list leaves the other unchanged.
     */
    private List<String> deco_detail_list;
    // 视频(原始视频数组)
    private List<String> src_video_list;
    //url
    private List<String> src_h5_list;
    // 涂鸦地址
    private List<String> src_deco_list;

    /**
     * Each inner list is one group of GalleryInfo entries, so the outer index picks a group and
     * the inner index an item; both levels may be null if never set.
     */
    public List<List<GalleryInfo>> getSrc_gallery_list() {
        return src_gallery_list;
    }

    public void setSrc_gallery_list(List<List<GalleryInfo>> src_gallery_list) {
        this.src_gallery_list = src_gallery_list;
    }

    public void setSrc_deco_txt_list(List<DecoTextInfo> src_deco_txt_list) {
        this.src_deco_txt_list = src_deco_txt_list;
    }

    public String getTemplate_title() {
        return template_title;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public List<String> getSrc_video_list() {
        return src_video_list;
    }

    public void setTemplate_title(String template_title) {
        this.template_title = template_title;
    }

    public void setSrc_video_list(List<String> src_video_list) {
        this.src_video_list = src_video_list;
    }

    public List<String> getSrc_txt_list() {
        return src_txt_list;
    }

    public void setSrc_txt_list(List<String> src_txt_list) {
        this.src_txt_list = src_txt_list;
    }

    public List<String> getSrc_image_list() {
        return src_image_list;
    }

    public void setSrc_image_list(List<String> src_image_list) {
        this.src_image_list = src_image_list;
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

    public String getTemplate_path() {
        return template_path;
    }

    public void setTemplate_path(String template_path) {
        this.template_path = template_path;
    }

    public GrowRecord getTemplate_detail() {
        return template_detail;
    }

    /**
     * Stores the GrowRecord reference as given, so edits to its image_coor or word_coor lists show
     * through this record.
     */
    public void setTemplate_detail(GrowRecord template_detail) {
        this.template_detail = template_detail;
    }

    public String getTemplate_path_thumb() {
        return template_path_thumb;
    }

    public void setTemplate_path_thumb(String template_path_thumb) {
        this.template_path_thumb = template_path_thumb;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getAllow_parent() {
        return allow_parent;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setAllow_parent(String allow_parent) {
        this.allow_parent = allow_parent;
    }

    public String getTemplate_index() {
        return template_index;
    }

    public void setTemplate_index(String template_index) {
        this.template_index = template_index;
    }

    public List<String> getImage_detail_list() {
        return image_detail_list;
    }

    public List<String> getDeco_detail_list() {
        return deco_detail_list;
    }

    public List<String> getSrc_deco_list() {
        return src_deco_list;
    }

    public void setImage_detail_list(List<String> image_detail_list) {
        this.image_detail_list = image_detail_list;
    }

    public void setDeco_detail_list(List<String> deco_detail_list) {
        this.deco_detail_list = deco_detail_list;
    }

    public void setSrc_deco_list(List<String> src_deco_list) {
        this.src_deco_list = src_deco_list;
    }

    public List<String> getSrc_h5_list() {
        return src_h5_list;
    }

    public void setSrc_h5_list(List<String> src_h5_list) {
        this.src_h5_list = src_h5_list;
    }

    /**
     * Two records are equal when they are the same object, or when the other is a GrowCreateRecord
     * whose template_id equals this one's non-null template_id; for example, records with
     * template_id "12" and different image_path values are equal, while two distinct records that
     * both have a null template_id are not.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        // The identity check comes first so that a record with a null template_id still equals
        // itself.
        if (o == this) {
            isEqual = true;
        } else if (o instanceof GrowCreateRecord) {
            GrowCreateRecord anotherStudentInfo = (GrowCreateRecord) o;
            if (anotherStudentInfo != null)
                isEqual = template_id != null && template_id.equals(anotherStudentInfo.getTemplate_id());
        }
        return isEqual;
    }
}
