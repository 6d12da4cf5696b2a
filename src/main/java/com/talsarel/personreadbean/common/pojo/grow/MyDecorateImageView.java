/*
 * Shows one decoration bitmap that the user can drag, pinch, or turn and scale with a corner
 * handle, clipped to an optional Rect inside a parent FrameLayout. On a touch down, the view picks
 * a mode: the delete button, the rotate/scale handle, a drag inside the image's quadrilateral, or
 * a pass-through. Each move builds a candidate in matrix1 from the savedMatrix snapshot.
 * matrixCheck accepts the candidate unless the image gets too wide, and accepted candidates are
 * copied into matrix for drawing. On a finger lift, isOutOfRange may roll both matrices back to
 * the snapshot. The corner fields x1..y4 are shared state: the matrix walks rewrite them, and
 * drawing, hit tests and the size getters read them.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.UIUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;
import java.util.ArrayList;

/**
 * Corner convention used throughout: bitmap (0,0) maps to (x1,y1), (w,0) to (x2,y2), (0,h) to
 * (x3,y3) and (w,h) to (x4,y4), so corners 1 and 4 are diagonal opposites.
 */
public class MyDecorateImageView extends ImageView {

    private static final String TAG = "MyChartLetImageView";
    private static final int NONE = 0;  
    private static final int DRAG = 1;  
    private static final int ZOOM = 2;
    private static final int REMOVE_PIC = 3;
    private static final int ZOOM_HOT_ROTATION = 4;
    
    private static final int	TO_FRONT_MSG = 10000;
    private static final int	DELETE_VIEW_MSG = 10001;
    
    /**
     * Holds NONE, DRAG, ZOOM, REMOVE_PIC or ZOOM_HOT_ROTATION; set on a down and reset to NONE on
     * an up.
     */
    private int mode;
    private FrameLayout viewBox;
    private Bitmap sourceBit, cancelBit, matrixBit;
    private int cancelBitWidth, cancelBitHeight, matrixBitWidth, matrixBitHeight;
    private final int STROKE_WIDTH = 5;
    private Rect rect;
    private PointF start = new PointF();  
    private PointF mid = new PointF();
    private float oldDist = 1f;
    private float oldRotation = 0.0f;
    private Canvas mCanvas;
    /**
     * matrix is what onDraw uses, matrix1 is the candidate built during a gesture, and savedMatrix
     * is the snapshot each gesture starts from and rolls back to.
     */
    private Matrix matrix = new Matrix(), matrix1 = new Matrix(), savedMatrix = new Matrix();
    private Paint mPaint, mTextPaint;
    /**
     * Index into hotAreaList of the last hot area hit: 0 for delete, 1 for the rotate/scale
     * handle, -1 before any hit.
     */
    private int  whitchHot = -1;
    /**
     * Screen positions of the four image corners, last written by matrixCheck, getRealFourPoints
     * or isOutOfRange.
     */
    private float x1,x2,x3,x4,y1,y2,y3,y4;
    private float x_down = 0;
    private float y_down = 0;
    private float x_up = 0;
    private float y_up = 0;
    private long longPressStartTime, longPressEndTime;
    private boolean longClickCheckfLAG = true;
    private boolean isShortDistance;
    private Boolean isPressBoolean = false;
    private boolean matrixCheck, isInArea, isInHotPoint;
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;//抗锯齿
    private String text;
	private int textRectWidth;
	private int textRectHeight;
	private Dialog dialog;
	private Rect selectedRect;
	private String []items = new String[]{"最前端显示", "删除"};
	/**
	 * Counts only the 90° steps made by rotation(), kept in 0, 90, 180 or 270 so isOutOfRange can
	 * reorder the corners.
	 */
	private int currentRotationCount = 0;
	private Boolean ishide = true;
	private Boolean firstBoolean = true;
	private Context mContext;
	//屏幕宽度
	private float widthScreen;
	//屏幕高度
	private float heightScreen;
	/**
	 * Factors from unscaled image coordinates to view coordinates; getMid and the size getters
	 * divide by them, so they must be set to non-zero values first.
	 */
	private float scaleWidth;
	private float scaleHeight;
	
	private String imageUrl;
	
	//热区域：删除按钮和缩放旋转按钮
	private ArrayList<RectF> hotAreaList;
    /**
     * The initial matrix is copied into both matrix and matrix1, and matrixCheck then fills the
     * corner fields so hit tests work before any move.
     */
    public MyDecorateImageView(Context context, Matrix intialMatrix, FrameLayout viewBox, Bitmap souBitmap, String text) {
		super(context);
        
		mContext = context;
		this.viewBox = viewBox;
		sourceBit = souBitmap;
		this.text = text;
		widthScreen = UIUtil.getScreenWidth(context);
		heightScreen = UIUtil.getsScreenHeight(context);
		matrix = new Matrix();
        mPaint = new Paint();
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);  
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(55);
        mTextPaint.setStrokeWidth(3);
        mTextPaint.setStyle(Style.FILL);
        mPaint.setAntiAlias(true);  
        mPaint.setColor(getResources().getColor(R.color.grow_border_color));
        mPaint.setStrokeWidth(STROKE_WIDTH);  
        mPaint.setStyle(Style.STROKE);
        //抗锯齿
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        hotAreaList = new ArrayList<RectF>();

        // Runs while matrix is still a fresh identity, so savedMatrix stays identity until the
        // first touch or button action.
        savedMatrix.set(matrix);
        matrix.set(intialMatrix);
        matrix1.set(intialMatrix);

        cancelBit = BitmapFactory.decodeResource(getResources(), R.drawable.grow_decorate_exit);
        matrixBit = BitmapFactory.decodeResource(getResources(), R.drawable.rotate);
        cancelBitWidth = cancelBit.getWidth();
        cancelBitHeight = cancelBit.getHeight();
        matrixBitWidth = matrixBit.getWidth();
        matrixBitHeight = matrixBit.getHeight();
        matrixCheck();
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

	/**
	 * postInvalidate lets this be called off the UI thread and redraws with or without the
	 * buttons.
	 */
	public void setIshide(Boolean ishide) {
		this.ishide = ishide;
		postInvalidate();
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	//开启效果栈
    	canvas.save();
    	//设置抗锯齿
    	canvas.setDrawFilter(mPaintFlagsDrawFilter);
    	// Clipping to rect hides any part of the image, buttons or outline that falls outside the
    	// crop area.
    	if(sourceBit != null && rect != null){
    		canvas.clipRect(rect);
    	}
    	//画图片
        if(sourceBit != null)
        	canvas.drawBitmap(sourceBit, matrix, null);
        Log.e(TAG, matrix.toString());
	    // The condition reduces to !ishide, so both buttons are drawn at corners 4 and 1 whenever
	    // they are not hidden.
	    if(isInArea && !ishide || !ishide){
	    	//画矩阵按钮
	        canvas.drawBitmap(matrixBit, x4 - matrixBitWidth / 2, y4 - matrixBitHeight / 2, mPaint);
	        //画取消按钮
	        canvas.drawBitmap(cancelBit, x1 - cancelBitWidth / 2,  y1  - cancelBitHeight / 2, mPaint);
	    	
	        // Records that the buttons have been shown once; ACTION_UP reads this before it lets a
	        // tap hide them again.
	        firstBoolean = false;
	        
	    }
        //按住且未越界时画边框
        if((isInArea && !matrixCheck && isPressBoolean) || (isInHotPoint && !matrixCheck && isPressed())){
        	 canvas.drawLine(x1, y1,x2, y2, mPaint);
         	canvas.drawLine(x2, y2, x4, y4, mPaint);
         	canvas.drawLine(x3, y3, x4, y4, mPaint);
         	canvas.drawLine(x3, y3, x1, y1, mPaint);
        }
       
        //恢复之前效果
        canvas.restore();
    }
    
    /**
     * Static flag shared by every instance; only its accessors touch it here.
     */
    private static boolean	sIsExcuted = false;
    
    public static boolean issIsExcuted() {
		return sIsExcuted;
	}

	public static void setsIsExcuted(boolean sIsExcuted) {
		MyDecorateImageView.sIsExcuted = sIsExcuted;
	}

    /**
     * Static bitmap shared by every instance; getBitmap writes it and recyleRes frees it, so one
     * instance's call affects the others.
     */
    private static Bitmap	sBitmap;
    
	@Override 
    public boolean onTouchEvent(MotionEvent event) {
		try{
        switch (event.getAction() & MotionEvent.ACTION_MASK) {  
        case MotionEvent.ACTION_DOWN:  
        	Log.e(TAG,"ACTION_DOWN");
        	//判断是否移出去了
        	matrixCheck = matrixCheck();
        	isPressBoolean = true;
        	//判断是否按在热点上面，是否正在移动和旋转他
        	if(isOnHotPoint(event.getX(), event.getY())){
        		Log.e(TAG,"touch hot");
        		switch(getWhitchHot()){
        			//删除
        			case 0:
        				mode = REMOVE_PIC;
        				// This path skips isOnArea, so isInArea still holds the result of an
        				// earlier down event.
        				if(isInArea){
            				viewBox.removeView(this);
            			    return true;
            			}
           				break;
        			//缩放、旋转
        			case 1:
        				mode = ZOOM_HOT_ROTATION;
        				// The pivot is the image centre (midpoint of corners 1 and 4). The
        				// starting angle and distance are measured from there to the handle at
        				// corner 4, so moving the handle pivots the image about its centre.
        				midPoint(mid, x1, x4, y1, y4);
        				oldRotation = rotation(x4, (x1+x4)/2, y4, (y1+y4)/2);
        				Log.e(TAG, "" + oldRotation);
        				savedMatrix.set(matrix);
        				oldDist = spacing((x1+x4)/2, x4, (y1+y4)/2, y4);
        				break;
        			default:
        				break;
        		}
        	}else{
	            if (isOnArea(event.getX(), event.getY())){//图2透明区域返回false,不参与触发  
	                Log.i(TAG, "图2实体区域");
	                mode = DRAG;  
	            }else{
	            	 Log.i(TAG, "图2透明区域");
	                 invalidate(); 
	                 // Returning false from a down means this view gets no more events for the
	                 // gesture, so the touch can reach sibling views underneath.
	                 return false;  
	            }
        	}
            // Raises this decoration above its siblings in the FrameLayout as soon as it is
            // grabbed.
            viewBox.bringChildToFront(this);
        	viewBox.invalidate();
        	x_down = event.getX();
        	y_down = event.getY();
        	// Snapshot that every following move starts from, and that an out-of-range lift
        	// restores.
        	savedMatrix.set(matrix);
            break;
        case MotionEvent.ACTION_POINTER_DOWN://多点触摸  
        	mode = ZOOM;  
            oldDist = spacing(event.getX(0), event.getX(1), event.getY(0),  
                    event.getY(1));
            oldRotation = rotation(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
            savedMatrix.set(matrix);
            // Pinch scaling pivots on the image centre, not on the midpoint between the two
            // fingers.
            midPoint(mid, x1,x4,y1,y4);
            break;  
        case MotionEvent.ACTION_MOVE:  
        	 Log.e(TAG,"ACTION_MOVE");
            if (mode == ZOOM) { //放大缩小
                // Every move restarts from the snapshot and applies the total change since the
                // gesture began, so errors do not pile up from move to move. For example, fingers
                // that start 200 px apart and are now 300 px apart give scale 1.5.
                matrix1.set(savedMatrix);  
                //①计算旋转的角度  
                float rotation = rotation(event.getX(0), event.getX(1), event.getY(0), event.getY(1)) - oldRotation;
                Log.e(TAG, "" + rotation);
                mTempRotation = rotation;
                float newDist = spacing(event.getX(0), event.getX(1), event.getY(0),  
                        event.getY(1));  
                float scale = newDist / oldDist; 
                //②进行缩放  
                matrix1.postScale(scale, scale,mid.x, mid.y);
                //③进行旋转
                matrix1.postRotate(rotation, mid.x, mid.y);
                //检查是否越界
                matrixCheck = matrixCheck();
                // If the candidate fails matrixCheck, matrix keeps its last accepted value and
                // nothing is redrawn.
                if(matrixCheck == false){  
                    matrix.set(matrix1);
                    invalidate();
                }
            }else if(mode == DRAG){
                  matrix1.set(savedMatrix);
                  matrix1.postTranslate(event.getX() - x_down,  event.getY() - y_down);// 平移
                  matrixCheck = matrixCheck();
                  if(matrixCheck == false){  
                	  matrix.set(matrix1);
                	  invalidate();
                  }
            }else if(mode == ZOOM_HOT_ROTATION){
            	matrix1.set(savedMatrix);
                // For example, if the handle starts 100 px from the centre and is dragged to 150
                // px, scale is 1.5. Moving it around the centre by 30° adds a rotation of 30°.
                float newDist = spacing(event.getX(), mid.x, event.getY(), mid.y);
                float scale = newDist / oldDist; 
                float rotation = rotation(event.getX(), mid.x, event.getY(), mid.y) - oldRotation;
                mTempRotation = rotation;
                Log.e(TAG, "rotation" + rotation + "___scacle" + scale);
                //②进行缩放  
                matrix1.postScale(scale, scale,mid.x, mid.y);
                //③进行旋转
                matrix1.postRotate(rotation, mid.x, mid.y);
                //检查是否越界
                matrixCheck = matrixCheck();
                if(matrixCheck == false){  
                    matrix.set(matrix1);
                    invalidate();
                }
            }
            break;  
        case MotionEvent.ACTION_UP:  
        	Log.e(TAG,"ACTION_UP");
        	isPressBoolean = false;
        	setRotation();
            Log.e(TAG, "__midPoint__" + getMid().x + "," + getMid().y);
            // After a tap or drag, the buttons toggle: a hidden set is shown, and a shown set is
            // hidden only once it has been drawn. After a pinch or handle gesture, the buttons are
            // always shown.
            if(mode != ZOOM_HOT_ROTATION && mode != ZOOM){
            	 if(ishide)
     				ishide = false;
     	        else{
     	        	if(firstBoolean == false){
     	        		ishide = true;
     	        	}else{
     	        		ishide = false;
     	        	}
     	        }
            }else{
            	ishide = false;
            }
            x_up = event.getX();  
            y_up = event.getY();
            // Tests matrix1, the last candidate, not matrix; if the crop rect is not fully
            // covered, both matrices go back to the gesture-start snapshot.
            if(isOutOfRange(matrix1, rect)){  
            	matrix.set(savedMatrix);
            	matrix1.set(savedMatrix);
	           	invalidate();
	        }
            longPressEndTime = System.currentTimeMillis();
            double resutlt = (x_up - x_down) * (x_up - x_down) + (y_up - y_down) * (y_up - y_down);
            double mid = Math.sqrt(resutlt);
            // Movement of at most 1.5 px counts as short. For example, a 1 px by 1 px shift is
            // about 1.41 px, so it is short.
            if((mid - 0) > 1.5){
            	isShortDistance = false;
            }else{
            	isShortDistance = true;
            }
            mode = NONE;  
            invalidate(); 
            break;  
        case MotionEvent.ACTION_POINTER_UP:  
        	Log.e(TAG,"ACTION_POINTER_UP");
        	setRotation();
            if(isOutOfRange(matrix1, rect)){  
            	matrix.set(savedMatrix);
            	matrix1.set(savedMatrix);
	            invalidate();
	        }
            longPressEndTime = System.currentTimeMillis();
            mode = NONE;
            break;  
        }  
		}catch(IllegalArgumentException e){
			Log.e(TAG, ">>>>>>>>>>>>>>>>");
		}
        return true;  
    }
    
    //拖动按钮本次旋转的度数
    private float	mTempRotation = 0;
    private float	mRotation = 0;
   
    /**
     * Folds the rotation from the finished gesture into the running total and wraps values beyond
     * ±360. For example, 350 + 20 = 370 becomes 10. Clearing mTempRotation keeps a second lift
     * from adding the same rotation twice.
     */
    private void setRotation(){
    	mRotation += mTempRotation;
		if(mRotation > 360f){
        	 mRotation -= 360f;
        }else if(mRotation < -360f){
        	 mRotation += 360f;
        }
		mTempRotation = 0;
		Log.e(TAG, "________getmRotation" + mRotation);
    }
    
    /**
     * Maps the four bitmap corners through matrix1 using only the affine entries. It reports out
     * of bounds when the top edge (corner 1 to 2) is longer than twice the screen width. For
     * example, a 400 px bitmap at scale 2 is 800 px wide, which passes on a 1080 px screen (limit
     * 2160).
     */
    private boolean matrixCheck() {
        float[] f = new float[9];  
        matrix1.getValues(f);  
        //图片4个顶点的坐标  
        x1 = f[0] * 0 + f[1] * 0 + f[2];  
        y1 = f[3] * 0 + f[4] * 0 + f[5];  
        x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];  
        y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];  
        x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];  
        y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];  
        x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2]; 
        y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];  
        System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4);
        //图片现宽度  
        double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));  
        //缩放比率判断  
        if (width > (widthScreen * 2)) {//图片的长度大于屏幕的2倍时视为越界  
            return true;  
        }

        return false;  
    }
    
    /**
     * Same corner mapping as matrixCheck, but for any given matrix and with no width test.
     */
    private void getRealFourPoints(Matrix realMatrix){
    	float[] f = new float[9];  
        realMatrix.getValues(f);  
        //图片4个顶点的坐标  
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
     * Besides returning the hit, this stores it in isInArea, which onDraw and the delete branch
     * read later.
     */
    private boolean isOnArea(float x, float y){
    	  System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4 + "touch point:" + x + "," + y);
    	  boolean result = false;
		  if (isInRect((int) x, (int)y, (int)x1, (int)y1, (int)x2, (int)y2, (int)x3, (int)y3, (int)x4, (int)y4)){  
              result = true;  
              isInArea = true;
          }else{  
              result = false;  
              isInArea = false;
          }
    	 return result;
    }
    
    /**
     * 判断一个点是否在四边形内：将四边形拆分为两个三角形，点在任一三角形之中即在四边形内
     * */
    private boolean isInRect(int x, int y, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        if(isInTriangle(x, y, x1, y1, x2, y2, x3, y3))
        	return true;
        if(isInTriangle(x, y, x2, y2, x3, y3, x4, y4))
        	return true;
        return false;
    }
    
    private boolean isInTriangle(int x, int y,  int x1, int y1, int x2, int y2, int x3, int y3){ 
        double AREA_OF_TRIANGLE_ABC = triangleArea(x1, y1, x2, y2, x3, y3); 
        //分别计算三点构成的三角形面积，如果和等于上面ABC的面积，认为点在三角形内部
        double AREA_OF_TRIANGLE_ABP = triangleArea(x, y, x1, y1, x2, y2); 
        double AREA_OF_TRIANGLE_BCP = triangleArea(x, y, x2, y2, x3, y3); 
        double AREA_OF_TRIANGLE_CAP = triangleArea(x, y, x3, y3, x1, y1); 
        // With integer inputs, every area is a multiple of 0.5, so this tolerance amounts to an
        // exact match. For example, the triangle (0,0),(10,0),(0,10) has area 50, and point (2,2)
        // gives sub-areas 10, 30 and 10, which sum to 50, so it is inside.
        double eplion = 1e-3; 
        return Math.abs(AREA_OF_TRIANGLE_ABC - (AREA_OF_TRIANGLE_ABP + AREA_OF_TRIANGLE_BCP + AREA_OF_TRIANGLE_CAP)) < eplion; 
    }
    
    private  double triangleArea(int x1, int y1, int x2, int y2, int x3, int y3){ 
        // Shoelace formula; the absolute value makes the result independent of vertex order.
        return Math.abs((x1*y2 + x2*y3 + x3*y1 - x2*y1 - x3*y2 - x1*y3)/2.0); 
    }
    
    // 触碰两点间距离  
    private float spacing(float x1, float x2, float y1,  
            float y2) { 
    	float x = x1 - x2;
    	float y = y1 - y2;
    	double squared = x * x + y * y;
    	float dist = 0;
    	try{
    		dist = (float)Math.sqrt(squared);
    	}catch(IllegalArgumentException e){
    		Log.e(TAG, ">>>>>>>>>>>>>>>..");
    	}
    	return dist;
    }
    
    // 取手势中心点  
    private void midPoint(PointF point, float x1, float x2, float y1,  
            float y2) {  
        float x = x1 + x2;  
        float y = y1 + y2;  
        point.set(x / 2, y / 2);
    } 
    
    private void leftPoint(PointF point, float x1, float y1) {    
        point.set(x1, y1);  
    } 
    
    // 取旋转角度  
    private float rotation(float x1, float x2, float y1,  
            float y2) {  
        // The result is the angle of the vector from (x2,y2) to (x1,y1), in degrees within
        // -180..180. With y pointing down on screen, (0,10) relative to (0,0) gives 90.
        double delta_x = x1 - x2;  
        double delta_y = y1 - y2;  
        double radians = Math.atan2(delta_y, delta_x);  
        return (float) Math.toDegrees(radians);  
    }

    public Bitmap CreatNewPhoto() {  
        // Draws the image through matrix on a screen-sized canvas with no clip to rect and without
        // buttons or outline.
        Bitmap bitmap = Bitmap.createBitmap((int)widthScreen, (int)heightScreen, Config.ARGB_8888);  // 背景图片  
        Canvas canvas = new Canvas(bitmap);  // 新建画布  
        canvas.drawBitmap(sourceBit, matrix, null);  // 画图片  
        canvas.save(Canvas.ALL_SAVE_FLAG);  // 保存画布  
   
        return bitmap;  
    }
    
    public Bitmap getSourceBit(){
    	return sourceBit;
    	
    }
    
    public Bitmap getBitmap(){  
        Log.v(TAG, "---- getBitmap ----");    
        
        
        // Turns on the drawing cache so that getDrawingCache has a bitmap to scale.
        if (!isDrawingCacheEnabled()){
            setDrawingCacheEnabled(true);
        }
        
        // The result is always 800x1280, whatever the view's size or aspect ratio.
        Bitmap bit = Bitmap.createScaledBitmap(getDrawingCache(), 800, 1280, true);
        sBitmap = convertToMutable(bit);
        // Recycles the scaled copy only when convertToMutable returned a different bitmap, so the
        // returned one stays usable.
        if (sBitmap != bit) {
            bit.recycle();
        }
        System.gc();
        
        return sBitmap;  
    } 
    
    public void recyleRes(){
    	if(sBitmap != null && !sBitmap.isRecycled()){
    		sBitmap.recycle();
    		sBitmap = null;
    	}
    }
    
    /**
     * Makes a mutable copy through a memory-mapped temp file on external storage. The pixels are
     * written to the file, the input is recycled, and a new bitmap of the same size and config is
     * filled back from the file. The caller must not use the input afterwards.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {    
        try {
            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");    
      
            //Open an RandomAccessFile
            //Make sure you have added uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"
            //into AndroidManifest.xml file
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");    
      
            try {
            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();    
            int height = imgIn.getHeight();    
            Config type = imgIn.getConfig();    
      
            //Copy the byte to the file
            //Assume source bitmap loaded using options.inPreferredConfig = Config.ARGB_8888;
            FileChannel channel = randomAccessFile.getChannel();    
            // The mapping holds exactly rowBytes × height bytes, which is enough for the whole
            // pixel buffer.
            MappedByteBuffer map = channel.map(MapMode.READ_WRITE, 0, imgIn.getRowBytes()*height);    
            imgIn.copyPixelsToBuffer(map);    
            //recycle the source bitmap, this will be no longer used.
            imgIn.recycle();   
            System.gc();// try to force the bytes from the imgIn to be released
      
            //Create a new bitmap to load the bitmap again. Probably the memory will be available. 
            imgIn = Bitmap.createBitmap(width, height, type);   
            // copyPixelsToBuffer advanced the buffer position, so it has to be rewound before
            // reading back.
            map.position(0);
            //load it back from temporary
            imgIn.copyPixelsFromBuffer(map);    
            //close the temporary file and channel , then delete that also
            channel.close();    
            randomAccessFile.close();    
      
            // delete the temp file
            file.delete();    
      
      
       
            } finally {
                // Runs on every exit from the inner block, so the temp file is removed even on
                // failure; closing a file that is already closed is allowed.
                file.delete();
                randomAccessFile.close();
            }
        } catch (FileNotFoundException e) {    
            e.printStackTrace();    
        } catch (IOException e) {    
            e.printStackTrace();    
        }   
   
        return imgIn;    
    } 
    
    public void setSourceBit(Bitmap sourceBit){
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
	 * Returns true when the image, as placed by realMatrix, does not fully cover r on some side.
	 * Returns false when r is null.
	 */
	private boolean isOutOfRange(Matrix realMatrix, Rect r) {  
    	boolean result = false;
    	if(r != null){
    		getRealFourPoints(realMatrix);
    		float oldX1 = x1;
    		float oldY1 = y1;
    		float oldX2 = x2;
    		float oldY2 = y2;
    		float oldX3 = x3;
    		float oldY3 = y3;
    		float oldX4 = x4;
    		float oldY4 = y4;
    		// After k quarter turns from rotation(), a different bitmap corner sits at the
    		// screen's top-left. For 90°, the bitmap's (0,h) corner moves to top-left, so x1 takes
    		// oldX3. Rotation from a free gesture is not counted here.
    		switch(currentRotationCount){
	    		case 90:
	    			x1 = oldX3;
	    			y1 = oldY3;
	    			x2 = oldX1;
	    			y2 = oldY1;
	    			x3 = oldX4;
	    			y3 = oldY4;
	    			x4 = oldX2;
	    			y4 = oldY2;
	    			break;
	    		case 180:
	    			x1 = oldX4;
	    			y1 = oldY4;
	    			x2 = oldX3;
	    			y2 = oldY3;
	    			x3 = oldX2;
	    			y3 = oldY2;
	    			x4 = oldX1;
	    			y4 = oldY1;
	    			break;
	    		case 270:
	    			x1 = oldX2;
	    			y1 = oldY2;
	    			x2 = oldX4;
	    			y2 = oldY4;
	    			x3 = oldX1;
	    			y3 = oldY1;
	    			x4 = oldX3;
	    			y4 = oldY3;
	    			break;
	    		default:
	    			break;
    		}
    		 // Checks in order: top edge below r.top, bottom edge above r.bottom, left edge right
    		 // of r.left, right edge left of r.right. The first failing side decides the result.
    		 if (y1 > r.top){
             	//图片上边未覆盖裁剪区上边,返回true  
            	result = true;
             }else if (y3 < r.bottom){ 
            	 //图片下边未覆盖裁剪区下边,返回true  
            	 result = true;
             }else if (x1 > r.left){  
            	 result = true;
             }else if(x2 < r.right){  
            	 result = true; 
             }
    	}
    	// Writes the unpermuted corners back so that drawing and hit tests see the usual
    	// convention again.
    	if(r != null){
    		getRealFourPoints(realMatrix);
    	}
    	return result;
    }

	//缩小
	public void zooin() {
		// Refreshes the corners from matrix1 so the zoom pivots on the current image centre.
		// Scaling by 0.8 here and by 1.25 in zooOut cancel out.
		matrixCheck();
		midPoint(mid, x1,x4,y1,y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
        //缩放  
        matrix1.postScale(0.8f, 0.8f, mid.x, mid.y);
        matrix.set(matrix1);
       	invalidate(); 
	}
	
	//放大 
	public void zooOut() {
		matrixCheck();
		midPoint(mid, x1,x4,y1,y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
        //缩放  
        matrix1.postScale(1.25f, 1.25f, mid.x, mid.y);
        matrix.set(matrix1);
       	invalidate(); 
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}
	
	//旋转
	public void rotation(){
		matrixCheck();
		midPoint(mid, x1,x4,y1,y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		matrix1.postRotate(90, mid.x, mid.y);
		matrix.set(matrix1);
       	invalidate();
       	currentRotationCount += 90;
       	if(currentRotationCount == 360){
       		currentRotationCount = 0;
       	}
	}
	
	/**
	 * Rolls back the last button action or gesture to savedMatrix if matrix1 leaves the crop rect
	 * uncovered.
	 */
	public void adjust(){
		if(isOutOfRange(matrix1, rect)){  
        	matrix.set(savedMatrix);
        	matrix1.set(savedMatrix);
           	invalidate();
        }
	}
	
	private boolean isOnHotPoint(float x, float y){
		// Rebuilds both button rectangles around corners 1 and 4 on every call, so the list
		// matches the positions last computed.
		hotAreaList.clear();
  	  	RectF mF = new RectF(x1 - cancelBitWidth / 2,  y1  - cancelBitHeight / 2, x1 + cancelBitWidth / 2,  y1  + cancelBitHeight / 2);
  	  	hotAreaList.add(mF);
  	  	RectF mF2 = new RectF(x4 - matrixBitWidth / 2, y4 - matrixBitHeight / 2, x4 + matrixBitWidth / 2, y4 + matrixBitHeight / 2); 
  	  	hotAreaList.add(mF2);
		for(RectF rf : hotAreaList){
			if(rf.contains(x,y)){
				isInHotPoint = true;
				// When neither rectangle contains the point, whitchHot keeps its previous value;
				// isInHotPoint being false is what callers use instead.
				setWhitchHot(hotAreaList.indexOf(rf));
				break;
			}
			else{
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
	 * Converts the image centre to unscaled coordinates and subtracts half the image size. For
	 * example, a centre at (300,400) with scale 0.5 and an image width of 200 gives x = 600 - 100
	 * = 500. This overwrites the shared mid field, which gestures recompute before use.
	 */
	public PointF getMid(){
		float oScaleWidth = getScaleWidth();
		float oScaleHeight = getScaleHeight();
		midPoint(mid, x1,x4,y1,y4);
		float x = mid.x / oScaleWidth - getImgWidth() / 2;
		float y = mid.y / oScaleHeight - getImgHeight() / 2;
		mid.set(x, y);
		return mid;
	}
	
	public int getImgWidth(){
		float oScaleWidth = getScaleWidth();
		float oScaleHeight = getScaleHeight();
		// Length of the top edge (corner 1 to 2), with each axis divided by its own scale factor,
		// truncated to int.
		return (int) Math.sqrt((x1 / oScaleWidth - x2 / oScaleWidth) * (x1 / oScaleWidth - x2 / oScaleWidth) + (y1 / oScaleHeight - y2 / oScaleHeight) * (y1 / oScaleHeight - y2 / oScaleHeight));
	}
	
	public int getImgHeight(){
		float oScaleWidth = getScaleWidth();
		float oScaleHeight = getScaleHeight();
		// Length of the right edge (corner 2 to 4), in the same unscaled units as getImgWidth.
		return (int) Math.sqrt((x2 / oScaleWidth - x4 / oScaleWidth) * (x2 / oScaleWidth - x4 / oScaleWidth) + (y4 / oScaleHeight - y2 / oScaleHeight) * (y4 / oScaleHeight - y2 / oScaleHeight));
	}
	
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
