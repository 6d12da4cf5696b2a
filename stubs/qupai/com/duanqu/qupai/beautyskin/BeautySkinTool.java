/*
 * Stand-in for the recorder's OpenGL beauty filter (com.duanqu.qupai.beautyskin.BeautySkinTool):
 * maps the beauty setting to one of the 7 levels (beauty_qupai_1..7) and a blur radius.
 */
package com.duanqu.qupai.beautyskin;

public class BeautySkinTool {

    public static int getBeautyLevel(int value) {
        return Math.max(1, Math.min(7, value));
    }

    public static int getBeautyRadius(int value) {
        return getBeautyLevel(value) + 1;
    }
}
