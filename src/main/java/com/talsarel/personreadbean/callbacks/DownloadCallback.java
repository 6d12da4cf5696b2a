package com.talsarel.personreadbean.callbacks;

import com.talsarel.personreadbean.adapter.ViewHolder;
import com.talsarel.personreadbean.common.pojo.DownloadFileInfo;

/**
 * 下载回调接口
 */
public interface DownloadCallback {

	/**
	 * 准备下载
	 */
	public void onStart( DownloadFileInfo fileInfo,ViewHolder mHolder);
	
	/**
	 * 下载进度更新回调
	 */
	public void onLoading(DownloadFileInfo fileInfo,ViewHolder mHolder);
	
	/**
	 * 创建文件失败
	 * @param fileInfo
	 * @param mHolder
	 */
	public void onCreateFileFailed(DownloadFileInfo fileInfo,ViewHolder mHolder);
	
	/**
	 * 下载成功
	 */
	public void onSuccess(DownloadFileInfo fileInfo,ViewHolder mHolder);
	
	/**
	 * 下载失败
	 */
	public void onFailure( DownloadFileInfo fileInfo,Exception e,ViewHolder mHolder);
	
}
