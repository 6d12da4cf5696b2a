/*
 * A ListView that decides in onInterceptTouchEvent whether to take a touch from its children.
 * YScrollDetector intercepts only when a scroll step is mostly vertical, and it reports each
 * decision to the listener set through setOnScrollListener.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class NestHorizontalListView extends ListView {

    private OnScrollListener onScrollListener;

    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }
    /**
     * Overload taking this class's own OnScrollListener; the listener is kept here and not passed
     * to ListView's scroll handling.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

  

	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	public NestHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}
		
	public NestHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		setFadingEdgeLength(0);
	}



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass still sees the event so its state stays current, but its return value is
        // replaced by the detector's.
        super.onInterceptTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev);
    }

    // Return false if we're scrolling in the x direction
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        // Intercepts when vertical travel is more than twice the horizontal: distanceY 9 and
	        // distanceX 3 give 3, so the listener gets true and the list takes the gesture. A zero
	        // distanceX yields infinity and intercepts, unless both are zero, which yields NaN and
	        // does not.
	        if(Math.abs(distanceY) / Math.abs(distanceX)>2 ){
                if (onScrollListener != null) {
                    onScrollListener.onScroll(true);
                }
                return true;
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(false);
            }
	        return false;
	    }
	}



    public interface OnScrollListener{
        public void onScroll(boolean isHorizontal);
    }


}
