/*
 * Abstract base for a gallery picture. Subclasses must supply full-size and thumbnail network
 * URLs, a voice URL and a settable tag object. It is Serializable with serialVersionUID fixed at
 * 1.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 相册图片解析驱动
 * 
 *
 */
public abstract class InterGalleryPicture implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract String getPicNetUrl();

	public abstract String getThumbnailNetUrl();
	
	public abstract Object getTag();

	public abstract void setTag(Object tag);
	
	public abstract String getVoiceUrl();
	
	
}
