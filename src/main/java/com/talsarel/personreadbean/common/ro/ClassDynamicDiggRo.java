/*
 * Holds one digg entry for a class dynamic (face image, name, user id and an int teacher marker)
 * as a serializable bean with plain accessors. It has no identity rules, so equals falls back to
 * object identity.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 班级动态 digg ro
 */
public class ClassDynamicDiggRo implements Serializable
{
    private String face;

    /**
     * Kept as an int rather than a boolean; it reads 0 until set.
     */
    private int is_teacher;

    private String name;

    private String userid;

    public String getFace()
    {
        return face;
    }

    public int getIs_teacher()
    {
        return is_teacher;
    }

    public String getName()
    {
        return name;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setFace(String face)
    {
        this.face = face;
    }

    public void setIs_teacher(int is_teacher)
    {
        this.is_teacher = is_teacher;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    
}
