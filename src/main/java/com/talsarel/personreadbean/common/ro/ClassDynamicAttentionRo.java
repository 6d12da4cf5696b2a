/*
 * Declares no fields; only its serialization version is fixed.
 */
package com.talsarel.personreadbean.common.ro;

import java.io.Serializable;

/**
 * 班级圈动态的提醒对象（ClassDynamicShowInfoRo.attention 的元素）
 */
public class ClassDynamicAttentionRo implements Serializable {

	private static final long serialVersionUID = 1L;
}
