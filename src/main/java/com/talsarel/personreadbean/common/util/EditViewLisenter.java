/*
 * Adds nothing to EditWather; it only passes the edit box to it.
 */
package com.talsarel.personreadbean.common.util;

import android.widget.EditText;

/**
 * 评论输入框：去掉输入的表情等特殊字符（同 EditWather）
 */
public class EditViewLisenter extends EditWather {

	public EditViewLisenter(EditText editText) {
		super(editText);
	}
}
