/*
 * Callback told the record id after a recording upload succeeds.
 */
package com.talsarel.personreadbean.callbacks;

public interface UploadRecordCallback {
	
	/**
	 * 上传录音成功
	 */
	public void onSuccess(int recordId);
	
}
