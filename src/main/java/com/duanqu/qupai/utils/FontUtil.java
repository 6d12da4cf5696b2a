/*
 * Inflates a layout. With a non-null root, LayoutInflater attaches the view and returns root
 * rather than the new view.
 */
package com.duanqu.qupai.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class FontUtil {

    /**
     * 加载布局; 本工程没有附带录制界面的字体文件, 界面沿用系统字体.
     */
    public static View applyFontByInflate(Activity activity, int layout, ViewGroup root) {
        return activity.getLayoutInflater().inflate(layout, root);
    }
}
