package com.talsarel.personreadbean.asyncTask.interf;

import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;

/**
 * 上传文件的回调
 */
public interface UploadFileMoreTaskListener {
    /**
     * 上传回调
     */
    public void uploadResult(ParmsEntity parms);

    /**
     * 上传文件操作结果回调
     */
    public void uploadFileOperateResult(final String fileId, final String result);
}
