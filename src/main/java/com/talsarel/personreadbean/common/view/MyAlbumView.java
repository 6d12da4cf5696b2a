/*
 * Shows one bitmap inside a clip rectangle, drawn through a matrix that the user changes by
 * dragging with one finger or pinching and twisting with two, or by calling the zoom and
 * quarter-turn methods. Each gesture starts from a snapshot in savedMatrix, builds the new
 * transform in matrix1 and copies it into matrix, which onDraw uses. The shared fields x1 to y4
 * hold the image's four transformed corners; several methods recompute them from a matrix, and
 * others read the last result. A size limit based on the image's top edge can block further
 * enlarging and is reported through StopAlbumOperationListener. Without a bitmap, a background
 * colour and a centred prompt text are drawn instead.
 */
package com.talsarel.personreadbean.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.index.grow.ChartViewListener;

public class MyAlbumView extends ImageView {
	private static final String TAG = "MyAlbumView";
	private FrameLayout viewBox;
	private Context context;
	private Bitmap sourceBit;
	private Paint mPaint;
	/**
	 * Divisors that turn screen coordinates into the units used by getImgWidth, getImgHeight,
	 * getMid and the zoom limit; they are only set from outside.
	 */
	private float scaleWidth, scaleHeight;
	private int imageWidth;// 原图的像素宽度
	private int imageHeight;// 原图的像素高度
	private float widthScreen;
	private float heightScreen;
	/**
	 * 视图区域
	 */
	private Rect rect;
	private int mAlbumViewWidth;
	private int mAlbumViewHeight;
	/**
	 * 保存当前id
	 */
	private int id;
	/**
	 * 缩小
	 */
	private float scaleOut = 0;
	private float x_down = 0;
	private float y_down = 0;
	private float x_up = 0;
	private float y_up = 0;
	private float oldDist = 1f;
	private float oldRotation = 0;
	/**
	 * The matrix onDraw draws with. matrix1 is the working copy for the current gesture,
	 * savedMatrix the snapshot taken when a gesture or button action starts, and originalMatrix a
	 * copy of the constructor's matrix.
	 */
	private Matrix matrix = new Matrix();
	private Matrix matrix1 = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Matrix originalMatrix = new Matrix();
	private float mRotation = 0;
	private float mTempRotation = 0;
	// 放大缩小
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int ZOOM_HOT_ROTATION = 4;// 放大后，再旋转
	/**
	 * Selected by the touch handlers. DRAG is set on a first touch inside the area, ZOOM when a
	 * second finger goes down, and NONE when a finger lifts.
	 */
	private int mode = NONE;
	/**
	 * 旋转当前次数
	 */
	private int currentRotationCount = 0;
	/**
	 * 绘制过滤器
	 */
	private PaintFlagsDrawFilter mPaintFlagsDrawFilter;
	/** 矩阵检查结果 */
	private boolean matrixCheck = false;
	/**
	 * 判断是否在区域内
	 */
	private boolean isInArea = false;
	private GestureDetector mGestureDetector;
	/**
	 * 定义控制的四个点
	 */
	private float x1, y1, x2, y2, x3, y3, x4, y4;
	private ChartViewListener listener;
	private float currentCenterMidx;
	private float currentCenterMidY;
	private PointF mid = new PointF();
	/**
	 * Screen-space length of the top edge used as the enlarge limit when swich_off is on and
	 * scaleOut is below 1.
	 */
	private float mInitBitmapWidht = 0;// 画笔的初始状态的绘制出的图像的宽度，用来作为对比
	/**
	 * 定义当前用户是否有图片
	 */
	private Boolean isEmptyBoolean = false;
	/**
	 * 缩放限制开关
	 */
	private boolean swich_off = false;
	/**
	 * Multiplier on the unit width of the top edge, compared with 1.4 times imageWidth in
	 * zoomMatrixCheck.
	 */
	private float mPrintofTelScale;

	public MyAlbumView(Context context, ChartViewListener listener, Matrix intialMatrix, FrameLayout viewBox,
			Bitmap souBitmap, Rect boundsRect) {
		super(context);
		this.context = context;
		this.viewBox = viewBox;
		if (souBitmap != null) {
			this.sourceBit = souBitmap;
			isEmptyBoolean = false;
		} else {
			isEmptyBoolean = true;
		}
		this.listener = listener;
		// Copied rather than referenced, so later changes to the caller's matrix do not move the
		// reset target.
		originalMatrix.set(intialMatrix);
		this.widthScreen = UIUtil.getScreenWidth(context);
		this.heightScreen = UIUtil.getsScreenHeight(context);
		this.rect = new Rect(boundsRect);
		// The view's logical size is taken from the bounds rectangle, not from layout measurement.
		mAlbumViewHeight = rect.bottom - rect.top;
		mAlbumViewWidth = rect.right - rect.left;
		setDrawingCacheEnabled(true);
		mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
		// Must come after rect and the gesture detector are set, because it computes the initial
		// corners and the centre point.
		initToolData(intialMatrix);

	}

	/**
	 * 监听手势事件
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public void onLongPress(MotionEvent e) {
			if (isInArea && listener != null) {
				listener.onLongPress(MyAlbumView.this);
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			if (isInArea && listener != null) {
				listener.onDown(MyAlbumView.this);
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (isInArea && listener != null) {
				listener.onSingleTapUp(MyAlbumView.this);
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (isInArea && listener != null) {
				listener.onDoubleTap(MyAlbumView.this);
			}
			return false;
		}

	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public float getmPrintofTelScale() {
		return mPrintofTelScale;
	}

	public void setmPrintofTelScale(float mPrintofTelScale) {
		this.mPrintofTelScale = mPrintofTelScale;
	}

	public boolean isSwich_off() {
		return swich_off;
	}

	public void setSwich_off(boolean swich_off) {
		this.swich_off = swich_off;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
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

	public int getmAlbumViewWidth() {
		return mAlbumViewWidth;
	}

	public void setmAlbumViewWidth(int mAlbumViewWidth) {
		this.mAlbumViewWidth = mAlbumViewWidth;
	}

	public int getmAlbumViewHeight() {
		return mAlbumViewHeight;
	}

	public void setmAlbumViewHeight(int mAlbumViewHeight) {
		this.mAlbumViewHeight = mAlbumViewHeight;
	}

	public float getScaleOut() {
		return scaleOut;
	}

	public void setScaleOut(float scaleOut) {
		this.scaleOut = scaleOut;
	}

	public float getmInitBitmapWidht() {
		return mInitBitmapWidht;
	}

	public void setmInitBitmapWidht(float mInitBitmapWidht) {
		this.mInitBitmapWidht = mInitBitmapWidht;
	}

	public Matrix getOriginalMatrix() {
		return originalMatrix;
	}

	public void setOriginalMatrix(Matrix originalMatrix) {
		// Stores the given object itself, unlike the constructor, which copies the values into its
		// own matrix.
		this.originalMatrix = originalMatrix;
	}

	/**
	 * 停止操作监听
	 */
	public interface StopAlbumOperationListener {
		public void stopListener(Boolean isStop, Rect rect);
	}

	private StopAlbumOperationListener stopOperationListener;

	public StopAlbumOperationListener getStopOperationListener() {
		return stopOperationListener;
	}

	public void setStopOperationListener(StopAlbumOperationListener stopOperationListener) {
		this.stopOperationListener = stopOperationListener;
	}

	private void initToolData(Matrix intialMatrix) {
		this.matrix = new Matrix();
		mPaint = new Paint();
		mPaint.setTextSize(24);
		mPaint.setColor(context.getResources().getColor(R.color.grow_album_text_color));
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);// 居中
		mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// matrix was just recreated as identity, so savedMatrix starts as identity until the first
		// gesture snapshots the real transform.
		savedMatrix.set(matrix);
		matrix.set(intialMatrix);
		matrix1.set(intialMatrix);
		matrixCheck();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(mPaintFlagsDrawFilter);
		if (sourceBit != null) {
			if (rect != null) {
				// Clipping keeps a dragged or enlarged bitmap from painting outside its bounds
				// rectangle.
				canvas.clipRect(rect);
			}
			if (sourceBit != null && !sourceBit.isRecycled())
				canvas.drawBitmap(sourceBit, matrix, null);
		} else {
			if (rect != null) {
				canvas.clipRect(rect);
				canvas.drawColor(context.getResources().getColor(R.color.grow_album_bg));
				// 画提示文字
				PointF point = new PointF();
				// The prompt is centred horizontally because the paint uses Align.CENTER; the text
				// baseline sits on the rectangle's vertical midpoint.
				midPoint(point, rect.left, rect.right, rect.top, rect.bottom);
				String descString = "<img src='2130838146'/>" + "添加照片或小视频";
				Html.fromHtml(descString, PreferencesHelper.getImageGetterInstance(context, 30), null);
				String teString = "添加图片或者小视频";
				canvas.drawText(teString, point.x, point.y, mPaint);
			}
		}
		canvas.restore();
	}

	/**
	 * 判断放大缩小矩阵checkMatrix
	 */

	private boolean zoomMatrixCheck() {
		// Computes the corners, measures the top edge and decides whether enlarging must stop.
		// When a bitmap exists, it calls the stop listener with true when the limit is hit and
		// false otherwise.
		boolean result = false;
		if (sourceBit != null) {
			float[] f = new float[9];
			matrix.getValues(f);
			// 图像4个顶点的坐标
			x1 = f[0] * 0 + f[1] * 0 + f[2];
			y1 = f[3] * 0 + f[4] * 0 + f[5];
			x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];
			y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];
			x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];
			y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];
			x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2];
			y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];
			System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2 + ";" + x3 + "," + y3 + ";" + x4 + ","
					+ y4);
			Log.e("four point:", x1 + "," + y1 + ";" + x2 + "," + y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4);
			// 当前图像的宽度-通过边界长度计算
			double width = Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)));
			Log.e("image_width:", "" + width);
			// The same edge measured after dividing x by scaleWidth and y by scaleHeight,
			// truncated to a whole number.
			float curritemWidth = (int) Math
					.sqrt(((x1 / scaleWidth - x2 / scaleWidth) * (x1 / scaleWidth - x2 / scaleWidth)
							+ (y1 / scaleHeight - y2 / scaleHeight) * (y1 / scaleHeight - y2 / scaleHeight)));
			// The limit is checked only when all four settings are positive; otherwise result
			// stays false and the listener is told false.
			if (scaleOut > 0 && mInitBitmapWidht > 0 && mPrintofTelScale > 0 && imageWidth > 0) {
				// 超过限定的比例时回调接口
				if (swich_off) {
					if (scaleOut >= 1.0f) {
						// Example: imageWidth 1000 gives a limit of 1400; with mPrintofTelScale 2,
						// a unit width of 700 reaches it and enlarging stops.
						if (mPrintofTelScale * curritemWidth >= (imageWidth * 1.4)) {
							if (null != stopOperationListener) {
								stopOperationListener.stopListener(true, rect);
							}
							result = true;
						}
					} else {
						if (width >= mInitBitmapWidht) {
							if (null != stopOperationListener) {
								stopOperationListener.stopListener(true, rect);
							}
							result = true;
						}
					}
				} else {
					if (mPrintofTelScale * curritemWidth >= (imageWidth * 1.4)) {
						Log.d(TAG, "" + (mPrintofTelScale * curritemWidth));
						Log.d(TAG, "imageWidth" + imageWidth + (int) (imageWidth * 1.4));
						if (null != stopOperationListener) {
							stopOperationListener.stopListener(true, rect);
						}
						Log.d("MyAlbumViewcheck", "true..");
						result = true;
					}
				}
			}
			if (!result) {
				if (null != stopOperationListener) {
					stopOperationListener.stopListener(false, rect);
				}
				Log.d("MyAlbumViewcheck", "false..");

			}
		}
		return result;
	}

	/** 监听触屏动作 */
	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event before the switch, so on ACTION_DOWN its callbacks read
		// isInArea as the previous touch left it.
		mGestureDetector.onTouchEvent(event);
		// ACTION_MASK removes the pointer index bits, so POINTER_DOWN and POINTER_UP match
		// whichever finger changed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			return downTouch(event);
		case MotionEvent.ACTION_MOVE:
			Log.e(TAG, "ACTION_MOVE");
			moveTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			matrixCheck = matrixCheck();
			x_up = event.getX();
			y_up = event.getY();
			// Adds the angle the gesture built up in mTempRotation to mRotation and clears it.
			setRotation();
			invalidate();
			if (isOutOfRange(matrix1, rect)) {
				if (isOutOfRange(savedMatrix, rect)) {
					matrix.set(originalMatrix);
					matrix1.set(originalMatrix);
					invalidate();
				} else {
					matrix.set(savedMatrix);
					matrix1.set(savedMatrix);
					invalidate();
				}
				Log.e("matrix_info", matrix.toString());
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Refreshes the corner fields and the centre from the final matrix before the next
			// gesture.
			matrixCheck = matrixCheck();
			setRotation();
			if (isOutOfRange(matrix1, rect)) {
				matrix.set(savedMatrix);
				matrix1.set(savedMatrix);
				Log.e("matrix_info", matrix.toString());
				invalidate();
			}
			if (isInArea && listener != null) {
				listener.onPointUp(this);
			}
			mode = NONE;
			break;
		// 多点操作判断
		case MotionEvent.ACTION_POINTER_DOWN:
			matrixCheck();
			mode = ZOOM;
			// Distance and angle between the first two pointers; each later move measures scale
			// and rotation against these.
			oldDist = spacing(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
			oldRotation = rotation(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
			Log.e("MyAlbumView_oldRotation", "" + oldRotation);
			savedMatrix.set(matrix);
			// Corners 1 and 4 are diagonal, so their midpoint is the image centre, which is used
			// as the pivot for scaling and rotation.
			midPoint(mid, x1, x4, y1, y4);
			currentCenterMidx = mid.x;
			currentCenterMidY = mid.y;
			break;
		default:
			return super.onTouchEvent(event);
		}
		// Returning true for handled actions keeps later events of the same gesture coming to this
		// view.
		return true;
	}

	/**
	 * 手指移动时更新矩阵
	 */
	private void moveTouch(MotionEvent event) {
		if (listener != null) {
			// Called on every move without checking isInArea, unlike the gesture listener
			// callbacks.
			listener.onDown(this);
		}
		if (mode == ZOOM) {// 放大缩小
			// Starting each move from the snapshot keeps the transform relative to where the
			// gesture began, so small steps do not add up.
			matrix1.set(savedMatrix);
			float newRotation = rotation(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
			float r = newRotation - oldRotation;
			Log.e("MyAlbumView_newRotation", "" + r);
			float newDist = spacing(event.getX(0), event.getX(1), event.getY(0), event.getY(1));
			// Example: fingers 100 apart at the second touch and 150 apart now give a scale of
			// 1.5.
			float scale = newDist / oldDist;
			Log.e("MyAlbumViewscale", scale + "");
			matrixCheck = zoomMatrixCheck();
			// Shrinking is always allowed; growing, with or without rotation, is applied only
			// while the size limit has not been hit.
			if (scale < 1 || !matrixCheck) {
				mTempRotation = r;
				matrix1.postRotate(r, mid.x, mid.y);
				matrix1.postScale(scale, scale, mid.x, mid.y);
				matrix.set(matrix1);
				invalidate();
				Log.d(TAG + "matrix1", "可以缩放了");
			}
		} else if (mode == DRAG) {// 拖动
			matrix1.set(savedMatrix);
			// Offset from the first touch point, applied to the snapshot; for example, moving from
			// (50,50) to (80,40) shifts the image by (30,-10).
			matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);
			matrix.set(matrix1);
			invalidate();
		} else if (mode == ZOOM_HOT_ROTATION) {
			matrix1.set(savedMatrix);
			float newDist = spacing((event.getX() + x1) / 2, x1, (event.getY() + y1) / 2, y1);
			float scale = newDist / oldDist;
			float newRotation = rotation((event.getX() + x1) / 2, x1, (event.getY() + y1) / 2, y1);
			float r = newRotation - oldRotation;
			mTempRotation = mRotation;
			Log.e(TAG, r + ".scacle" + scale);
			matrix1.postScale(scale, scale, mid.x, mid.y);
			matrixCheck = matrixCheck();
			if (!matrixCheck) {
				matrix.set(matrix1);
				invalidate();
			}
		}
	}

	/**
	 * 第一点按压
	 */
	private boolean downTouch(MotionEvent event) {
		boolean ret;
		matrixCheck = matrixCheck();
		ret = true;
		invalidate();
		// Hit-testing uses the bounds rectangle when one is set and the image corners only when it
		// is null. Returning false on ACTION_DOWN stops Android from sending this view the rest of
		// the gesture.
		if (!isOnArea(event.getX(), event.getY(), rect)) {
			Log.i(TAG, "图2透明区域");
			invalidate();
			return false;
		} else {
			Log.i(TAG, "图2实体区域");
			mode = DRAG;
			// Also invalidates the parent container, so it redraws along with this view.
			viewBox.invalidate();
			x_down = event.getX();
			y_down = event.getY();
			// Snapshot that DRAG moves are measured from.
			savedMatrix.set(matrix);
		}

		return ret;
	}

	/**
	 * Recomputes the corner fields from matrix and puts the image centre into mid. It always
	 * returns false, so callers that store its result clear matrixCheck.
	 */
	private boolean matrixCheck() {
		boolean ret = false;
		if (sourceBit != null) {
			float[] f = new float[9];
			matrix.getValues(f);
			// 图像4个顶点的坐标
			x1 = f[0] * 0 + f[1] * 0 + f[2];
			y1 = f[3] * 0 + f[4] * 0 + f[5];
			x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];
			y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];
			x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];
			y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];
			x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2];
			y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];
			System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2 + ";" + x3 + "," + y3 + ";" + x4 + ","
					+ y4);
			Log.e("four point:", x1 + "," + y1 + ";" + x2 + "," + y2 + ";" + x3 + "," + y3 + ";" + x4 + "," + y4);
			double width = Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)));
			Log.e("image_width:", "" + width);
			midPoint(mid, x1, x4, y1, y4);
		}
		return ret;
	}

	/**
	 * 获取真实图片的四个边的点坐标
	 */
	private void getRealFourPoints(Matrix realMatrix) {
		// Same corner mapping as matrixCheck but for any matrix, without logging and without
		// updating mid.
		if (sourceBit != null) {
			float[] f = new float[9];
			realMatrix.getValues(f);
			// 图像4个顶点的坐标
			x1 = f[0] * 0 + f[1] * 0 + f[2];
			y1 = f[3] * 0 + f[4] * 0 + f[5];
			x2 = f[0] * sourceBit.getWidth() + f[1] * 0 + f[2];
			y2 = f[3] * sourceBit.getWidth() + f[4] * 0 + f[5];
			x3 = f[0] * 0 + f[1] * sourceBit.getHeight() + f[2];
			y3 = f[3] * 0 + f[4] * sourceBit.getHeight() + f[5];
			x4 = f[0] * sourceBit.getWidth() + f[1] * sourceBit.getHeight() + f[2];
			y4 = f[3] * sourceBit.getWidth() + f[4] * sourceBit.getHeight() + f[5];
		}
	}

	/**
	 * Hit-tests against the image's corners; used only when no bounds rectangle exists.
	 */
	private boolean isOnArea(float x, float y) {
		boolean ret = true;
		System.out.println("four point:" + x1 + "," + y1 + ";" + x2 + "," + y2 + ";" + x3 + "," + y3 + ";" + x4 + ","
				+ y4 + "touch point:" + x + "," + y);
		if (isInRect((int) x, (int) y, (int) x1, (int) y1, (int) x2, (int) y2, (int) x3, (int) y3, (int) x4, (int) y4)) {
			ret = true;
			isInArea = true;
		} else {
			ret = false;
			isInArea = false;
		}
		return ret;
	}

	/**
	 * 是否在区域内部
	 */
	private boolean isOnArea(float x, float y, Rect rect) {
		boolean ret = true;
		if (rect == null) {
			ret = isOnArea(x, y);
		} else if (rect.contains((int) x, (int) y)) {
			ret = true;
			isInArea = true;
		} else {
			ret = false;
			isInArea = false;
		}
		return ret;
	}

	/** 计算一个点是否在矩形内 */
	private boolean isInRect(int x, int y, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		boolean ret = false;
		int x_min = Math.min(Math.min(x1, x2), Math.min(x3, x4));
		int x_max = Math.max(Math.max(x1, x2), Math.max(x3, x4));
		int y_min = Math.min(Math.min(y1, y2), Math.min(y3, y4));
		int y_max = Math.max(Math.max(y1, y2), Math.max(y3, y4));
		if (x < x_max && x > x_min && y < y_max && y > y_min) {
			ret = true;
		}
		return ret;
	}

	/** 计算两点之间的距离 */
	private float spacing(float x1, float x2, float y1, float y2) {
		float ret = 0f;
		float x = x1 - x2;
		float y = y1 - y2;
		double xy = x * x + y * y;
		try {
			ret = (float) Math.sqrt(xy);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, ">>>>>>>>>>>>>>>..");
		}
		return ret;
	}

	/** 计算两点的中点 */
	private void midPoint(PointF mid, float x1, float x2, float y1, float y2) {
		float x = x1 + x2;
		float y = y1 + y2;
		mid.set(x / 2, y / 2);

	}

	private void midPonint() {

	}

	private float rotation(float x1, float x2, float y1, float y2) {
		double delta_x = (x1 - x2);
		double delta_y = (y1 - y2);
		// atan2 of the vector from the second point to the first gives an angle in degrees from
		// -180 to 180.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * 创建新个图片
	 */
	public Bitmap CreatNewPhoto() {
		// Renders at screen size without the clip rectangle, so parts outside the bounds are kept
		// and the placeholder is never drawn here.
		Bitmap bitmap = Bitmap.createBitmap((int) widthScreen, (int) heightScreen, Bitmap.Config.ARGB_8888); // 背景图片
		Canvas canvas = new Canvas(bitmap); // 新建画布
		canvas.drawBitmap(sourceBit, matrix, null); // 画图片
		canvas.save(Canvas.ALL_SAVE_FLAG); // 保存画布
		return bitmap;
	}

	public Bitmap getSourceBit() {
		return sourceBit;
	}

	/**
	 * 获取图片bitmap
	 */
	public Bitmap getBitmap() {
		Log.v(TAG, "---- getBitmap ----");
		if (!isDrawingCacheEnabled())
			setDrawingCacheEnabled(true);
		// Scales the drawing cache to a fixed 800x1280, whatever the view's aspect ratio.
		Bitmap bit = Bitmap.createScaledBitmap(getDrawingCache(), 800, 1280, true);
		return bit;
	}

	/** 回收资源 */
	public void recyleRes() {
		if (sourceBit != null && !sourceBit.isRecycled()) {
			sourceBit.recycle();
			// Clearing the reference makes onDraw fall back to the placeholder branch;
			// isEmptyBoolean is not updated.
			sourceBit = null;
		}
	}

	public void setSourceBit(Bitmap sourceBit) {
		this.sourceBit = sourceBit;
	}

	public void showDialong(MyAlbumView myPaintView) {
		System.out.println("longclick.......................");
	}

	/** 按当前旋转次数重排四个顶点坐标，始终返回false */
	private boolean isOutOfRange(Matrix realMatrix, Rect rect) {
		if (rect != null) {
			// Reorders the shared corner fields after each quarter turn, so x1 to y4 follow the
			// order the quarter turns produce; other methods later read these fields.
			getRealFourPoints(realMatrix);
			float currentX1 = x1;
			float currentY1 = y1;
			float currentX2 = x2;
			float currentY2 = y2;
			float currentX3 = x3;
			float currentY3 = y3;
			float currentX4 = x4;
			float currentY4 = y4;
			switch (currentRotationCount) {
			case 90:
				x1 = currentX3;
				y1 = currentY3;
				x2 = currentX1;
				y2 = currentY1;
				x3 = currentX4;
				y3 = currentY4;
				x4 = currentX2;
				y4 = currentY2;
				break;
			case 180:
				x1 = currentX4;
				y1 = currentY4;
				x2 = currentX3;
				y2 = currentY3;
				x3 = currentX2;
				y3 = currentY2;
				x4 = currentX1;
				y4 = currentY1;
				break;
			case 270:
				x1 = currentX2;
				y1 = currentY2;
				x2 = currentX4;
				y2 = currentY4;
				x3 = currentX1;
				y3 = currentY1;
				x4 = currentX3;
				y4 = currentY3;
				break;

			default:
				break;
			}
		}
		return false;
	}

	public void zooin() {
		// Shrinks by 0.8 around the image centre with no limit check; zooOut enlarges by 1.25 only
		// while zoomMatrixCheck reports no limit.
		matrixCheck();
		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		float scale = 0.8f;
		matrix1.postScale(scale, scale, mid.x, mid.y);
		matrix.set(matrix1);
		invalidate();
	}

	public void zooOut() {
		// zoomMatrixCheck also refreshes the corners, so the midpoint below uses the current
		// matrix.
		matrixCheck = zoomMatrixCheck();
		if (!matrixCheck) {
			midPoint(mid, x1, x4, y1, y4);
			savedMatrix.set(matrix);
			matrix1.set(savedMatrix);
			float scale = 1.25f;
			matrix1.postScale(scale, scale, mid.x, mid.y);
			matrix.set(matrix1);
			invalidate();
		}

	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public void rotation() {
		matrixCheck();
		midPoint(mid, x1, x4, y1, y4);
		savedMatrix.set(matrix);
		matrix1.set(savedMatrix);
		// Rotates 90 degrees around the image centre. setRotation adds 90 to mRotation, and the
		// quarter-turn count wraps from 270 back to 0.
		float newSringing = 90;
		mTempRotation = newSringing;
		setRotation();
		matrix1.postRotate(newSringing, mid.x, mid.y);
		matrix.set(matrix1);
		invalidate();
		currentRotationCount = currentRotationCount + 90;
		if (currentRotationCount == 360) {
			currentRotationCount = 0;
		}
	}

	/** 修改布局大小后，调用此方法刷新区域位置 */
	public void adjust() {
		if (isOutOfRange(matrix1, rect)) {
			matrix.set(savedMatrix);
			matrix1.set(savedMatrix);
			invalidate();
		}

	}

	public Boolean getIsEmptyBoolean() {
		return isEmptyBoolean;
	}

	public void setIsEmptyBoolean(Boolean isEmptyBoolean) {
		this.isEmptyBoolean = isEmptyBoolean;
	}

	public float getmRotation() {
		return mRotation;
	}

	public void setmRotation(float mRotation) {
		this.mRotation = mRotation;
	}

	public PointF getMid() {
		// Returns the image centre relative to half the image's unit size, in units from
		// scaleWidth and scaleHeight. Example: mid.x 300 with scaleWidth 0.5 gives 600; a unit
		// width of 400 then gives 600 - 200 = 400.
		float oScaleWidth = scaleWidth;
		float oScaleHeight = scaleHeight;
		// 中心点坐标
		midPoint(mid, x1, x4, y1, y4);
		// 相对大小
		float x = mid.x / oScaleWidth - getImgWidth() / 2;
		// getImgWidth() / 2 and getImgHeight() / 2 are integer divisions, so odd sizes round down.
		float y = mid.y / oScaleHeight - getImgHeight() / 2;
		mid.set(x, y);
		return mid;
	}

	/**
	 * 获取图片像素宽度
	 */
	public int getImgWidth() {
		getRealFourPoints(matrix);
		float oScaleWidth = scaleWidth;
		float oScaleHeight = scaleHeight;
		// Length from corner 1 to corner 2 in units, truncated to an int.
		int width = (int) (Math
				.sqrt(((x1 / oScaleWidth - x2 / oScaleWidth) * (x1 / oScaleWidth - x2 / oScaleWidth)
						+ (y1 / oScaleHeight - y2 / oScaleHeight) * (y1 / oScaleHeight - y2 / oScaleHeight))));
		return width;
	}

	/**
	 * 获取图片像素高度
	 */
	public int getImgHeight() {
		getRealFourPoints(matrix);
		float oScaleWidth = scaleWidth;
		float oScaleHeight = scaleHeight;
		// Length from corner 2 to corner 4 in units, truncated to an int.
		int height = (int) (Math
				.sqrt(((x2 / oScaleWidth - x4 / oScaleWidth) * (x2 / oScaleWidth - x4 / oScaleWidth)
						+ (y4 / oScaleHeight - y2 / oScaleHeight) * (y4 / oScaleHeight - y2 / oScaleHeight))));

		return height;
	}

	/**
	 * 更新角度
	 */
	private void setRotation() {
		// Wraps by a single 360 and only past ±360: 350 + 30 = 380 becomes 20, while exactly 360
		// stays 360.
		mRotation = mRotation + mTempRotation;
		if (mRotation > 360 || mRotation < -360) {
			if (mRotation > 360) {
				mRotation = mRotation - 360;
			} else {
				mRotation = mRotation + 360;
			}
		}
		mTempRotation = 0;
		Log.e(TAG, "________getmRotation" + mRotation);
	}

}
