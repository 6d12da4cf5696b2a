/*
 * Carries a class id, a teacher marker, page and page size, a user id, a token and two strings
 * named v and parmKey as a plain mutable bean. Each field is set and read only through its own
 * getter and setter, and nothing is validated, so ints read 0 and strings read null until set.
 * Unlike most beans in this package it does not implement Serializable.
 */
package com.talsarel.personreadbean.common.ro;

/**
 * 基础信息ro
 */
public class BaseInfoRo
{
    /** 班级id */
    private int class_id;

    /** 是否为教师 */
    private int is_teacher;

    /** 页数 */
    private int page;

    /** 页面大小 */
    private int pageSize;

    /** 用户id */
    private String userid;

    /** token */
    private String token;

    /**
     * Stored and returned unchanged through getV and setV; no other member here reads it.
     */
    private String v;

    private String parmKey;

    public int getClass_id()
    {
        return class_id;
    }

    public int getIs_teacher()
    {
        return is_teacher;
    }

    public int getPage()
    {
        return page;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public String getUserid()
    {
        return userid;
    }

    public String getToken()
    {
        return token;
    }

    public String getV()
    {
        return v;
    }

    public void setClass_id(int class_id)
    {
        this.class_id = class_id;
    }

    public void setIs_teacher(int is_teacher)
    {
        this.is_teacher = is_teacher;
    }

    /**
     * Stored as given with no range check, so a page of 0 or a negative value passes through
     * unchanged; setPageSize behaves the same way.
     */
    public void setPage(int page)
    {
        this.page = page;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setV(String v)
    {
        this.v = v;
    }

    public String getParmKey()
    {
        return parmKey;
    }

    public void setParmKey(String parmKey)
    {
        this.parmKey = parmKey;
    }

}
