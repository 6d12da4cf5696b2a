/*
 * A RoundImageView subclass that adds only the two-argument constructor used when inflating from
 * XML.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，画法同 RoundImageView。
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
