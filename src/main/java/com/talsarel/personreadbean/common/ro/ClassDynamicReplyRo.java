/*
 * Holds one reply under a class dynamic (reply name, message, sender name and the tid it belongs
 * to) as a serializable bean with plain accessors. It defines no equality rules of its own.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 班级动态reply ro
 */
public class ClassDynamicReplyRo implements Serializable
{
    /** 回复名称 */
    private String reply_name;

    private String replay_message;

    private String send_name;
    
    /**
     * Stored as a String here, while ClassDynamicInfoRo and ClassDynamicShowInfoRo keep tid as an
     * int, so moving the value between them needs a conversion.
     */
    private String tid;

    public String getReply_name()
    {
        return reply_name;
    }

    public String getReplay_message()
    {
        return replay_message;
    }

    public String getTid()
    {
        return tid;
    }

    public String getSend_name()
    {
        return send_name;
    }

    public void setReply_name(String reply_name)
    {
        this.reply_name = reply_name;
    }

    public void setReplay_message(String replay_message)
    {
        this.replay_message = replay_message;
    }

    public void setTid(String tid)
    {
        this.tid = tid;
    }

    public void setSend_name(String send_name)
    {
        this.send_name = send_name;
    }

    
}
