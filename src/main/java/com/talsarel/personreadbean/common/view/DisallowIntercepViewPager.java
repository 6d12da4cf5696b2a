/*
 * ViewPager for swiping between images. When it has more than one page, it stops parent views from
 * intercepting its touches. A press that ends less than 5 pixels from where it began counts as a
 * tap and is sent to an optional OnSingleTouchListener.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片左右滑动的ViewPage
 */
public class DisallowIntercepViewPager extends ViewPager {
    /**
     * Position of the last ACTION_DOWN, compared with the up position to tell a tap from a swipe.
     */
    PointF downPoint = new PointF();
    OnSingleTouchListener onSingleTouchListener;

    public DisallowIntercepViewPager(Context context) {
        super(context);
    }

    public DisallowIntercepViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        switch (evt.getAction()){
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();
                if(getChildCount() > 1){
                    // With only one child, the parent may still intercept the gesture, so an outer
                    // scroll container keeps working.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                float deltaX = evt.getX() - downPoint.x;
                float deltaY = evt.getY() - downPoint.y;
                float length = PointF.length(deltaX,deltaY);
                // Straight-line distance in pixels. For example, dx = 3 and dy = 3 gives about
                // 4.24, which counts as a tap. A tap returns true without passing ACTION_UP to
                // ViewPager.
                if(length < 5){
                    onSingleTouch(this);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(getChildCount() > 1){
                    // Asked again on every move while more than one page exists.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        return super.onTouchEvent(evt);
    }


    public interface OnSingleTouchListener{
        void onSingleTouch(View v);
    }

    public void onSingleTouch(View v){
        if(onSingleTouchListener != null){
            onSingleTouchListener.onSingleTouch(v);
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }
}
