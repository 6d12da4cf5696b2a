/*
 * A callback pair for an upload: one method receives the parameter entity, the other receives a
 * result string.
 */
package com.talsarel.personreadbean.asyncTask.interf;

import com.talsarel.personreadbean.asyncTask.entiry.ParmsEntity;

public interface OtherUploadTaskListener {
    void uploadResult(ParmsEntity parms);

    void uploadFileOperateResult(final String result);
}
