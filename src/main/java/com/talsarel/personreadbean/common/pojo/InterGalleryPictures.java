/*
 * Generic contract for a gallery: a list of pictures of type T plus a text description, kept
 * Serializable.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 相册驱动
 * 
 *
 * @param <T>
 */
public interface InterGalleryPictures<T> extends Serializable {
	/**
	 * In an interface this is implicitly public static final, a shared constant rather than a
	 * per-class serial id.
	 */
	long serialVersionUID = 1L;

	public List<T> getPictureList();

	public String getDescription();
}
