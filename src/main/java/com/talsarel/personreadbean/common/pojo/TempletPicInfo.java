/*
 * Declares no fields or methods beyond its serialization version of 1.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 成长模板中头像位置的信息（DataJsonInfo.coor 的元素）
 */
public class TempletPicInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
