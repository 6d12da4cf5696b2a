/*
 * TextView that draws a pie chart beneath its text. onDraw fits a circle into the padded content
 * area, paints a gray disc, adds a sector for the progress, and then lets TextView draw the
 * centered text. setMax and setProgress store their value and invalidate so the view redraws.
 */
package com.ixvilia.okhttputils_demo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 饼状进度: 按 progress/max 画出扇形, 文字 (setText) 居中显示在上面.
 */
public class ProgressPieView extends TextView {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mMax = 100;
    private int mProgress;

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mBackgroundPaint.setColor(Color.LTGRAY);
        mProgressPaint.setColor(Color.rgb(0x26, 0xA6, 0x9A));
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle uses the smaller side and is centered. For example, a 200 x 100 content area
        // gives a 100 px circle starting 50 px in from the left.
        float size = Math.min(w, h);
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        mOval.set(left, top, left + size, top + size);
        canvas.drawOval(mOval, mBackgroundPaint);
        // Skipped when max is 0 or less, which avoids dividing by zero.
        if (mMax > 0) {
            // Starts at the top (-90 degrees) and sweeps clockwise. Progress 25 of 100 gives 90
            // degrees, and progress above max is capped at a full circle.
            canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, true, mProgressPaint);
        }
        // Called last so the text lands on top of the pie.
        super.onDraw(canvas);
    }
}
