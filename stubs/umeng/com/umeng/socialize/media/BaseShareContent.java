/*
 * Part of the stand-in for the Umeng share SDK (com.umeng.socialize): what every platform's share
 * content holds (title, text, image, link).
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent extends UMediaObject {
	private String mTitle;
	private String mShareContent;
	private UMImage mShareImage;
	private String mTargetUrl;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mTitle + ", " + mShareContent + ", " + mShareImage + ", "
				+ mTargetUrl + "]";
	}
}
