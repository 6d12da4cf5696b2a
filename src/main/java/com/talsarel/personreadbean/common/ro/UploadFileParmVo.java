/*
 * Bundles a user id, a json-lib JSONObject of file settings and a list of file paths. The bean
 * only stores references: it neither copies the list nor reads the JSON.
 */
package com.talsarel.personreadbean.common.ro;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * 上传文件参数配置信息
 */
public class UploadFileParmVo
{
    /** 用户id */
    private String uid;
    /** 文件参数配置 */
    private JSONObject json;
    /** 文件路径集合 */
    private List<String> pathFileList;
    
    public String getUid()
    {
        return uid;
    }
    
    public JSONObject getJson()
    {
        return json;
    }
    
    public List<String> getPathFileList()
    {
        return pathFileList;
    }
    
    public void setUid(String uid)
    {
        this.uid = uid;
    }
    
    public void setJson(JSONObject json)
    {
        this.json = json;
    }
    
    /**
     * Keeps the caller's list, so later changes to it are seen through getPathFileList.
     */
    public void setPathFileList(List<String> pathFileList)
    {
        this.pathFileList = pathFileList;
    }
}
