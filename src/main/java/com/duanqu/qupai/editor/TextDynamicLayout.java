/*
 * Builds a StaticLayout for sticker text, clamping the wrap width so it is never negative.
 */
package com.duanqu.qupai.editor;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextDynamicLayout {

    public static StaticLayout generateStaticLayout(CharSequence text, TextPaint paint, int width,
            Layout.Alignment alignment, float spacingMult, float spacingAdd, boolean includePad) {
        // A negative width, for example -5, becomes 0, because StaticLayout rejects negative
        // widths.
        return new StaticLayout(text, paint, Math.max(width, 0), alignment, spacingMult, spacingAdd, includePad);
    }
}
