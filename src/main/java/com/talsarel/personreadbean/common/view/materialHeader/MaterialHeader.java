package com.talsarel.personreadbean.common.view.materialHeader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新（PtrFrameLayout）的 Material 风格头部：即 ultra-ptr 自带的 MaterialHeader（转圈的进度环）。
 */
public class MaterialHeader extends in.srain.cube.views.ptr.header.MaterialHeader {

	public MaterialHeader(Context context) {
		super(context);
	}

	public MaterialHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
