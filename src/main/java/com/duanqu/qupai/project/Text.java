/*
 * Text sticker data read from a draft's JSON: font id, text, fill and stroke colors, and an
 * alignment code that is mapped to an Android Layout.Alignment.
 */
package com.duanqu.qupai.project;

import android.text.Layout;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 文字贴纸: 文字, 字体, 颜色与对齐方式 (textAlignment: 0 左, 1 居中, 2 右).
 */
public class Text {

    @JsonProperty
    public long fontId;

    @JsonProperty
    public String text;

    @JsonProperty
    public int textColor;

    @JsonProperty
    public int textStrokeColor;

    @JsonProperty
    public int textAlignment;

    public Layout.Alignment getTextAlignment() {
        // Any value other than 1 or 2, including 0 and out-of-range codes, falls back to
        // ALIGN_NORMAL.
        switch (textAlignment) {
            case 1:
                return Layout.Alignment.ALIGN_CENTER;
            case 2:
                // ALIGN_OPPOSITE puts left-to-right text on the right.
                return Layout.Alignment.ALIGN_OPPOSITE;
            default:
                return Layout.Alignment.ALIGN_NORMAL;
        }
    }
}
