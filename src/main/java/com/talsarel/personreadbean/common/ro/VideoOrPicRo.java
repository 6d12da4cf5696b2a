/*
 * Describes one media item with a cover image path, a video path, a string flag and an in-memory
 * Android Bitmap. Each value is stored and returned as given through its own getter and setter.
 */
package com.talsarel.personreadbean.common.ro;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 视频或者图片
 */
public class VideoOrPicRo implements Serializable
{
    private String imgPath; // 封面路径
    
    private String videoPath; // 视频路径
    
    private String flag; // 标识

    /**
     * Holds the Bitmap object itself; setBitmap assigns the reference and getBitmap returns that
     * same object.
     */
    private Bitmap bitmap; // 图片

    public String getImgPath()
    {
        return imgPath;
    }

    public String getFlag()
    {
        return flag;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setImgPath(String imgPath)
    {
        this.imgPath = imgPath;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public String getVideoPath()
    {
        return videoPath;
    }

    public void setVideoPath(String videoPath)
    {
        this.videoPath = videoPath;
    }
    

}
