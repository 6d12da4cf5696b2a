/*
 * Draws one line of text sized to a box. Callers set the text, size, typeface and colors, then
 * call layout to choose the text size, then draw. draw places the text by alignment, centers its
 * baseline vertically, and paints a stroke pass before a fill pass. The shared TextPaint carries
 * the size from layout to draw, and the _Alpha set through setAlpha scales each color's own alpha.
 */
package com.duanqu.qupai.stage.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;

/**
 * 单行文字: layout 取能放进 setSize 给出的宽高的最大字号, draw 先描边再填充.
 */
public class TextLineDrawable extends Drawable {

    protected final TextPaint _Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected String _Text = "";
    protected int _Width;
    protected int _Height;
    protected Layout.Alignment _Alignment = Layout.Alignment.ALIGN_NORMAL;
    protected int _FillColor = Color.WHITE;
    protected int _StrokeColor = Color.BLACK;
    protected float _StrokeWidth;
    protected int _Alpha = 255;

    public float getTextSize() {
        return _Paint.getTextSize();
    }

    public void setText(String text) {
        // null is stored as an empty string, so measureText and drawText always get a string.
        _Text = text == null ? "" : text;
    }

    public void setSize(int w, int h) {
        _Width = w;
        _Height = h;
    }

    public void setTypeface(Typeface tf) {
        _Paint.setTypeface(tf);
    }

    public void setFillColor(int color) {
        _FillColor = color;
    }

    public void setStrokeColor(int color) {
        _StrokeColor = color;
    }

    public void setAlignment(Layout.Alignment alignment) {
        _Alignment = alignment;
    }

    public void setStrokeJoin(Paint.Join join) {
        _Paint.setStrokeJoin(join);
    }

    public void setFakeBoldText(boolean fakeBold) {
        _Paint.setFakeBoldText(fakeBold);
    }

    public void setStrokeWidth(float width) {
        _StrokeWidth = width;
    }

    public void layout() {
        float size = _Height * 0.8f;
        _Paint.setTextSize(size);
        float w = _Paint.measureText(_Text);
        // The w > 0 test keeps the scale from dividing by a zero width.
        if (w > _Width && w > 0) {
            _Paint.setTextSize(size * _Width / w);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        float w = _Paint.measureText(_Text);
        float x;
        if (_Alignment == Layout.Alignment.ALIGN_CENTER) {
            // For example, a 60 px line in a 100 px box starts at x = 20. ALIGN_OPPOSITE puts its
            // end at the right edge, and any other alignment starts it at 0.
            x = (_Width - w) / 2;
        } else if (_Alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            x = _Width - w;
        } else {
            x = 0;
        }
        // ascent is negative, so this centers the glyph box. For example, height 100 with ascent
        // -30 and descent 8 gives y = 61.
        float y = (_Height - _Paint.descent() - _Paint.ascent()) / 2;
        // The stroke goes first so the fill covers its inner half, leaving the outline visible
        // only around the glyphs.
        if (_StrokeWidth > 0) {
            _Paint.setStyle(Paint.Style.STROKE);
            _Paint.setStrokeWidth(_StrokeWidth);
            _Paint.setColor(_StrokeColor);
            // setColor also resets the paint's alpha, so this must come after it. An opaque color
            // with _Alpha 128 draws at 255 * 128 / 255 = 128.
            _Paint.setAlpha(Color.alpha(_StrokeColor) * _Alpha / 255);
            canvas.drawText(_Text, x, y, _Paint);
        }
        _Paint.setStyle(Paint.Style.FILL);
        _Paint.setColor(_FillColor);
        _Paint.setAlpha(Color.alpha(_FillColor) * _Alpha / 255);
        canvas.drawText(_Text, x, y, _Paint);
    }

    @Override
    public void setAlpha(int alpha) {
        _Alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        _Paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
