/*
 * Declares no fields; only its serialization version is fixed.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 班级相册动态
 */
public class DynamicClassAlbumRo implements Serializable {

	private static final long serialVersionUID = 1L;
}
