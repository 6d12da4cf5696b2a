/*
 * Groups two string flags, netPicFlag and mileFlag, with a cover image path and an Android Bitmap.
 * Each value is kept in its own field with a plain getter and setter.
 */
package com.talsarel.personreadbean.common.ro;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 视频配置ro
 */
public class VideoParmRo implements Serializable
{
    /**
     * Both flags are Strings with no default, so they read null until set.
     */
    private String netPicFlag; // 网络图片标识
    
    private String mileFlag; // 时长单位标识

    private String imgPath; // 封面路径

    /**
     * Stores the Bitmap reference as passed; getBitmap returns that same object.
     */
    private Bitmap bitmap; // 图片

    public String getNetPicFlag()
    {
        return netPicFlag;
    }

    public void setNetPicFlag(String netPicFlag)
    {
        this.netPicFlag = netPicFlag;
    }

    public String getMileFlag()
    {
        return mileFlag;
    }

    public String getImgPath()
    {
        return imgPath;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setMileFlag(String mileFlag)
    {
        this.mileFlag = mileFlag;
    }

    public void setImgPath(String imgPath)
    {
        this.imgPath = imgPath;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }


}
