/*
 * Tracks one file download: its source address, save directory and file name, the total size, how
 * many bytes have arrived, a progress value and a status text. Address, directory and name have
 * getters only, so they are populated field by field elsewhere; the two size counters, progress
 * and status are changed through setters.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 下载文件的信息和进度
 */
public class DownloadFileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String downloadUrl;

	private String fileSavePath;// 保存目录

	private String fileName;

	private long fileLength;// 文件大小

	private long hasDownloadSize;// 已下载大小

	private long progress;// 下载百分比

	private String fileDownStatus;// 下载状态文字

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getHasDownloadSize() {
		return hasDownloadSize;
	}

	public void setHasDownloadSize(long hasDownloadSize) {
		this.hasDownloadSize = hasDownloadSize;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setFileDownStatus(String fileDownStatus) {
		this.fileDownStatus = fileDownStatus;
	}
}
