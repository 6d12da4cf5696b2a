/*
 * Shows one movable sticker, either a supplied bitmap or text rendered into a bitmap, inside a
 * parent FrameLayout, and lets the user drag, pinch-zoom, rotate or delete it. Three matrices
 * cooperate: savedMatrix is snapshotted when a gesture starts, matrix1 receives the candidate
 * transform on every move, and matrix is what onDraw paints, copied from matrix1 once the
 * candidate passes the size check. The corner fields x1..y4 hold the bitmap's four corners in view
 * coordinates; the check methods refresh them, and hit-testing, the hot icons, the outline and the
 * template-unit getters all read them. Lifting a finger folds the gesture's angle into mRotation
 * and snaps back to savedMatrix when the sticker no longer covers the rect region.
 */
package com.talsarel.personreadbean.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.DecoTextInfo;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.TextDeoUtil;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.index.grow.ChartViewListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Custom view whose drawn content is sourceBit transformed by matrix; touches are handled here and
 * also forwarded to a GestureDetector that reports long press, down, tap and double tap to a
 * ChartViewListener.
 */
public class TextDecorateImageView extends ImageView {
    private static final String TAG = "MyChartLetImageView";
    private static final int TO_FRONT_MSG = 10000;
    private static final int DELETE_VIEW_MSG = 10001;
    /**
     * Touch modes: NONE when idle, DRAG for one finger on the body, ZOOM for two fingers,
     * REMOVE_PIC for the delete icon, ZOOM_HOT_ROTATION for one finger on the corner-4 rotate
     * icon.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int REMOVE_PIC = 3;
    private static final int ZOOM_HOT_ROTATION = 4;
    private final int STROKE_WIDTH = 5;

    private Context mContext;

    /**
     * Transform used by onDraw; it only changes by copying from matrix1 or savedMatrix.
     */
    private Matrix matrix;
    /**
     * Candidate transform built on each move from savedMatrix; matrixCheck and isOutOfRange read
     * corners from it.
     */
    private Matrix matrix1 = new Matrix();
    /**
     * Snapshot taken at ACTION_DOWN, at the second finger down and by the button methods; every
     * move recomputes from it, and snap-back restores it.
     */
    private Matrix savedMatrix = new Matrix();

    private PointF start = new PointF();
    private PointF mid = new PointF();

    /**
     * Current touch mode; reset to NONE on ACTION_UP and ACTION_POINTER_UP.
     */
    private int mode = NONE;
    /**
     * Reference distance for scaling: the distance between the two fingers in ZOOM, or from the
     * image centre to corner 4 in ZOOM_HOT_ROTATION.
     */
    private float oldDist = 1f;
    private float oldRotation = 0f;
    private float x_down = 0;
    private float y_down = 0;
    private float x_up = 0;
    private float y_up = 0;

    // / 操作区四个点
    private float x1;
    /**
     * Corner 1 is the bitmap's (0,0), corner 2 is (width,0), corner 3 is (0,height) and corner 4
     * is (width,height), all mapped through a matrix into view coordinates.
     */
    private float x2;
    private float x3;
    private float x4;
    private float y1;
    private float y2;
    private float y3;
    private float y4;

    private int textRectWidth;
    private int textRectHeight;
    /**
     * Static, so all instances share the last bitmap made by getBitmap; recyleRes on any instance
     * recycles it.
     */
    private static Bitmap sBitmap;

    /**
     * Rebuilt on every isOnHotPoint call: index 0 is the delete icon box around corner 1 and index
     * 1 is the rotate icon box around corner 4.
     */
    private ArrayList<RectF> hotAreaList;
    private Bitmap cancelBit;
    private Bitmap matrixBit;
    private Canvas mCanvas;
    private Rect rect;
    private Rect selectedRect;
    private boolean matrixCheck;
    private boolean isInArea;
    private boolean isInHotPoint;

    GestureDetector mGestureDetector;
    private boolean longClickCheckfLAG = true;
    private boolean isShortDistance = false;
    private Boolean isPressBoolean = true;
    private String items[] = { "最前端显示", "删除" }; // 长按事件的列表

    // 被点中的热点序号
    private int whitchHot = -1;
    // 要绘制透明操作区的原始图片
    private Bitmap sourceBit;
    private int cancelBitWidth;
    private int cancelBitHeight;
    private int matrixBitHeight;
    private int matrixBitWidth;
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    private Paint mPaint;

    /**
     * Quarter turns applied through rotation(); it only takes the values 0, 90, 180 and 270 and
     * chooses the corner remapping in isOutOfRange.
     */
    private int currentRotationCount = 0;

    /**
     * When false, onDraw adds the outline and the two hot icons; it starts true, so the frame
     * stays hidden until a setter clears it.
     */
    private Boolean ishide = true;
    private Boolean firstBoolean = true;
    private float widthScreen;
    private float heightScreen;
    /**
     * Angle of the gesture in progress in degrees; setRotation adds it to mRotation and clears it
     * when the finger lifts.
     */
    private float mTempRotation = 0;
    private float mRotation = 0;

    /**
     * View pixels per template unit on each axis; used to turn template sizes and positions into
     * view coordinates and back.
     */
    private float scaleWidth;
    private float scaleHeight;
    private String imageUrl;
    private FrameLayout viewBox;

    // 模板宽度
    private float template_width;
    // 模板高度
    private float template_height;

    private int mColor;
    private String text;
    private Typeface typeface;
    private String font_key;
    private Dialog dialog;
    private int textSize;
    private Paint mTextPaint;
    private int mAlpha = 255;
    /**
     * Alignment code: 2 means centre, 3 means right, and any other value means left.
     */
    private int mTextAlgin = 1;
    private long longPressStartTime;
    private long longPressEndTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private ChartViewListener listener;
    /**
     * When false, onTouchEvent returns false at once, so touches pass to views underneath.
     */
    private Boolean isTouch = true;

    public Boolean getTouch() {
        return isTouch;
    }

    public void setTouch(Boolean isTouch) {
        this.isTouch = isTouch;
    }

    public int getmAlpha() {
        return mAlpha;
    }

    public void setmAlpha(int mAlpha) {
        this.mAlpha = mAlpha;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public void setScaleWidth(float scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
    }

    public Boolean getIshide() {
        return ishide;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public String getFont_key() {
        return font_key;
    }

    public int getmTextAlgin() {
        return mTextAlgin;
    }

    public void setmTextAlgin(int mTextAlgin) {
        this.mTextAlgin = mTextAlgin;
    }

    public void setFont_key(String font_key) {
        this.font_key = font_key;
    }

    public int getmColor() {
        return mColor;
    }

    public void setmColor(int mColor) {
        this.mColor = mColor;
    }

    /**
     * postInvalidate can be called from any thread; setTongBuhide below uses invalidate and so
     * belongs on the UI thread.
     */
    public void setIshide(Boolean ishide) {
        this.ishide = ishide;
        this.postInvalidate();
    }

    public void setTongBuhide(Boolean ishide) {
        this.ishide = ishide;
        this.invalidate();
    }

    public ChartViewListener getListener() {
        return listener;
    }

    public void setListener(ChartViewListener listener) {
        this.listener = listener;
    }

    /**
     * The text, or souBitmap when the text is empty, becomes sourceBit. decoTextInfo supplies
     * colour, font, alpha, alignment and the initial placement. width and height are the template
     * size in template units.
     */
    public TextDecorateImageView(Context context, FrameLayout viewBox,
                                 Bitmap souBitmap, String text, float osWidthScale,
                                 float osHeightScale, float width, float height,
                                 DecoTextInfo decoTextInfo) {
        super(context);
        mContext = context;
        scaleWidth = osWidthScale;
        scaleHeight = osHeightScale;
        this.viewBox = viewBox;
        this.template_width = width;
        this.template_height = height;
        this.text = text;
        // Fixed text size in pixels; it also sets the line spacing and bitmap heights in both text
        // renderers.
        textSize = 55;

        widthScreen = UIUtil.getScreenWidth(context);
        heightScreen = UIUtil.getsScreenHeight(context);

        // 产生绘图涂鸦区域，标记为1,1 代表不拉伸不缩放
        matrix = new Matrix();

        mPaint = new Paint();
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);

        // With no info the text is opaque black, left-aligned, and uses the font that
        // TextFontUtils returns for an empty key.
        if (decoTextInfo == null) {
            // 没有文字配置信息，则使用默认设置
            mTextPaint.setColor(0xff000000);
            mColor = 0xff000000;
            mTextPaint.setTextAlign(Paint.Align.LEFT);

            font_key = "default";

            typeface = TextFontUtils.getFont("", mContext);

            if (typeface != null) {

                mTextPaint.setTypeface(typeface);
            }
        } else {// 设置电子笔属性

            // 设置电子笔颜色
            if (!TextUtils.isEmpty(decoTextInfo.getColor())) {

                int color;

                try {
                    // A colour string that Color.parseColor rejects falls back to #333333 instead
                    // of failing construction.
                    color = Color.parseColor(decoTextInfo.getColor());
                } catch (Exception e) {
                    color = Color.parseColor("#333333");
                    e.printStackTrace();
                }

                mColor = color;

                mTextPaint.setColor(color);

            } else {// 默认电子笔颜色

                mTextPaint.setColor(0xff000000);
                mColor = 0xff000000;
            }

            // 设置电子笔字体
            typeface = TextFontUtils.getFont(decoTextInfo.getFont(), mContext);

            font_key = decoTextInfo.getFont();

            // An empty font key is stored as "default" so getFont_key never returns empty; the
            // typeface was already looked up with the empty key.
            if (TextUtils.isEmpty(font_key)) {

                font_key = "default";
            }

            if (typeface != null) {

                mTextPaint.setTypeface(typeface);
            }

            // 设置电子笔透明模式
            if (!TextUtils.isEmpty(decoTextInfo.getAlpha())) {

                // Alpha is a fraction from 0 to 1 scaled to 0 to 255, so "0.5" gives 127 after
                // truncation; the string must parse as a float or the constructor throws.
                mAlpha = (int) (255 * Float.parseFloat(decoTextInfo.getAlpha()));

                mTextPaint.setAlpha(mAlpha);
            }

            // 设置电子笔对齐方式
            if (!TextUtils.isEmpty(decoTextInfo.getAlign())) {

                // The alignment string must parse as an integer or the constructor throws; the
                // value is kept in mTextAlgin for getmTextAlgin.
                mTextAlgin = Integer.parseInt(decoTextInfo.getAlign());

                if (mTextAlgin == 2) {// 居中对齐
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                } else if (mTextAlgin == 3) {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);

                } else {
                    mTextPaint.setTextAlign(Paint.Align.LEFT);

                }

            } else {

                mTextPaint.setTextAlign(Paint.Align.LEFT);

            }

        }

        mTextPaint.setTextSize(textSize);
        mTextPaint.setStrokeWidth(3.0f);// 笔宽像素
        mTextPaint.setStyle(Style.FILL);

        // s设定边框画笔
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mPaint.setColor(getResources().getColor(R.color.grow_border_color));
        mPaint.setStrokeWidth(2F);
        mPaint.setStyle(Style.STROKE);

        // 去锯齿
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // 热点区域集合
        hotAreaList = new ArrayList<RectF>();

        savedMatrix.set(matrix);

        // Text takes priority over souBitmap. With empty text and no bitmap the constructor
        // returns here, leaving the placement, the icons and the gesture detector unset.
        if (!TextUtils.isEmpty(text)) {
            // 创建文字bitmap

            regenerateTextBitmap();

        } else {

            if (souBitmap == null) {
                return;
            }

            sourceBit = souBitmap;
        }

        // 设置涂鸦初始化位置

        Matrix calculateMatrix = setDeoMatriax(decoTextInfo, sourceBit);

        // matrix and matrix1 start equal, so the corners computed from matrix1 below match what is
        // drawn.
        matrix.set(calculateMatrix);
        matrix1.set(calculateMatrix);

        // 读入默认资源
        cancelBit = BitmapFactory.decodeResource(getResources(),
                R.drawable.grow_decorate_exit);

        matrixBit = BitmapFactory.decodeResource(getResources(),
                R.drawable.rotate);
        // Icon sizes are cached because the hot boxes and icon placement centre each icon on a
        // corner using half of these sizes.
        cancelBitWidth = cancelBit.getWidth();
        cancelBitHeight = cancelBit.getHeight();
        matrixBitWidth = matrixBit.getWidth();
        matrixBitHeight = matrixBit.getHeight();

        // Fills x1..y4 from matrix1 so the first draw and the first hit test have corners; the
        // return value is not needed here.
        matrixCheck();

        // The listener answers false from onDown, onSingleTapUp and onDoubleTap; onTouchEvent
        // returns true regardless, so consumption does not depend on it.
        mGestureDetector = new GestureDetector(context,
                new MyOnGestureListener());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore bracket the clip so it does not leak into later drawing on the canvas.
        canvas.save();
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        // Painting is clipped to rect when one is set, so parts of the sticker outside that region
        // are not shown.
        if (sourceBit != null) {
            if (rect != null)
                canvas.clipRect(rect);
        }

        if (sourceBit != null) {
            canvas.drawBitmap(sourceBit, matrix, null);
        }

        Log.e(TAG, matrix.toString());

        // The condition reduces to !ishide. The corners are not recomputed here; they hold
        // whatever the last check or isOutOfRange left, so the frame follows the most recent
        // calculation.
        if ((isInArea && !ishide) || !ishide) {
            // 画每个图片操作区的点
            canvas.drawBitmap(matrixBit, x4 - matrixBitWidth / 2, y4
                    - matrixBitHeight / 2, mPaint);
            canvas.drawBitmap(cancelBit, x1 - cancelBitWidth / 2, y1
                    - cancelBitHeight / 2, mPaint);
            firstBoolean = false;
            // The four lines go 1→2→4→3→1, which traces the perimeter because corner 4 is opposite
            // corner 1.
            canvas.drawLine(x1, y1, x2, y2, mPaint);
            canvas.drawLine(x2, y2, x4, y4, mPaint);
            canvas.drawLine(x3, y3, x4, y4, mPaint);
            canvas.drawLine(x3, y3, x1, y1, mPaint);
        }
        canvas.restore();
    }

    /**
     * 长按监听事件
     *
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Each callback fires only while isInArea is true, meaning the last isOnArea hit test
         * landed on the sticker's body.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if (isInArea) {
                if (listener != null) {
                    listener.onLongPress(TextDecorateImageView.this);
                }
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (isInArea) {
                if (listener != null) {
                    listener.onDown(TextDecorateImageView.this);
                }
            }
            // Returning false leaves the decision about consumption to onTouchEvent, which has
            // already returned true for the event.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isInArea) {
                if (listener != null) {
                    listener.onSingleTapUp(TextDecorateImageView.this);
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (isInArea) {
                if (listener != null) {
                    listener.onDoubleTap(TextDecorateImageView.this);
                }
            }
            return false;
        }

    }

    /**
     * Returns false only when touch is disabled or a touch-down misses both the icons and the
     * body, so that the parent can pass the gesture to another sticker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (isTouch) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.e(TAG, "ACTION_DOWN");
                        // Refresh the corners from matrix1 before any hit test, because the hot
                        // boxes and the body test read x1..y4.
                        matrixCheck = matrixCheck();
                        isPressBoolean = true;



                        // 判断热点区域
                        if (isOnHotPoint(event.getX(), event.getY())) {
                            Log.e(TAG, "touch hot");

                            // isOnHotPoint has just stored the index of the box that was hit: 0 is
                            // delete and 1 is rotate.
                            whitchHot = getWhitchHot();
                            switch (whitchHot) {
                                case 0:// 删除点的位置
                                    mode = REMOVE_PIC;
                                    // isInArea is not updated on this path, so deletion happens
                                    // only if the previous body test succeeded; otherwise the code
                                    // falls through to the drag setup with mode REMOVE_PIC, and
                                    // moves then do nothing.
                                    if (isInArea) {
                                        viewBox.removeView(this);
                                        return true;
                                    }
                                    break;

                                // 点时图片绕左中点旋转
                                case 1: {// 右下点的位置
                                    mode = ZOOM_HOT_ROTATION;
                                    // The pivot is the centre of diagonal 1–4. The reference angle
                                    // and distance run from that centre to corner 4; with corner 1
                                    // at (0,0) and corner 4 at (100,100), oldDist is about 70.7
                                    // and oldRotation is 45 degrees.
                                    midPoint(mid, x1, x4, y1, y4);

                                    // 获取右下交点，确定旋转的角度
                                    oldRotation = rotation(x4, (x1 + x4) / 2,
                                            y4, (y1 + y4) / 2);
                                    Log.e(TAG, oldRotation + "");
                                    savedMatrix.set(matrix);
                                    oldDist = spacing((x1 + x4) / 2,
                                            x4,
                                            (y1 + y4) / 2, y4);

                                }
                                break;
                                default:
                                    break;
                            }

                        }
                        // 判断手指放置区域是否在图层2中
                        else if (isOnArea(event.getX(), event.getY())) {
                            // isOnArea also sets isInArea, which the gesture callbacks and the
                            // next delete tap depend on.
                            Log.i(TAG, "图2实体区域");
                            mode = DRAG;
                        } else {
                            Log.i(TAG, "图2透明区域");
                            // Repaint so the frame reflects the miss, then return false so this
                            // stream of events goes to other views.
                            invalidate();
                            return false;
                        }
                        // 加UI显示
                        viewBox.bringChildToFront(this);
                        viewBox.invalidate();
                        // The down position is the origin for drag offsets and for the
                        // tap-distance test; savedMatrix is the base every move builds on.
                        x_down = event.getX();
                        y_down = event.getY();
                        savedMatrix.set(matrix);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "ACTION_UP");

                        // Folds the finished gesture's angle into mRotation before the log line
                        // reads the converted centre.
                        isPressBoolean = false;

                        // 修正矩阵
                        setRotation();
                        Log.e(TAG, "__midPoint__" + getMid().x + "," + getMid().y);
                        // 判断是否出边界，处理自动回弹
                        x_up = event.getX();
                        y_up = event.getY();
                        // Snap back when the candidate no longer covers rect; with no rect set,
                        // isOutOfRange returns false and nothing changes.
                        if (isOutOfRange(matrix1, rect)) {
                            matrix.set(savedMatrix);
                            matrix1.set(savedMatrix);
                            invalidate();
                        }

                        longPressEndTime = System.currentTimeMillis();

                        // 判断是否是短程跳跃移动,如果是说明是单击事件
                        double resutlt = ((x_up - x_down) * (x_up - x_down) + (y_up - y_down)
                                * (y_up - y_down));
                        // Movement of 1.5 pixels or less counts as a tap; moving (1,1) gives about
                        // 1.41 and so is short.
                        if (Math.sqrt(resutlt) > 1.5) {
                            isShortDistance = false;
                        } else {
                            isShortDistance = true;
                        }

                        mode = NONE;

                        invalidate();

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        Log.e(TAG, "ACTION_POINTER_UP");
                        // Lifting one of two fingers ends the pinch: its angle is recorded and the
                        // same snap-back check is applied, but the tap-distance test is skipped.
                        setRotation();

                        // 判断是否出边界，处理自动回弹
                        if (isOutOfRange(matrix1, rect)) {
                            matrix.set(savedMatrix);
                            matrix1.set(savedMatrix);
                            invalidate();
                        }

                        longPressEndTime = System.currentTimeMillis();

                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        Log.e(TAG, "ACTION_MOVE");
                        // 双点触控，则进行放大缩小旋转
                        if (mode == ZOOM) {
                            // 产生变换后的matrix,使得在图层中点进行变换
                            matrix1.set(savedMatrix);

                            // 旋转角度
                            float signalRotation = rotation(event.getX(0),
                                    event.getX(1), event.getY(0), event.getY(1))
                                    - oldRotation;

                            Log.e(TAG, "" + signalRotation);

                            mTempRotation = signalRotation;

                            // Scale is the ratio of finger distances from the second-finger-down
                            // moment: fingers 200 pixels apart that spread to 300 give 1.5.
                            float newDist = spacing(event.getX(0), event.getX(1),
                                    event.getY(0), event.getY(1));

                            float scale = newDist / oldDist;

                            // Both operations pivot on the image centre captured at the second
                            // finger down, not on the midpoint between the fingers.
                            matrix1.postScale(scale, scale, mid.x, mid.y);
                            matrix1.postRotate(signalRotation, mid.x, mid.y);
                            // zoomMatrixCheck measures matrix, the frame already shown, not the
                            // new matrix1. Shrinking is always accepted, and growing is accepted
                            // only while that frame is no wider than two screen widths.
                            matrixCheck = zoomMatrixCheck();

                            // 防止出错

                            if (scale <= 1) {
                                matrix.set(matrix1);
                                invalidate();
                            } else if (!matrixCheck) {
                                matrix.set(matrix1);
                                invalidate();
                            }
                        }
                        // 如果是在图层中，则进行移动
                        else if (mode == DRAG) {
                            // Each move translates savedMatrix by the total offset from the down
                            // point, not by the step since the last event, so rounding does not
                            // accumulate.
                            matrix1.set(savedMatrix);
                            matrix1.postTranslate(event.getX() - x_down,
                                    event.getY() - y_down);
                            matrixCheck = matrixCheck();
                            matrix.set(matrix1);
                            invalidate();
                        }
                        // 将图片左侧绕中点进行旋转
                        else if (mode == ZOOM_HOT_ROTATION) {
                            // The corners are reset to the pre-gesture frame so corner 1 serves as
                            // a fixed anchor for the whole drag.
                            matrix1.set(savedMatrix);
                            getRealFourPoints(savedMatrix);
                            // Using the midpoint between the finger and corner 1 halves the
                            // distance from corner 1. With the finger on corner 4 this equals
                            // oldDist, giving scale 1; with corner 1 at (0,0), corner 4 at
                            // (100,100) and the finger at (200,200), the distance is 141.4, so the
                            // scale is 2.
                            float newDist = spacing((event.getX() + x1) / 2,
                                    x1, (event.getY() + y1) / 2,
                                    y1);

                            float scale = newDist / oldDist;
                            // The angle is the direction from corner 1 toward the finger minus the
                            // original direction toward corner 4; in the example above both are 45
                            // degrees, so the rotation is 0.
                            float rotation = rotation(((event.getX() + x1) / 2), x1, (event.getY() + y1) / 2, y1) - oldRotation;
                            mTempRotation = rotation;
                            Log.e(TAG, "rotation" + rotation + "___scacle" + scale);

                            // 进行缩放
                            matrix1.postScale(scale, scale, mid.x, mid.y);
                            // 进行旋转
                            matrix1.postRotate(rotation, mid.x, mid.y);
                            // matrixCheck reads the new matrix1, so the two-screen-width limit
                            // applies to the candidate itself in this mode.
                            matrixCheck = matrixCheck();
                            // 防止出错
                            if (scale <= 1) {
                                matrix.set(matrix1);
                                invalidate();
                            } else if (!matrixCheck) {
                                matrix.set(matrix1);
                                invalidate();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        // 同时放下第二个手指
                        mode = ZOOM;
                        oldDist = spacing(event.getX(0), event.getX(1),
                                event.getY(0), event.getY(1));
                        oldRotation = rotation(event.getX(0), event.getX(1),
                                event.getY(0), event.getY(1));
                        // The pivot is the image centre between corners 1 and 4, computed from the
                        // corners left by the preceding check.
                        savedMatrix.set(matrix);
                        // 设置变换支点位于图片中心
                        midPoint(mid, x1, x4, y1, y4);
                        break;
                    }
                }
                // 长按事件监听
                mGestureDetector.onTouchEvent(event);
                // Returning true keeps ACTION_MOVE and ACTION_UP events coming for this gesture.
                return true;
            }

        } catch (java.lang.IllegalArgumentException e) {
            // An IllegalArgumentException raised while handling the event, for example by a
            // pointer-index lookup, is swallowed and the event is still reported as consumed.
            Log.e(TAG, ">>>>>>>>>>>>>>>>");
            return true;
        }
        return false;
    }

    // 计算四个顶点，判断边框宽度是否超过屏幕宽度的两倍

    private boolean matrixCheck() {
        // Maps the four bitmap corners through matrix1 using scale, skew and translation, ignoring
        // perspective. Scale 2 and translation (10,20) on a 100×50 bitmap give corners (10,20),
        // (210,20), (10,120) and (210,120). It returns true when edge 1–2 is longer than twice the
        // screen width, which is 200 against 2160 on a 1080-wide screen.
        float[] f = new float[9];
        matrix1.getValues(f);
        // 图片4个顶点的坐标
        x1 = f[0] * 0 + f[1] * 0 + f[2];
        y1 = f[3] * 0 + f[4] * 0 + f[5];
        x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];
        y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];
        x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];
        y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];
        x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2];
        y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];
        // 图片现宽度
        System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + ","
                + y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4);
        double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                * (y1 - y2));
        if (width > 2 * widthScreen) {
            return true;
        }
        return false;
    }

    /**
     * Same corner and width calculation as matrixCheck but applied to matrix, the currently drawn
     * transform; it also overwrites the shared corner fields.
     */
    private boolean zoomMatrixCheck() {
        float[] f = new float[9];
        matrix.getValues(f);
        // 图片4个顶点的坐标
        x1 = f[0] * 0 + f[1] * 0 + f[2];
        y1 = f[3] * 0 + f[4] * 0 + f[5];
        x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];
        y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];
        x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];
        y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];
        x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2];
        y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];
        // 图片现宽度
        System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + ","
                + y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4);
        double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                * (y1 - y2));
        if (width > 2 * widthScreen) {
            return true;
        }
        return false;
    }

    /**
     * get the real four points
     *
     * @param mMatrix
     */
    private void getRealFourPoints(Matrix mMatrix) {
        // Same corner mapping for any given matrix, without the width test; isOutOfRange and the
        // rotate-icon drag use it.
        float[] f = new float[9];
        mMatrix.getValues(f);
        // 图片4个顶点的坐标
        x1 = f[0] * 0 + f[1] * 0 + f[2];
        y1 = f[3] * 0 + f[4] * 0 + f[5];
        x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];
        y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];
        x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];
        y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];
        x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2];
        y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];
    }

    /**
     * 判断触控点是否在图片区域内
     *
     * @param x
     * @param y
     */
    private boolean isOnArea(float x, float y) {
        System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + ","
                + y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4
                + "touch point:" + x + "," + y);
        // Coordinates are truncated to int before the area test, so matching is done on whole
        // pixels.
        if (isInRect((int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2,
                (int) x3, (int) y3, (int) x4, (int) y4)) {
            isInArea = true;
            return true;
        } else {
            isInArea = false;
            return false;
        }

    }

    /**
     * // 根据这四个点来判断触控区域是不是在矩形里 另一种判断方法，根据三角形面积
     *
     * @param x
     * @param y
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param x3
     * @param y3
     * @param x4
     * @param y4
     * @return
     */
    private boolean isInRect(int x, int y, int x1, int y1, int x2, int y2,
                             int x3, int y3, int x4, int y4) {

        // The quadrilateral is split along diagonal 2–3 into triangles 1-2-3 and 2-3-4, which
        // covers it whether or not it is rotated.
        if (isInTriangle(x, y, x1, y1, x2, y2, x3, y3)) {
            return true;
        } else if (isInTriangle(x, y, x2, y2, x3, y3, x4, y4)) {
            return true;
        }
        return false;
    }

    /**
     * // 根据传进来的三个点来判断触控区域是不是在三角形里 根据三角形面积
     *
     * @param x
     * @param y
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param x3
     * @param y3
     * @return
     */
    private boolean isInTriangle(int x, int y, int x1, int y1, int x2, int y2,
                                 int x3, int y3) {
        // A point is inside when the three sub-triangles it forms add up to the whole triangle;
        // points outside make the sum larger. Points on an edge also count as inside.
        double areaABC = triangleArea(x1, y1, x2, y2, x3, y3);
        double areaDBC = triangleArea(x, y, x2, y2, x3, y3);
        double areaADC = triangleArea(x, y, x1, y1, x3, y3);
        double areaABD = triangleArea(x, y, x1, y1, x2, y2);
        double areaAll = areaDBC + areaADC + areaABD;
        double eplion = 0.001;

        // The tolerance is tiny because integer corners give areas in exact halves; for a
        // degenerate triangle of zero area only points on its line can match.
        if (Math.abs(areaABC - areaAll) < eplion) {
            return true;
        }
        return false;
    }

    /**
     * Shoelace formula: half the absolute cross product. For (0,0), (4,0) and (0,3) it gives 6.
     */
    private double triangleArea(int x1, int y1, int x2, int y2, int x3, int y3) {
        return Math.abs((x1 * y2 + x2 * y3 + x3 * y1 - x2 * y1 - x3 * y2 - x1
                * y3) / 2.0);
    }

    /**
     * 触控点间距离
     */
    private float spacing(float x1, float x2, float y1, float y2) {
        // Plain Euclidean distance; the sum of squares is never negative, so the result is at
        // least 0.
        float x = x1 - x2;
        float y = y1 - y2;
        double d = x * x + y * y;
        float a = 0;
        try {
            a = (float) Math.sqrt(d);
        } catch (java.lang.IllegalArgumentException e) {
            Log.e(TAG, ">>>>>>>>>>>>>>>..");
            a = 0;
        }
        return a;
    }

    /**
     * 两触控点的中点,便于变换支点
     */
    private void midPoint(PointF point, float x0, float x1, float y0, float y1) {
        // Writes into the given PointF instead of allocating one; the callers pass the shared mid
        // field.
        float x = x0 + x1;
        float y = y0 + y1;
        point.set(x / 2, y / 2);
    }

    private void leftPoint(PointF point, float x0, float y0) {
        point.set(x0, y0);
    }

    /**
     * 计算旋转的角度
     */
    private float rotation(float x0, float x1, float y0, float y1) {
        double delta_x = (x0 - x1);
        double delta_y = (y0 - y1);
        // atan2 of the difference (x0−x1, y0−y1), returned in degrees from −180 to 180; screen y
        // grows downward, so positive angles turn clockwise on screen.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 此函数返回Bitmap对象，这个对象包含按当前矩阵绘制的图片
     */
    public Bitmap CreatNewPhoto() {
        // The result is screen-sized and transparent apart from the sticker drawn with the current
        // matrix, without clipping and without the frame or icons.
        Bitmap newBitmap = Bitmap.createBitmap((int) widthScreen, (int) heightScreen,
                Bitmap.Config.ARGB_8888);
        // 创建一个屏幕大小的位图
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(sourceBit, matrix, null);
        // Saving the canvas after drawing does not change the bitmap's pixels.
        canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
        return newBitmap;
    }

    public Bitmap getSourceBit() {
        return sourceBit;
    }

    public Bitmap getBitmap() {
        Log.v(TAG, "---- getBitmap ----");
        if (!isDrawingCacheEnabled()) {
            setDrawingCacheEnabled(true);
        }
        // The drawing cache is scaled to a fixed 800×1280 regardless of the view's aspect ratio,
        // so non-matching views are stretched.
        Bitmap tb = Bitmap.createScaledBitmap(getDrawingCache(), 800, 1280,
                true);

        // convertToMutable can hand back a different bitmap than it was given; the scaled copy is
        // recycled only in that case.
        sBitmap = TextDecorateImageView.convertToMutable(tb);
        if (sBitmap != tb) {
            tb.recycle();
        }
        System.gc();
        return sBitmap;
    }

    /**
     * Recycles the static shared bitmap and clears it, so a later getBitmap from any instance
     * builds a fresh one.
     */
    public void recyleRes() {
        if (sBitmap != null && !sBitmap.isRecycled()) {
            sBitmap.recycle();
            sBitmap = null;
        }
    }

    /**
     * Returns a mutable copy of imgIn by moving its pixels through a memory-mapped temporary file
     * on external storage, so the original can be recycled before the copy is allocated. On an I/O
     * failure it returns imgIn as it stands at that point.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        File file = null;
        RandomAccessFile randomAccessFile = null;
        try {
            // this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "temp.tmp");

            // Open an RandomAccessFile
            randomAccessFile = new RandomAccessFile(file, "rw");

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Config type = imgIn.getConfig();

            // Copy the byte to the file
            FileChannel channel = randomAccessFile.getChannel();
            // The mapped region is rowBytes × height; an 800×1280 ARGB_8888 bitmap has 3200 row
            // bytes, so it maps 4,096,000 bytes.
            MappedByteBuffer map = channel.map(MapMode.READ_WRITE, 0,
                    imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            // recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            // The new bitmap uses the original's size and config, and the buffer is rewound so the
            // copy back starts at byte 0.
            System.gc();// try to force the bytes from the imgIn to be released

            // Create a new bitmap to load the bitmap again. Probably the memory
            // will be available.
            imgIn = Bitmap.createBitmap(width, height, type);
            map.position(0);
            // load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
            // close the temporary file and channel , then delete that also
            channel.close();
            randomAccessFile.close();

            // delete the temp file
            file.delete();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the file and deletes the temp file on both success and
            // failure; the close in the try has already run when everything succeeded.
            FileUtils.closeQuietly(randomAccessFile);
            if (file != null) {
                file.delete();
            }
        }
        return imgIn;
    }

    /**
     * Replaces the drawn bitmap without recomputing the corners, so the hot spots follow the old
     * size until the next check.
     */
    public void setSourceBit(Bitmap sourceBit) {
        this.sourceBit = sourceBit;

    }

    public int getWhitchHot() {
        return whitchHot;
    }

    public void setWhitchHot(int whitchHot) {
        this.whitchHot = whitchHot;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * check if image out of the drawing region while user let's up his finger
     *
     * @param mMatrix
     * @param r
     * @return
     */
    private boolean isOutOfRange(Matrix mMatrix, Rect r) {
        // A null rect disables the boundary rule, so callers never snap back when no region has
        // been set.
        boolean flag = false;
        if (r == null) {
            return false;
        }

        // This overwrites the shared corner fields, and the switch below may swap them; the frame
        // drawn afterwards uses these values.
        getRealFourPoints(mMatrix);

        // get an float[] presents for current points
        float realX1 = x1;
        float realY1 = y1;

        float realX2 = x2;
        float realY2 = y2;

        float realX3 = x3;
        float realY3 = y3;

        float realX4 = x4;
        float realY4 = y4;

        // adjust the position for each point
        switch (currentRotationCount) {
            // After quarter turns the corner fields are relabelled so that corner 1 is again the
            // top-left on screen; at 90 degrees the old corner 3 becomes the new corner 1.
            case 0:
                break;
            case 90:
                x1 = realX3;
                y1 = realY3;

                x2 = realX1;
                y2 = realY1;

                x3 = realX4;
                y3 = realY4;

                x4 = realX2;
                y4 = realY2;
                break;

            case 180:
                x1 = realX4;
                y1 = realY4;

                x2 = realX3;
                y2 = realY3;

                x3 = realX2;
                y3 = realY2;

                x4 = realX1;
                y4 = realY1;
                break;

            case 270:
                x1 = realX2;
                y1 = realY2;

                x2 = realX4;
                y2 = realY4;

                x3 = realX1;
                y3 = realY1;

                x4 = realX3;
                y4 = realY3;
                break;
        }

        // Out of range means the sticker no longer covers rect: the top edge is below r.top, the
        // bottom-left corner is above r.bottom, the left edge is right of r.left, or the top-right
        // corner is left of r.right.
        if (y1 > r.top) {
            flag = true;
        } else if (y3 < r.bottom) {
            flag = true;
        } else if (x1 > r.left) {
            flag = true;
        } else if (x2 < r.right) {
            flag = true;
        }
        return flag;
    }

    /**
     * Shrinks by 0.8 about the image centre; zooOut's 1.25 is its exact inverse, since 0.8 × 1.25
     * = 1.
     */
    public void zooin() {
        matrixCheck();
        midPoint(mid, x1, x4, y1, y4);
        savedMatrix.set(matrix);
        matrix1.set(savedMatrix);
        matrix1.postScale(0.8f, 0.8f, mid.x, mid.y);
        matrix.set(matrix1);
        this.invalidate();
    }

    /**
     * Grows by 1.25 about the image centre without the two-screen-width limit that touch zooming
     * applies.
     */
    public void zooOut() {
        matrixCheck();
        midPoint(mid, x1, x4, y1, y4);
        savedMatrix.set(matrix);
        matrix1.set(savedMatrix);
        matrix1.postScale(1.25f, 1.25f, mid.x, mid.y);
        matrix.set(matrix1);
        this.invalidate();
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    /**
     * Turns the sticker 90 degrees clockwise about its centre and counts the quarter turn for
     * isOutOfRange; mRotation is not updated by this method.
     */
    public void rotation() {
        matrixCheck();
        midPoint(mid, x1, x4, y1, y4);
        savedMatrix.set(matrix);
        matrix1.set(savedMatrix);
        matrix1.postRotate(90, mid.x, mid.y);
        matrix.set(matrix1);
        this.invalidate();

        // Wrapping at 360 keeps the count on one of the four cases in isOutOfRange's switch.
        currentRotationCount += 90;
        if (currentRotationCount == 360) {
            currentRotationCount = 0;
        }

    }

    /**
     * Applies the same snap-back rule as lifting a finger, restoring savedMatrix when matrix1 no
     * longer covers rect.
     */
    public void adjust() {
        if (isOutOfRange(matrix1, rect)) {
            matrix.set(savedMatrix);
            matrix1.set(savedMatrix);
            invalidate();
        }
    }

    /**
     * 判断触控点是否在热点区域
     *
     */
    private boolean isOnHotPoint(float x, float y) {
        // The boxes are rebuilt from the current corners on each call so that they follow the
        // sticker; integer halving can offset a box by up to one pixel for odd icon sizes.
        hotAreaList.clear();
        RectF mF = new RectF(x1 - cancelBitWidth / 2, y1 - cancelBitHeight / 2,
                x1 + cancelBitWidth / 2, y1 + cancelBitHeight / 2);
        hotAreaList.add(mF);

        RectF mF2 = new RectF(x4 - matrixBitWidth / 2, y4 - matrixBitHeight
                / 2, x4 + matrixBitWidth / 2, y4 + matrixBitHeight / 2);
        hotAreaList.add(mF2);

        // Stops at the first box that contains the point, so where the boxes overlap the delete
        // icon wins. whitchHot is updated only on a hit.
        for (RectF rf : hotAreaList) {
            if (rf.contains(x, y)) {
                isInHotPoint = true;
                setWhitchHot(hotAreaList.indexOf(rf));
                break;
            } else {
                isInHotPoint = false;
            }
        }
        return isInHotPoint;
    }

    public float getmRotation() {
        return mRotation;
    }

    public void setmRotation(float mRotation) {
        this.mRotation = mRotation;
    }

    /**
     * Converts the image centre from view pixels to template units and subtracts half the size. A
     * centre of (300,400) at scale 2 on both axes, with a 200×100 size, gives (50,150). It
     * overwrites the shared mid field, which is also the zoom pivot.
     */
    public PointF getMid() {

        float oScaleWidth = scaleWidth;
        float oScaleHeight = scaleHeight;
        midPoint(mid, x1, x4, y1, y4);
        // Each axis is divided by its own scale factor before the half size is subtracted, because
        // getImgWidth and getImgHeight are already in template units.
        float tempx = (mid.x / oScaleWidth - getImgWidth() / 2);
        float tempy = (mid.y / oScaleHeight - getImgHeight() / 2);
        mid.set(tempx, tempy);
        return mid;
    }

    /**
     * Length of edge 1–2 in template units, truncated to int; it reads the corner fields as they
     * were last computed.
     */
    public int getImgWidth() {
        float oScaleWidth = scaleWidth;
        float oScaleHeight = scaleHeight;
        return (int) Math.sqrt((x1 / oScaleWidth - x2 / oScaleWidth)
                * (x1 / oScaleWidth - x2 / oScaleWidth) + (y1 / oScaleHeight - y2
                / oScaleHeight)
                * (y1 / oScaleHeight - y2 / oScaleHeight));
    }

    /**
     * Length of edge 2–4 in template units, which is the bitmap's height side.
     */
    public int getImgHeight() {
        float oScaleWidth = scaleWidth;
        float oScaleHeight = scaleHeight;
        return (int) Math.sqrt((x2 / oScaleWidth - x4 / oScaleWidth)
                * (x2 / oScaleWidth - x4 / oScaleWidth)
                + (y4 / oScaleHeight - y2 / oScaleHeight)
                * (y4 / oScaleHeight - y2 / oScaleHeight));
    }

    /**
     * Adds the finished gesture's angle to the total and clears it so a second finger-up adds
     * nothing.
     */
    private void setRotation() {

        mRotation += mTempRotation;
        // Only one correction of 360 is applied, so the total stays within about one turn of zero;
        // for example 350 + 20 = 370 becomes 10.
        if (mRotation > 360) {

            mRotation -= 360;

        } else if (mRotation < -360) {
            mRotation += 360;

        }

        mTempRotation = 0;

        Log.e(TAG, "________getmRotation" + mRotation);

    }

    /**
     * 使用文字构造一个新的图片父视图文字涂鸦
     *
     *
     *
     */
    @SuppressWarnings("deprecation")
    public void regenerateTextBitmap() {
        // 获取文本宽高

        text = text.replaceAll("#r#", "\n");
        // The text has already had its "#r#" markers turned into line breaks; each line is
        // measured, and the widest is capped at the template width in pixels minus 20.
        String[] texts = text.split("\n");
        // With a template width of 200 and scaleWidth 1.5 the cap is 280, so lines of 120 and 300
        // pixels give a width of 280.
        float max_text_width = template_width * scaleWidth - 20;
        float cmaxwidth = 0;
        for (String textLine : texts) {
            int temp = (int) mTextPaint.measureText(textLine);
            if (temp > cmaxwidth)
                cmaxwidth = temp;
            if (cmaxwidth > max_text_width) {
                cmaxwidth = max_text_width;
            }
        }
        // A minimum of 1 keeps the bitmap width positive when the text measures to nothing.
        if (cmaxwidth < 1)
            cmaxwidth = 1;
        // 释放资源
        if (sourceBit != null) {
            // The previous bitmap is recycled before it is replaced; nothing else should still
            // draw from it.
            sourceBit.recycle();
        }

        float ctextleft = 10;
        // The x passed to the wrapper is the paint's anchor: the middle of the line for centre
        // alignment, its right end for right alignment, and a small margin scaled to template
        // units for left.
        if (mTextPaint.getTextAlign() == Align.CENTER) {
            ctextleft = cmaxwidth / 2;
        } else if (mTextPaint.getTextAlign() == Align.RIGHT) {
            ctextleft = cmaxwidth;
        } else {
            ctextleft = 10 / scaleWidth;
        }

        // TextDeoUtil wraps the text to max_text_width using the same paint; the 30000 argument is
        // passed through as given.
        TextDeoUtil stringPro = new TextDeoUtil(text, ctextleft,
                textSize + 10 / scaleHeight, max_text_width, 30000, mTextPaint);

        float tempCmaxWidth = cmaxwidth + 20 / scaleWidth;
        float tempHeight = 20 / scaleHeight;
        // Height is the wrapper's line height times the number of lines, plus a margin of 20
        // template units converted to pixels; width adds the same kind of margin to the measured
        // width.
        sourceBit = Bitmap.createBitmap((int) (tempCmaxWidth),
                stringPro.getmFontHeight() * stringPro.getmRealLine()
                        + (int) tempHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sourceBit);
        canvas.drawARGB(0, 0, 0, 0);

        // The wrapped lines are joined back with line breaks, so text ends up holding the wrapped
        // form that was drawn.
        Vector veString = stringPro.getmString();
        String tempString = "";

        for (int i = 0; i < veString.size(); i++) {

            if (i != veString.size() - 1) {
                tempString += veString.get(i) + "\n";
            } else {

                tempString += veString.get(i);
            }

        }

        text = tempString;

        stringPro.DrawText(canvas);

    }

    /**
     * 使用文字构造一个新的图片父视图文字涂鸦
     *
     *
     *
     */
    @SuppressWarnings("deprecation")
    public void notifinaTextBitmap() {
        // 获取文本宽高

        text = text.replaceAll("#r#", "\n");
        // A simpler renderer: no width cap and no wrapping, only explicit line breaks, and text is
        // not rewritten.
        String[] texts = text.split("\n");
        int rows = texts.length;
        int max_text_width = 0;
        for (String textLine : texts) {
            int temp = (int) mTextPaint.measureText(textLine);
            if (temp > max_text_width)
                max_text_width = temp;
        }
        if (max_text_width < 1)
            max_text_width = 1;
        // 释放资源
        if (sourceBit != null) {
            sourceBit.recycle();
        }

        // The size is the widest line plus 30 by rows × textSize plus 20; two rows at size 55 give
        // a height of 130.
        sourceBit = Bitmap.createBitmap(max_text_width + 30, textSize * rows
                + 20, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(sourceBit);
        canvas.drawARGB(0, 0, 0, 0);

        for (int i = 1; i <= rows; i++) {
            // Baselines step by textSize from a 10-pixel top offset, so the rows sit at 65, 120,
            // and so on, with a fixed 15-pixel left offset.
            canvas.drawText(texts[i - 1], 15, textSize * i + 10, mTextPaint);// 绘制文本
        }

    }

    /**
     * Restyles and re-renders the text in place, keeping the current matrix; empty text removes
     * the sticker from its parent instead.
     */
    public void notifianView(String text, int color, int alpha,
                             String font_key, int _TextAlgin) {

        if (TextUtils.isEmpty(text)) {

            viewBox.removeView(TextDecorateImageView.this);
        } else {

            this.font_key = font_key;
            mColor = color;
            mTextPaint.setColor(color);
            // An alpha of 0 leaves the paint's alpha unchanged, yet mAlpha is still set to 0
            // below, so getmAlpha can then differ from what is drawn.
            if (alpha != 0)
                mTextPaint.setAlpha(alpha);

            if (_TextAlgin == 2) {
                mTextPaint.setTextAlign(Align.CENTER);
            } else if (_TextAlgin == 3) {
                mTextPaint.setTextAlign(Align.RIGHT);

            } else {

                mTextPaint.setTextAlign(Align.LEFT);
            }

            mTextAlgin = _TextAlgin;

            mAlpha = alpha;

            this.text = text;

            this.typeface = TextFontUtils.getFont(font_key, mContext);
            if (typeface != null) {
                mTextPaint.setTypeface(typeface);
            }
            // 产生默认的图片
            regenerateTextBitmap();
            // The new bitmap can have a different size, so the corners are recomputed from matrix1
            // before the redraw places the frame.
            matrixCheck();
            this.invalidate();

        }

    }

    /**
     * 根据解析的数据进行涂鸦图片初始化
     */

    private Matrix setDeoMatriax(DecoTextInfo decoImageInfo, Bitmap bitmap) {

        // Builds the initial placement. The detail string needs at least five "_"-separated
        // numbers: x, y, width, height and rotation, all in template units.
        Matrix matrix = new Matrix();

        Float currentRotate = 0f;
        if (decoImageInfo != null) {
            String decoImageParms = decoImageInfo.getDetail();

            // An empty detail uses a fallback of uniform scale by scaleWidth, placed a tenth of
            // the screen across and a fifth down.
            if (decoImageParms != null && !"".equals(decoImageParms)) {
                String[] decoParms = decoImageParms.split("_");
                String pointX = decoParms[0];
                String pointY = decoParms[1];
                String decoWidth = decoParms[2];
                String decoHeight = decoParms[3];
                String decoRotate = decoParms[4];
                float templex_ = 0f;
                float templey_ = 0f;

                float bitmapWidth = bitmap.getWidth();
                float bitmapHeight = bitmap.getHeight();

                // Each axis ratio is the target size in pixels over the bitmap size; the larger
                // one is used so the sticker fills the box on both axes.
                float zoomScalingW = (Float.parseFloat(decoWidth) * scaleWidth)
                        / bitmapWidth;
                float zoomScalingH = (Float.parseFloat(decoHeight) * scaleHeight)
                        / bitmapHeight;

                currentRotate = Float.parseFloat(decoRotate);
                //计算真实坐标点
                templex_ = Float.parseFloat(pointX) * scaleWidth;
                templey_ = Float.parseFloat(pointY) * scaleHeight;
                //缩放倍率
                float scale = Math.max(zoomScalingW, zoomScalingH);
                // The bitmap is first rotated about its own centre, then scaled about the origin
                // and moved. Detail "10_20_100_50_0" at scale 2 on a 100×40 bitmap gives ratios 2
                // and 2.5, so the scale is 2.5 and the translation is (20,40).
                matrix.postRotate(Float.parseFloat(decoRotate), bitmapWidth / 2, bitmapHeight / 2);
                matrix.postScale(scale, scale);

                matrix.postTranslate(templex_, templey_);
            } else {// 当前数据不完整，使用默认设置

                // The y scale here reuses scaleWidth, so the sticker keeps its aspect ratio
                // whatever the template's vertical scale.
                matrix.setScale(scaleWidth, scaleWidth);
                matrix.postTranslate(UIUtil.getScreenWidth(mContext) / 10,
                        UIUtil.getsScreenHeight(mContext) * 1 / 5);
            }


        } else {

            // With no info at all, each axis uses its own scale factor and the sticker is placed
            // an eighth of the screen across and a quarter down.
            matrix.setScale(scaleWidth, scaleHeight);
            matrix.postTranslate(UIUtil.getScreenWidth(mContext) / 8,
                    UIUtil.getsScreenHeight(mContext) * 1 / 4);
        }

        // The parsed rotation becomes the starting total that gestures add to; it stays 0 when
        // there is no detail.
        mRotation = currentRotate;
        return matrix;
    }

}
