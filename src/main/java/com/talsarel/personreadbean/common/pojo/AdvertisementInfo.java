/*
 * Holds one advertisement record as a plain serializable bean. Every field is a String with a
 * matching getter and setter, and there is no validation, conversion or default, so each field is
 * null until a setter or a deserializer fills it. Field names use underscores, such as end_time
 * and ad_id, so a mapper that matches by reflection needs keys spelled the same way.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

public class AdvertisementInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable across builds.
     * Changing it makes Java serialization reject old streams with an InvalidClassException.
     */
    private final static long serialVersionUID = 123891l;
    private String content;
    /**
     * Start and end times are raw strings, so any date comparison must parse them first. Nothing
     * here checks their format or that start comes before end.
     */
    private String end_time;
    private String ad_id;
    private String digg;
    private String start_time;
    private String digst;
    private String url;
    private String picture;
    private String monitorParam;
    private String origin;
    private String  sig;


    private String   yd_id;
    private String   yd_type;
    private String   extend;


    public String getPicture() {
        return picture;
    }

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getDigg() {
        return digg;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getDigst() {
        return digst;
    }

    public String getUrl() {
        return url;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setDigg(String digg) {
        this.digg = digg;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setDigst(String digst) {
        this.digst = digst;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMonitorParam() {
        return monitorParam;
    }

    public String getOrigin() {
        return origin;
    }

    public String getSig() {
        return sig;
    }

    public void setMonitorParam(String monitorParam) {
        this.monitorParam = monitorParam;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    /**
     * Static accessor that returns the serialVersionUID constant. It reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


    public String getYd_id() {
        return yd_id;
    }

    public String getYd_type() {
        return yd_type;
    }

    public String getExtend() {
        return extend;
    }

    public void setYd_id(String yd_id) {
        this.yd_id = yd_id;
    }

    public void setYd_type(String yd_type) {
        this.yd_type = yd_type;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
