/*
 * Draws an animated three-slice pie chart with a legend. setHumidity stores values in static
 * arrays shared by every instance: humidity holds slice angles in degrees and testHumidity the raw
 * values shown in the legend. setParm supplies the pie's bounding box and the legend's anchor and
 * must be called before drawing. Each onDraw grows the slices by a step and calls invalidate, so
 * the view keeps redrawing.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PinChart extends View {
    //<--绘制饼状图相关变量开始-->
    public static float[] humidity = {120, 120, 120};
    public static float[] testHumidity = {120, 120, 120};
    private static final float SWEEP_INC = 1;
    //<--绘制饼状图相关变量结束-->

    static Canvas c;
    //<--绘制饼状图相关变量开始-->
    /**
     * 画笔
     */
    private Paint mPaints[];
    private int left, top, right, botton;
    private int otherRight, otherBotton;
    /**
     * Current drawn angle of each slice; it grows by SWEEP_INC per draw until it reaches that
     * slice's angle in humidity.
     */
    float[] mSweep = new float[]{0f, 0f, 0f};
    /**
     * 大圆
     */
    private RectF mBigOval;
    //<--绘制饼状图相关变量结束-->
    private Paint mTextPaint;

    public PinChart(Context context) {
        super(context);
    }

    public PinChart(Context context, AttributeSet atr) {
        super(context, atr);
    }

    public void setParm(int left, int top, int right, int botton,int otherRight,int otherBotton) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.botton = botton;
        this.otherRight=otherRight;
        this.otherBotton=otherBotton;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        //<--绘制饼状图相关代码开始-->
        mPaints = new Paint[humidity.length];
        for (int i = 0; i < humidity.length; i++) {
            mPaints[i] = new Paint();
            mPaints[i].setAntiAlias(true);
            mPaints[i].setStyle(Paint.Style.FILL);
            mPaints[i].setColor(0x880FF000 + 0x019E8860 * i);
        }
        mBigOval = new RectF(left, top, right, botton);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(30);
        if (testHumidity != null && testHumidity.length > 0) {
            // The total adds only the first three raw values, matching the three legend rows.
            int allCount = (int) (testHumidity[0] + testHumidity[1] + testHumidity[2]);
            canvas.drawText("共:" + allCount + " 项", otherRight + 40, otherBotton + 40, mTextPaint);
            // Each slice starts where the previous slice's full angle ends, so slices sit in their
            // final place while they grow.
            float start = 0f;
            for (int i = 0; i < humidity.length; i++) {
                if (mSweep[i] > humidity[i]) {
                    mSweep[i] = humidity[i];
                }
                canvas.drawArc(mBigOval, start, mSweep[i], true, mPaints[i]);
                start += humidity[i];
                if (mSweep[i] < humidity[i]) {
                    // One degree per draw, so a 180-degree slice needs 180 draws to fill.
                    mSweep[i] += SWEEP_INC;
                }
                // Legend rows are 30 pixels apart: a 30-pixel colour square at otherRight, with
                // its label 40 pixels to the right.
                canvas.drawRect(new RectF(otherRight, otherBotton + 40 + i * 30, otherRight + 30, otherBotton + 70 + i * 30), mPaints[i]);
                if (i == 0)
                    canvas.drawText("发展中:" + (int) testHumidity[i] + " 项", otherRight + 40, otherBotton + 70 + i * 30, mTextPaint);
                if (i == 1)
                    canvas.drawText("待发展:" + (int) testHumidity[i] + " 项", otherRight + 40, otherBotton + 70 + i * 30, mTextPaint);
                if (i == 2)
                    canvas.drawText("较熟练:" + (int) testHumidity[i] + " 项", otherRight + 40, otherBotton + 70 + i * 30, mTextPaint);
            }
            // Requesting a redraw from inside onDraw keeps draws coming for as long as the view is
            // shown, even after every slice is full.
            invalidate();
        }
        //<--绘制饼状图相关代码结束-->
    }

    //<--绘制饼状图相关代码开始-->
    public static float[] getHumidity() {
        return humidity;
    }

    /**
     * Treats each input as a percentage: 50, 30 and 20 become 180, 108 and 72 degrees. It writes
     * into the three-element static arrays, so more than three values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void setHumidity(float[] humidity) {
        for (int i = 0; i < humidity.length; i++) {
            PinChart.humidity[i] = humidity[i] / 100 * 360;
            PinChart.testHumidity[i] = humidity[i];
        }
    }

    //<--绘制饼状图相关代码结束-->
}
