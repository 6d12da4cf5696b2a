/*
 * Gathers the state of one class dynamic post: text fields such as subject, message, author, tag
 * and ip, ids such as tid, class_id and album_id, reply and paging fields, and the chosen media,
 * either a video or a list of local images. Several string flags start with fixed values, and both
 * map lists and the chosen-image list start empty, so a fresh instance can be read before any
 * setter runs. Identity is the uid string alone: equals and hashCode both use it, so two posts
 * with the same uid collapse into one entry in a hash-based collection.
 */
package com.talsarel.personreadbean.common.ro;

import com.talsarel.personreadbean.common.pojo.LocalImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 班级动态
 */
public class ClassDynamicInfoRo implements Serializable
{
    /**
     * Starts as "0"; it is a String, so callers compare text, not numbers.
     */
    private String videoFlag = "0"; // 视频标识

    /**
     * Starts as "1", unlike videoFlag and videoOrPicType, which start as "0".
     */
    private String noPhotoFlag = "1"; // 上传图片标识

    private String videoOrPicType = "0"; // 视频或图片类型

    /**
     * Starts as an empty string rather than null, so getTempVideoPicPath returns a non-null value
     * until something sets it to null.
     */
    private String tempVideoPicPath = ""; // 临时图片视频路径

    /**
     * Created empty with the instance. getsChosenLocalImageInfoList hands out this same list, so
     * items a caller adds to it are stored here directly.
     */
    private List<LocalImageInfo> sChosenLocalImageInfoList = new ArrayList<LocalImageInfo>(); // 选中的图片集合
    
    private String flag; // 标识
    private String uid; // uid
    private String type; // type
    
    /** 视频 */
    private String video;

    private String albumName;
    
    private int is_teacher;    // 是否为老师
    /**
     * Held as an int here, while ClassDynamicReplyRo keeps its tid as a String.
     */
    private int tid;           // 消息tid 
    private String userid;     // 消息userid
    /**
     * Plain int with no range check; it reads 0 until setVisual_type is called.
     */
    private int visual_type;   // 可见类型
    
    public String getAlbumName()
    {
        return albumName;
    }

    public void setAlbumName(String albumName)
    {
        this.albumName = albumName;
    }

    public int getIs_teacher()
    {
        return is_teacher;
    }

    public int getTid()
    {
        return tid;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setIs_teacher(int is_teacher)
    {
        this.is_teacher = is_teacher;
    }

    public void setTid(int tid)
    {
        this.tid = tid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    /** 标记 */
    private String tag;
    
    /** 主题 */
    private String subject;
    
    /** 作者 */
    private String author;
    
    /** 内容 */
    private String message;
    
    /** ip地址 */
    private String ip;
    
    private int authorid;
    
    private int class_id;          // 班级ID
    
    private int album_id;  // 相册ID
    
    /**
     * Each element is a string-to-string map. The list starts empty, and getImgs returns it
     * without copying, so callers can append to it in place.
     */
    private List<Map<String, String>> imgs = new ArrayList<Map<String, String>>();

    /**
     * Same shape and handling as imgs: a list of string maps that starts empty and is exposed
     * directly.
     */
    private List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();
    
    /** 回复名称 */
    private String reply_name;
    
    /** 用户名称 */
    private String user_name;
    
    /** 页面大小/条数 */
    private int pageSize;
    
    /** 第几页 */
    private int page;
    
    /** 回复id */
    private int reply_id;
    
    private int reply_is_teacher;
    
    public int getVisual_type()
    {
        return visual_type;
    }

    public void setVisual_type(int visual_type)
    {
        this.visual_type = visual_type;
    }

    public String getTag()
    {
        return tag;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getAuthor()
    {
        return author;
    }

    public String getMessage()
    {
        return message;
    }

    public String getIp()
    {
        return ip;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public int getAuthorid()
    {
        return authorid;
    }

    public void setAuthorid(int authorid)
    {
        this.authorid = authorid;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
    
    
    
    public int getClass_id()
    {
        return class_id;
    }

    public int getAlbum_id()
    {
        return album_id;
    }

    public void setClass_id(int class_id)
    {
        this.class_id = class_id;
    }

    public void setAlbum_id(int album_id)
    {
        this.album_id = album_id;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }
    
    /**
     * Returns the field itself, so changes to the returned list change this object. After
     * setImgs(null) it returns null.
     */
    public List<Map<String, String>> getImgs()
    {
        return imgs;
    }

    public List<Map<String, String>> getMember_ids()
    {
        return member_ids;
    }

    /**
     * Replaces the list reference without making a copy, so later changes to the caller's list
     * show up here. A null argument is stored as null.
     */
    public void setImgs(List<Map<String, String>> imgs)
    {
        this.imgs = imgs;
    }

    public void setMember_ids(List<Map<String, String>> member_ids)
    {
        this.member_ids = member_ids;
    }
    
    public String getReply_name()
    {
        return reply_name;
    }

    public void setReply_name(String reply_name)
    {
        this.reply_name = reply_name;
    }

    public String getUser_name()
    {
        return user_name;
    }

    public void setUser_name(String user_name)
    {
        this.user_name = user_name;
    }

    public int getPage()
    {
        return page;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public int getReply_id()
    {
        return reply_id;
    }

    public int getReply_is_teacher()
    {
        return reply_is_teacher;
    }

    public void setReply_is_teacher(int reply_is_teacher)
    {
        this.reply_is_teacher = reply_is_teacher;
    }

    public void setReply_id(int reply_id)
    {
        this.reply_id = reply_id;
    }

    public String getVideo()
    {
        return video;
    }

    public void setVideo(String video)
    {
        this.video = video;
    }

    public String getVideoFlag()
    {
        return videoFlag;
    }

    public void setVideoFlag(String videoFlag)
    {
        this.videoFlag = videoFlag;
    }

    public String getNoPhotoFlag()
    {
        return noPhotoFlag;
    }

    public void setNoPhotoFlag(String noPhotoFlag)
    {
        this.noPhotoFlag = noPhotoFlag;
    }

    /**
     * Returns the live list, just like getImgs; setsChosenLocalImageInfoList swaps the reference
     * the same way setImgs does.
     */
    public List<LocalImageInfo> getsChosenLocalImageInfoList()
    {
        return sChosenLocalImageInfoList;
    }

    public void setsChosenLocalImageInfoList(List<LocalImageInfo> sChosenLocalImageInfoList)
    {
        this.sChosenLocalImageInfoList = sChosenLocalImageInfoList;
    }

    public String getFlag()
    {
        return flag;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getTempVideoPicPath()
    {
        return tempVideoPicPath;
    }

    public void setTempVideoPicPath(String tempVideoPicPath)
    {
        this.tempVideoPicPath = tempVideoPicPath;
    }

    public String getVideoOrPicType()
    {
        return videoOrPicType;
    }

    public void setVideoOrPicType(String videoOrPicType)
    {
        this.videoOrPicType = videoOrPicType;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean isEqual = false;
        if (object == this)
        {
            isEqual = true;
        }
        else if (object instanceof ClassDynamicInfoRo)
        {
            ClassDynamicInfoRo albumInfoRo = (ClassDynamicInfoRo)object;
            // Only uid decides equality, so fields such as tid or message are ignored, and a null
            // uid on this side never matches another object. Example: two instances with uid "7"
            // and different messages are equal.
            if (uid != null && uid.equals(albumInfoRo.uid))
            {
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: it hashes uid and returns 0 when uid is null, which causes no
        // clash because such an instance equals only itself.
        return uid == null ? 0 : uid.hashCode();
    }
}
