/*
 * Holds one followed user's face image, display name, code, user id and an int flag as a
 * serializable bean whose identity is the code alone. equals and hashCode both read only
 * attentionUserCode. Two instances with the same code therefore count as one entry in a HashSet or
 * HashMap even when their names, faces or flags differ. An instance with a null code equals only
 * itself.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 关注用户ro
 */
public class AttentionUserRo implements Serializable
{
    private String face; // 头像
    private String attentionUserName; // 关注用户名称
    private String attentionUserCode; // 关注用户编号
    private String userId; // 关注用户id
    /**
     * Plain int, so it reads 0 until setFlag is called.
     */
    private int flag; // 标识

    public String getFace()
    {
        return face;
    }
    
    public String getAttentionUserCode()
    {
        return attentionUserCode;
    }
    
    public String getAttentionUserName()
    {
        return attentionUserName;
    }
    
    public String getUserId()
    {
        return userId;
    }
    
    public void setFace(String face)
    {
        this.face = face;
    }
    
    public void setAttentionUserCode(String attentionUserCode)
    {
        this.attentionUserCode = attentionUserCode;
    }
    
    public void setAttentionUserName(String attentionUserName)
    {
        this.attentionUserName = attentionUserName;
    }
    
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public int getFlag()
    {
        return flag;
    }

    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    @Override
    public boolean equals(Object paramObject)
    {
        boolean isEqual = false;
        if (paramObject == this)
        {
            isEqual = true;
        }
        else if (paramObject instanceof AttentionUserRo)
        {
            AttentionUserRo srcAttentionUserRo = (AttentionUserRo)paramObject;
            // Only the code is compared, and a null code on this side never matches another
            // object, so two distinct instances that both lack a code stay unequal. Example: codes
            // "A1" and "A1" are equal, while "A1" and null are not.
            if (attentionUserCode != null && attentionUserCode.equals(srcAttentionUserRo.attentionUserCode))
            {
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode()
    {
        // Agrees with equals: equal objects share a non-null code and so the same String hash. A
        // null code hashes to 0, which causes no clash because such an instance equals only
        // itself.
        return attentionUserCode == null ? 0 : attentionUserCode.hashCode();
    }



}
