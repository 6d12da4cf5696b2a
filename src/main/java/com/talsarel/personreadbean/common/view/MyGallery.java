/*
 * A Gallery whose selected item can hold a zoomable MyImageView. A touch listener set in the
 * constructor handles two-finger pinch zoom and, on release, snaps an image that fits inside the
 * screen to the full screen width. onScroll pans an image larger than the screen and hands the
 * gesture to the gallery only at the image's edges, while onFling turns any fling into a single
 * step to the neighbouring item. The image is always found by R.id.imageView inside the selected
 * item. The screen size is read once, with size[0] used as width and size[1] as height.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.OtherUtil;

public class MyGallery extends Gallery implements GestureDetector.OnGestureListener {
    private final String TAG = "MyGallery";
    private MyImageView imageView;
    /**
     * Public flag that is false while a finger is down or moving and true again after release.
     */
    public boolean loadProgress = true;
    private Context c;
    private int[] size;


    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;
        size = OtherUtil.getDisplay(c);
        this.setOnTouchListener(new View.OnTouchListener() {

            // Finger distance at the start of a pinch; 0 means no reference yet, so the next
            // two-finger move records it.
            float baseValue;
            // Scale captured on ACTION_DOWN; each pinch step zooms relative to it, not to the
            // previous step.
            float originalScale;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = MyGallery.this.getSelectedView();
                if (view != null) {
                    view = view.findViewById(R.id.imageView);
                    if (view != null && view instanceof MyImageView) {
                        imageView = (MyImageView) view;
                        // The action is not masked here, so a second finger's pointer-down and
                        // pointer-up actions match no case.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (imageView.image != null) {
                                    originalScale = imageView.getScale();
                                    baseValue = 0;
                                }
                                loadProgress = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                loadProgress = true;
                                if (imageView.image != null) {
                                    float realWidth = imageView.getScale() * imageView.getImageWidth();
                                    float realHeigth = imageView.getScale() * imageView.getImageHeight();
                                    // The image is snapped only when its scaled size fits the
                                    // screen in both directions. For example, a 540-pixel-wide
                                    // image at scale 1 on a 1080-pixel-wide screen gets scale 2.0,
                                    // zoomed about the screen centre.
                                    if ((int) realWidth <= size[0] && (int) realHeigth <= size[1]) {
                                        float scale = (float) size[0] / (float) imageView.getImageWidth();
                                        imageView.zoomTo(scale, size[0] / 2, size[1] / 2);
                                        Log.e(TAG, "ACTION_UP=====================>>>>>>>>>>>>>>>>>>>>>宽度充满");
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                loadProgress = false;
                                if (imageView.image != null && event.getPointerCount() == 2) {
                                    float x = event.getX(0) - event.getX(1);
                                    float y = event.getY(0) - event.getY(1);
                                    float value = (float) Math.sqrt(x * x + y * y);// 计算二点位置
                                    // The first two-finger move only sets the reference distance,
                                    // so zooming starts from the second move.
                                    if (baseValue == 0) {
                                        baseValue = value;
                                    } else {
                                        // Fingers 200 pixels apart at the reference and 300 pixels
                                        // apart now give a factor of 1.5, applied to
                                        // originalScale.
                                        float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
                                        // Since x is the first pointer's X minus the second's,
                                        // getX(1)+x equals getX(0), so the zoom centre is the
                                        // first pointer.
                                        imageView.zoomTo(originalScale * scale, event.getX(1) + x, event.getY(1) + y);
                                    }
                                }
                                break;
                        }
                        // Returning false lets the Gallery still process every touch itself.
                        return false;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //e1： 第1个ACTION_DOWN MotionEvent
        //e2： 最后一个ACTION_MOVE MotionEvent
        Log.e(TAG, "onScroll......");


        View view = this.getSelectedView();
        if (view == null) {
            return false;
        }
        view = view.findViewById(R.id.imageView);
        if (view != null && view instanceof MyImageView) {
            imageView = (MyImageView) view;
            // 缩放时获取xy轴偏移量
            float[] v = new float[9];
            Matrix m = imageView.getImageMatrix();
            m.getValues(v);

            /**
             * 重要属性解释：
             * v[0]=scalex :xy轴缩放倍数
             * v[2]= transx：x轴偏移
             * v[5]=transy：y轴偏移
             */
            float realWidth = imageView.getScale() * imageView.getImageWidth();
            float realHeigth = imageView.getScale() * imageView.getImageHeight();

            Log.e(TAG, "real width: " + realWidth + "real heigth:" + realHeigth);

            // If the scaled image fits the screen width, the gallery scrolls between items as
            // usual; panning happens only when the image overflows the width.
            if ((int) realWidth <= size[0]) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            if ((int) realHeigth <= size[1]) {
                distanceY = 0;
            }
            // v[2] is the matrix x translation, so left and right are the image's edges in view
            // coordinates.
            float left = v[2];
            float right = left + realWidth;

            Rect r = new Rect();
            imageView.getGlobalVisibleRect(r);
            // A positive distanceX means the finger moves left. The gallery takes over while the
            // item view is not flush with the screen's left edge, or once the image's right edge
            // is inside the screen; otherwise the image itself is shifted.
            if (distanceX > 0) { //Scroll left 手指向左滑
                if (r.left > 0) { //最左侧当前图area整个X轴右移
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                if (right < size[0]) {  //图像最右侧在画面左侧
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                imageView.postTranslate(-distanceX, -distanceY);
            } else if (distanceX < 0) { //Scroll right  手指向右滑
                // Mirror case for a rightward move: the gallery scrolls while the item's right
                // side falls short of the screen edge, or once the image's left edge has moved
                // into the screen.
                if (r.right < size[0]) {//最右侧当前图area整个X轴左移
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                if (left > 0) {//图像最左侧在画面右侧
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                imageView.postTranslate(-distanceX, -distanceY);
            }
        }
        // A panned step, or one with zero distanceX, returns false without passing the event to
        // Gallery.
        return false;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Replaces Gallery's momentum fling with one DPAD key step, so a fling moves exactly one
        // item. A finger ending right of where it started sends DPAD_LEFT, otherwise DPAD_RIGHT,
        // and the fling is always reported as handled.
        int keyCode;
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

}
