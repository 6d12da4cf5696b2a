/*
 * Multi-line version of TextLineDrawable. layout binary-searches for the largest text size whose
 * wrapped StaticLayout fits the box height. draw centers that layout vertically, then strokes and
 * fills it.
 */
package com.duanqu.qupai.stage.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.StaticLayout;

import com.duanqu.qupai.editor.TextDynamicLayout;

/**
 * 多行文字框: layout 取排版后高度不超过框高的最大字号.
 */
public class TextBoxDrawable extends TextLineDrawable {

    private StaticLayout _Layout;

    public float getTextSize() {
        return _Paint.getTextSize();
    }

    @Override
    public void layout() {
        // The search runs from 1 up to the box height. For a 100 px box it starts at 1 and 100 and
        // halves the gap about eight times, until the gap is at most 0.5.
        float low = 1, high = Math.max(_Height, 1);
        while (high - low > 0.5f) {
            float mid = (low + high) / 2;
            _Paint.setTextSize(mid);
            if (makeLayout().getHeight() <= _Height) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // low, not mid, is applied, so the final size is the last one found to fit, or 1 when none
        // did.
        _Paint.setTextSize(low);
        _Layout = makeLayout();
    }

    private StaticLayout makeLayout() {
        return TextDynamicLayout.generateStaticLayout(_Text, _Paint, _Width, _Alignment, 1.0f, 0.0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        final int save_count = canvas.save();
        // layout must run before draw, since draw uses _Layout. The offset centers the text block,
        // for example (100 - 60) / 2 = 20 px down.
        canvas.translate(0, (_Height - _Layout.getHeight()) / 2f);
        if (_StrokeWidth > 0) {
            _Paint.setStyle(Paint.Style.STROKE);
            _Paint.setStrokeWidth(_StrokeWidth);
            _Paint.setColor(_StrokeColor);
            _Paint.setAlpha(Color.alpha(_StrokeColor) * _Alpha / 255);
            _Layout.draw(canvas);
        }
        _Paint.setStyle(Paint.Style.FILL);
        _Paint.setColor(_FillColor);
        _Paint.setAlpha(Color.alpha(_FillColor) * _Alpha / 255);
        _Layout.draw(canvas);
        canvas.restoreToCount(save_count);
    }
}
