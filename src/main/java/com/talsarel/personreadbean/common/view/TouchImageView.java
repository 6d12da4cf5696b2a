/*
 * Shows an image fitted to the view, lets the user pinch-zoom and drag it through an image matrix,
 * and draws tappable icons for videos, voice clips, photo collections and galleries on top of it.
 * setGrowCreateRecord stores the record and loads icon bitmaps. The first onMeasure with a
 * drawable fits the image and maps the record's template coordinates into view pixels.
 * notifianlData rebuilds those icon positions later, using the margins and scale factors from that
 * first fit. The touch listener feeds the ScaleGestureDetector, moves and clamps the shared
 * matrix, and on ACTION_UP hit-tests the icons to choose a VideoPlayOnItemClickListener callback.
 * The record must be set before the first measurement, or no icon positions are computed.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.VoiceRectInfo;
import com.talsarel.personreadbean.common.pojo.grow.GalleryInfo;
import com.talsarel.personreadbean.common.pojo.grow.GrowCreateRecord;
import com.talsarel.personreadbean.common.pojo.grow.GrowPoint;
import com.talsarel.personreadbean.common.pojo.grow.GrownWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 具缩放功能的画布
 * Creates ImageView that supports touch zoom and drag
 */
public class TouchImageView extends ImageView {

	/**日志标签*/
	private static final String TAG = TouchImageView.class.getSimpleName();
	
	/**
	 * 判断是否移动的阈值，移动距离小于该值视为点击
	 */
	private static final int CLICK = 5;
	private Context context;
	
	/**
	 * Receives every touch event first. Its ScaleListener changes saveScale and the matrix during
	 * a pinch.
	 */
	private ScaleGestureDetector mScaleDetector;
	// These matrices will be used to scale points of the image
	private Matrix matrix;
	/**
	 * Filled by fixTrans with the matrix as it stood before fixTrans applied its own correction.
	 * ACTION_MOVE reads MTRANS_X from it right after fixTrans runs.
	 */
	private float[] matrixValues;
	/**
	 * Taken from the measure specs in onMeasure. These sizes are the bounds that every translation
	 * clamp uses.
	 */
	private int viewWidth, viewHeight;
	
	//origWidth和origHeight是没有缩放的时候图片的大小
	protected float origWidth, origHeight;
	/**
	 * Centre points, in view pixels, of template image slots that hold more than one gallery item.
	 * While this list is non-empty, video icons are neither drawn nor tapped, and touch no longer
	 * reapplies the matrix.
	 */
	private List<PointF> galleryPointF;
	private PointF midPointF;
	/**
	 * Centre points of template slots that have a non-empty video path. The icon is drawn centred
	 * on each point.
	 */
	private List<PointF> ponitList;
	/**
	 * Centre points of template slots that have a non-empty h5 path. They are drawn with the
	 * photo-collection bitmap.
	 */
	private List<PointF> photoCollectPointF;
	/**
	 * Icon rectangles for text slots that carry a voice clip. Each rectangle also holds the clip
	 * path passed to playVoice.
	 */
	private List<VoiceRectInfo> voiceRectInfoList;
	/**
	 * -1 means the image has not been fitted yet. onMeasure runs the fit only while
	 * oldMeasuredWidth is still -1, then stores the measured size.
	 */
	private int oldMeasuredWidth = -1;
	private int oldMeasuredHeight = -1;
	// 记录上次触屏的位置
	private PointF last = new PointF();
	/**
	 * Finger-down position. ACTION_UP compares against it to decide whether the gesture was a tap.
	 */
	private PointF start = new PointF();
	/**
	 * saveScale is clamped to [minScale, maxScale] in onScale. setMaxZoom replaces the upper
	 * bound.
	 */
	private float minScale = 1f;//最小的缩放比例
	private float maxScale = 3f;//最大的缩放比例
	/**
	 * Loaded in setGrowCreateRecord. notifianlData nulls it, and until it is reloaded the video
	 * hit test on ACTION_UP is skipped.
	 */
	private Bitmap videoBitmap;
	private Bitmap mPhotoCollectionBitmap;
	/**
	 * Decoded lazily by getVoiceRect the first time a voice rectangle is built.
	 */
	private Bitmap mVoiceBitmap;
	/**
	 * Created once by initPaint and passed as the paint for every icon bitmap drawn in onDraw.
	 */
	private Paint linePaint; 
	private VideoPlayOnItemClickListener videoPlayOnItemClickListener;
	//绘图数据变换的监听
	private RedundanListener redundanListener;
	//缩放比例
	private float saveScale = 1f;
	/**图片水平方向多余的偏移位置*/
	private float redundantXSpace;
	/**图片竖直方向多余的偏移位置*/
	private float redundantYSpace;
	/**图片水平方向缩放比*/
	private float oWScale;
	/**图片竖直方向缩放比*/
	private float oHscale;
	/**
	 * Gesture state. ACTION_DOWN sets DRAG, onScaleBegin sets ZOOM, and ACTION_UP or
	 * ACTION_POINTER_UP set NONE. Only DRAG moves the image on ACTION_MOVE.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	//画廊数据
	private int []cursonIndex = new int[20];
	private float numx = 0f;
	private Boolean isUpdate = false;
	
	/**
	 * 语音图标宽度
	 */
	private int videoBitWidth;
	/**
	 * 语音图标高度
	 */
	private int videoBitHeight;
	
	public RedundanListener getRedundanListener() {
		return redundanListener;
	}

	/**
	 * The listener is called once, during the first fit in onMeasure, with the horizontal and
	 * vertical margins (half of the unused space) around the fitted image.
	 */
	public void setRedundanListener(RedundanListener redundanListener) {
		this.redundanListener = redundanListener;
	}

	public VideoPlayOnItemClickListener getVideoPlayOnItemClickListener() {
		return videoPlayOnItemClickListener;
	}

	/**
	 * Receives the tap callbacks chosen on ACTION_UP. When it is null, taps are still hit-tested
	 * but nothing is reported.
	 */
	public void setVideoPlayOnItemClickListener(
			VideoPlayOnItemClickListener videoPlayOnItemClickListener) {
		this.videoPlayOnItemClickListener = videoPlayOnItemClickListener;
	}

	private GrowCreateRecord growCreateRecord;

	public GrowCreateRecord getGrowCreateRecord() {
		return growCreateRecord;
	}

	/**
	 * The record is dereferenced right away, so it must not be null. Icon positions come from it
	 * only in onMeasure or notifianlData, so set it before the first layout.
	 */
	public void setGrowCreateRecord(GrowCreateRecord growCreateRecord) {
		if (linePaint == null)
		initPaint();
		if (videoBitmap == null){
			//视频播放图标
			videoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grow_paly2);
		}
		// The photo-collection bitmap loads when the h5 list is non-empty or the gallery list
		// merely exists, even if it is empty. Gallery icons reuse this bitmap.
		if ((growCreateRecord.getSrc_h5_list() != null && growCreateRecord.getSrc_h5_list().size() > 0) ||
				growCreateRecord.getSrc_gallery_list() != null){
			//mPhotoCollectionBitmap是照片集相册的标识
			mPhotoCollectionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_atlas);
		} 
		this.growCreateRecord = growCreateRecord;
	}

	/**
	 * Builds the shared icon paint with anti-aliasing and the border colour from resources.
	 */
	private void initPaint(){
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(getResources().getColor(R.color.grow_border_color));
		linePaint.setStrokeWidth(5);
		linePaint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * 清除生长图成的图标
	 * Title: clearIcon
	 */
	public void clearIcon(){
		// Only the gallery and video points are cleared. Voice and photo-collection icons keep
		// drawing and stay tappable.
		if (galleryPointF != null){
			galleryPointF.clear();
		}
		if (ponitList != null){
			ponitList.clear();
		}
		//更新界面
		invalidate();
	}
	
	/**
	 * super.onDraw paints the image through the matrix. The icons are then drawn at fixed view
	 * coordinates computed at fit time, so they do not follow the image when it is zoomed or
	 * dragged.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Video icons are suppressed whenever any gallery icon exists. ACTION_UP applies the same
		// rule when hit-testing.
		if (ponitList != null && ponitList.size() > 0 && (galleryPointF == null || galleryPointF.size() <= 0)){
			for (int i = 0; i < ponitList.size(); i++){
				PointF pointF = ponitList.get(i);
				// Offsets by half the bitmap size so the icon is centred on the slot's midpoint.
				canvas.drawBitmap(videoBitmap,pointF.x - videoBitmap.getWidth()/2,pointF.y - videoBitmap.getHeight()/2,linePaint);
				Log.e(TAG, "_______onDraw");
			}
		}
		
		
		if (voiceRectInfoList != null && voiceRectInfoList.size() >0){
			for (int i = 0 ; i < voiceRectInfoList.size(); i++){
				Rect mRect = voiceRectInfoList.get(i).getRect();
				// Voice icons are drawn from their rectangle's top-left corner, not centred, which
				// matches the rectangle built in getVoiceRect.
				canvas.drawBitmap(mVoiceBitmap, mRect.left, mRect.top, linePaint);
				Log.e(TAG, "_______onDraw");
			}
		}
		
		if (photoCollectPointF != null && photoCollectPointF.size() > 0){
			for (int i = 0; i < photoCollectPointF.size(); i++){
				PointF pointF = photoCollectPointF.get(i);
				canvas.drawBitmap(mPhotoCollectionBitmap, pointF.x - mPhotoCollectionBitmap.getWidth()/2,pointF.y - mPhotoCollectionBitmap.getHeight()/2, linePaint);
				Log.e(TAG, "_______onDraw");
			}
		}
		
		if (galleryPointF != null && galleryPointF.size() > 0){
			for (int i = 0; i < galleryPointF.size(); i++){
				PointF pointF = galleryPointF.get(i);
				canvas.drawBitmap(mPhotoCollectionBitmap, pointF.x - mPhotoCollectionBitmap.getWidth()/2, pointF.y-mPhotoCollectionBitmap.getHeight()/2, linePaint);
				Log.e(TAG, "_______onDraw");
			}
		}
	}

	public TouchImageView(Context context) {
		super(context);
		sharedConstructing(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructing(context);
	}

	/**
	 * Both constructors share this setup. Clickable makes the view receive touch events, and the
	 * MATRIX scale type makes ImageView draw through the matrix held here.
	 */
	private void sharedConstructing(Context context) {
		super.setClickable(true);
		this.context = context;
		//缩放手势检测器，用于检测两指捏合
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		matrix = new Matrix();
		//用于读取matrix的9个值
		matrixValues = new float[9];
		// Installs the identity matrix until onMeasure replaces it with the fit-centre transform.
		setImageMatrix(matrix);
		// ImageView.ScaleType.MATRIX 按矩阵绘制图片
		setScaleType(ScaleType.MATRIX);
		//监听图片手势的变化
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent rawEvent) {
				// The detector runs before the switch, so onScaleBegin can set mode to ZOOM before
				// this event's case is handled.
				mScaleDetector.onTouchEvent(rawEvent);
				PointF curr = new PointF(rawEvent.getX(), rawEvent.getY());
				int action = rawEvent.getAction();
				switch (action) {
				//“ACTION_DOWN” 情况就是新的手势
				case MotionEvent.ACTION_DOWN:
					// start keeps the down point for the tap test. last moves with each
					// ACTION_MOVE to give per-event deltas.
					last.set(curr);
					start.set(last);
					mode = DRAG;
					break;
				case MotionEvent.ACTION_UP:
					// A tap means less than CLICK (5 px) of movement on both axes. For example,
					// down at (100,100) and up at (103,104) gives diffs of 3 and 4, which counts
					// as a tap.
					int xDiff = (int) Math.abs(curr.x - start.x);
					int yDiff = (int) Math.abs(curr.y - start.y);
					// Stays true unless an icon handles the tap. The final check then reports
					// onClickPhoto(1).
					Boolean isClickPhoto = true;//判断是否点击照片了。
					// Without a record there are no icons, so any tap goes straight to
					// onClickPhoto(1) in the else branch.
					if (growCreateRecord != null){
					//视频图标
					if (videoBitmap != null && ponitList != null && 
							ponitList.size()> 0 && (galleryPointF == null || galleryPointF.size() <= 0)){
						// 循环判断是否有“video”的点
						for (int i = 0; i < ponitList.size(); i++){
							// Hit box is the icon's size centred on the point, edges included. For
							// example, a 60x60 icon at (200,300) accepts x in [170,230] and y in
							// [270,330].
							PointF l1 = ponitList.get(i);
							//判断点击图标位置
							if (!((curr.x > l1.x + videoBitmap.getWidth()/2) 
									|| (curr.x < l1.x - videoBitmap.getWidth()/2) 
									|| (curr.y > l1.y + videoBitmap.getHeight()/2) 
									|| (curr.y < l1.y - videoBitmap.getHeight()/2))) {
								// The loop stops at the first icon under the finger, but the
								// callback fires only if the finger barely moved.
								if (xDiff < CLICK && yDiff < CLICK) {
									//播放视频
									if (videoPlayOnItemClickListener != null){
										videoPlayOnItemClickListener.PlayVideo(i);
									}
									isClickPhoto = false;
								}
								break;
							}
							isClickPhoto = true;
						}
					}
					
					
					
					// Voice hits use strict inequalities against the rectangle, so a point exactly
					// on an edge misses.
					if (mVoiceBitmap != null && voiceRectInfoList != null && voiceRectInfoList.size()>0){
						for (int i = 0; i < voiceRectInfoList.size(); i++){
							Rect mRect = voiceRectInfoList.get(i).getRect();
							if(mRect != null && curr.x > mRect.left && curr.x < mRect.right && 
									curr.y > mRect.top && curr.y < mRect.bottom){
								if (xDiff < CLICK && yDiff < CLICK) {
									if (videoPlayOnItemClickListener != null){
										videoPlayOnItemClickListener.playVoice(voiceRectInfoList.get(i).getVoicePath());
									}
									isClickPhoto = false;
								}
								break;	
											}
	
						}
					}
					
					// Photo-collection taps are tested only while no gallery icon exists.
					if (mPhotoCollectionBitmap != null && photoCollectPointF!= null && photoCollectPointF.size() > 0 && (galleryPointF == null || galleryPointF.size() <= 0)){
						for (int i = 0; i < photoCollectPointF.size(); i++){
							PointF l1 = photoCollectPointF.get(i);
							//判断点击图标位置
							if (!((curr.x > l1.x + mPhotoCollectionBitmap.getWidth()/2) 
									|| (curr.x < l1.x - mPhotoCollectionBitmap.getWidth()/2) 
									|| (curr.y > l1.y + mPhotoCollectionBitmap.getHeight()/2) 
									|| (curr.y < l1.y - mPhotoCollectionBitmap.getHeight()/2))) {
								if (xDiff < CLICK && yDiff < CLICK) {
									if (videoPlayOnItemClickListener != null){
										videoPlayOnItemClickListener.onClickPhotoCollection(i);
									}
									isClickPhoto = false;
								}
								break;
							}
						}
					}
					
					if (mPhotoCollectionBitmap != null && galleryPointF!= null && galleryPointF.size() > 0){
						for (int i = 0; i < galleryPointF.size(); i++){
							PointF l1 = galleryPointF.get(i);
							//判断点击图标位置
							if (!((curr.x > l1.x + mPhotoCollectionBitmap.getWidth()/2) 
									|| (curr.x < l1.x - mPhotoCollectionBitmap.getWidth()/2) 
									|| (curr.y > l1.y + mPhotoCollectionBitmap.getHeight()/2) 
									|| (curr.y < l1.y - mPhotoCollectionBitmap.getHeight()/2))) {
								if (xDiff < CLICK && yDiff < CLICK) {
									// cursonIndex turns the icon's order in galleryPointF into its
									// template slot index. Any icon past the array's length
									// reports 0.
									int index = 0;
									if (cursonIndex != null && i < cursonIndex.length){
										index = cursonIndex[i];
									}
									if (videoPlayOnItemClickListener != null){
										videoPlayOnItemClickListener.onClickGallery(index);
									}
									isClickPhoto = false;
								}
								break;
							}
						}
					}
					
					if (isClickPhoto){
						if (xDiff < CLICK && yDiff < CLICK) {
							if (videoPlayOnItemClickListener != null){
								videoPlayOnItemClickListener.onClickPhoto(1);
							}
						}
					}
		
						
					}else{
						if (isClickPhoto){
							if (xDiff < CLICK && yDiff < CLICK) {
								if (videoPlayOnItemClickListener != null){
									videoPlayOnItemClickListener.onClickPhoto(1);
								}
							}
						}
					}
					// Ends the gesture so a later ACTION_MOVE without a new ACTION_DOWN does not
					// drag.
					mode = NONE;
					break;
				//当触点在屏幕上滑动时触发此事件
				case MotionEvent.ACTION_MOVE:
					// The delta is measured from last, so each event moves the image only by the
					// distance since the previous event.
					if (mode == DRAG) {
						float deltaX = curr.x - last.x;
						float deltaY = curr.y - last.y;
						//“ViewWidth是view的宽度”“origWidth，origHeight,原始的宽度和高度,解释是：没有缩放的时候图片大小
						float fixTransX = getFixDragTrans(deltaX, viewWidth,origWidth * saveScale);
						float fixTransY = getFixDragTrans(deltaY, viewHeight,origHeight * saveScale);
						matrix.postTranslate(fixTransX, fixTransY);
						// The drag is applied first and then clamped, so the image never leaves
						// the bounds getFixTrans allows.
						fixTrans();
						last.set(curr.x, curr.y);
						if (mode == ZOOM) {
							getParent().requestDisallowInterceptTouchEvent(true);
						}else if (saveScale != 1){
							if (viewWidth - origWidth * saveScale < 0){
								float transX = matrixValues[Matrix.MTRANS_X];
								float deax = getFixTrans(transX, viewWidth,origWidth * saveScale);
								if (deax == fixTransX || deax == -fixTransX){
									getParent().requestDisallowInterceptTouchEvent(false);
								}else{
									getParent().requestDisallowInterceptTouchEvent(true);
								}	
							}
						}else{
							// At scale 1 the image cannot pan, so the parent is always allowed to
							// intercept.
							getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
					break;
	
				// Lifting one finger of a pinch ends the gesture. Dragging resumes only after a
				// new ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}
				//显示画廊图标时不更新图片矩阵
				if (mPhotoCollectionBitmap != null && galleryPointF != null 
								&& galleryPointF.size() > 0){
				}else{
					setImageMatrix(matrix);
					invalidate();
				}
				// Consuming every event keeps the ACTION_MOVE and ACTION_UP events of the gesture
				// coming to this listener.
				return true;
			}

		});
	}
	
	/**
	 * Not checked against minScale. It takes effect on the next onScale.
	 */
	public void setMaxZoom(float x) {
		maxScale = x;
	}

	/**
	 * Turns pinch gestures into scale changes of the shared matrix, while keeping saveScale within
	 * its bounds.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Keeps parent containers from stealing the pinch.
			getParent().requestDisallowInterceptTouchEvent(true);
			float mScaleFactor = detector.getScaleFactor();
			//保存图片缩放大小
			float origScale = saveScale;
			saveScale *= mScaleFactor;
			if (saveScale > maxScale) {
				saveScale = maxScale;
				mScaleFactor = maxScale / origScale;
			} else if (saveScale < minScale) {
				saveScale = minScale;
				mScaleFactor = minScale / origScale;
			}
			// While the scaled image is no larger than the view on either axis, it scales about
			// the view centre. Otherwise it scales about the fingers' focus point.
			if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {
				//以视图中心为缩放中心
				matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2,viewHeight / 2);
			}
			else {
				//以手势焦点为缩放中心
				matrix.postScale(mScaleFactor, mScaleFactor,
						detector.getFocusX(),
						detector.getFocusY());
			}
			// Scaling about a point can push the image past its bounds, so the translation is
			// clamped again.
			fixTrans();
			return true;
		}
	}	
	
	/**
	 * Title: fixTrans
	 * Description:修正超出边界的平移量
	 */
	private void fixTrans() {
		//将“matrix”的9个值(矩阵)复制到“matrixValues”这个数组中
		matrix.getValues(matrixValues);
		// Only translation is corrected. The content size comes from origWidth*saveScale, not from
		// the matrix's scale entries.
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];
		// For example, view 1080 and content 1620 allow transX in [-540,0]. transX 30 returns -30
		// and transX -600 returns 60.
		float fixTransX = getFixTrans(transX, viewWidth, origWidth * saveScale);
		float fixTransY = getFixTrans(transY, viewHeight, origHeight * saveScale);
		// Skipping a zero correction avoids changing the matrix needlessly.
		if (fixTransX != 0 || fixTransY != 0)
			matrix.postTranslate(fixTransX, fixTransY);
	}

	/**
	 * Title: getFixTrans
	 * Description: 计算把平移量拉回允许范围所需的修正值
	 * @param trans
	 * @param viewSize
	 * @param contentSize
	 * @return
	 */
	private float getFixTrans(float trans, float viewSize, float contentSize) {
		// Content smaller than the view may sit anywhere in [0, viewSize-contentSize]. Larger
		// content must cover the view, so its range is [viewSize-contentSize, 0]. A value already
		// in range returns 0.
		float minTrans, maxTrans;

		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;
		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}

		if (trans < minTrans)
			return -trans + minTrans;
		if (trans > maxTrans)
			return -trans + maxTrans;
		return 0;
	}

	/**
	 * Title: getFixDragTrans
	 * Description:获取拖动的平移量，内容不超过视图时不允许拖动
	 * @param delta
	 * @param viewSize
	 * @param contentSize
	 * @return
	 */
	private float getFixDragTrans(float delta, float viewSize, float contentSize) {
		// Equal sizes also block dragging, since there is nothing to pan.
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	/**
	 * Title: onMeasure
	 * Description:首次测量时让图片居中适配视图，并计算视频、相册、画廊及语音图标的位置
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.v(TAG, "--- onMeasure ---");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Sizes come from the measure specs, not from getMeasuredWidth().
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Zero sizes return early, which also avoids dividing by a zero view size in the fit
		// below.
		if ((oldMeasuredHeight == viewWidth && oldMeasuredHeight == viewHeight) || viewWidth == 0 || viewHeight == 0)
			return;
		// The fit runs only once. If the drawable is missing or has no intrinsic size, the early
		// return leaves oldMeasuredWidth at -1, so the next measure tries again.
		if (saveScale == 1 && oldMeasuredWidth == -1) {
			//获取图像的可绘制的
			Drawable drawable = getDrawable();
			if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
				return;
			float bmWidth = drawable.getIntrinsicWidth();
			float bmHeight = drawable.getIntrinsicHeight();
			// Fit-centre uses the smaller ratio. For example, view 1080x1920 and bitmap 750x1000
			// give scaleX 1.44 and scaleY 1.92, so scale is 1.44. The image becomes 1080x1440,
			// with redundantY (1920-1440)/2 = 240 and redundantX 0.
			float scaleX = viewWidth / bmWidth;
			float scaleY = viewHeight / bmHeight;
			float scale = scaleX < scaleY ? scaleX : scaleY;
			matrix.setScale(scale, scale);
			redundantYSpace = (viewHeight - scale * bmHeight);
			redundantXSpace = (viewWidth - scale * bmWidth);
			redundantYSpace /= 2.0f;
			redundantXSpace /= 2.0f;
			matrix.postTranslate(redundantXSpace, redundantYSpace);
			if (redundanListener != null){
				redundanListener.getRedundant(redundantXSpace,redundantYSpace);
			}
			// Size of the fitted image at saveScale 1, 1080x1440 in that example. Clamping and
			// zoom limits treat this as content size times saveScale.
			origWidth = viewWidth - 2 * redundantXSpace;
			origHeight = viewHeight - 2 * redundantYSpace;
			setImageMatrix(matrix);
			if (growCreateRecord != null){
				// Drawable-to-view factors applied to template coordinates. Both equal the fit
				// scale, 1.44 in the example.
				oWScale = origWidth * 1.0f/bmWidth;
				oHscale = origHeight * 1.0f / bmHeight;	
				// This list always exists after a fit with a record. The photo and gallery lists
				// are created only when they get an entry.
				if (ponitList == null){
					ponitList = new ArrayList<>();
				}
				
				List<String> photoCollectList = null;
				if (growCreateRecord.getSrc_h5_list() != null && growCreateRecord.getSrc_h5_list().size() > 0
						){
					// Iterates the template's image slots. A shorter h5 list gives an empty path
					// for the remaining slots, and those are skipped.
					for(int i = 0; i < growCreateRecord.getTemplate_detail().getImage_coor().size(); i++){
						photoCollectList = growCreateRecord.getSrc_h5_list();
						String h5Path = "";
						if (i < photoCollectList.size()){
							h5Path = photoCollectList.get(i);
						}
						if (!TextUtils.isEmpty(h5Path)){
							if (midPointF == null){//中点位置
								midPointF = new PointF();
							}//获取当前中点位置，
							PointF pointF = getMidPoint(i, oWScale, oHscale,redundantYSpace, redundantXSpace);
							if (photoCollectPointF == null){
								photoCollectPointF = new ArrayList<>();
							}
							photoCollectPointF.add(pointF);
						}
					}
				}
				if (growCreateRecord.getSrc_gallery_list() != null && growCreateRecord.getSrc_gallery_list().size() > 0
						){
					for(int i = 0; i < growCreateRecord.getTemplate_detail().getImage_coor().size(); i++){
						List<List<GalleryInfo>> src_gallery_list = growCreateRecord.getSrc_gallery_list();
						// A slot needs at least two gallery items to get a gallery icon. Slots
						// with one item or none are skipped.
						if (src_gallery_list == null || src_gallery_list.size() <= i
								 || src_gallery_list.get(i) == null
								 || src_gallery_list.get(i).size() <= 1){
							continue;
						}
						int sizeGalley = src_gallery_list.size();
						if (sizeGalley > 0){
							if (midPointF == null){
								midPointF = new PointF();
							}
							PointF pointF = getMidPoint(i, oWScale, oHscale,redundantYSpace, redundantXSpace);
							if (galleryPointF == null){
								galleryPointF = new ArrayList<>();
							}
							galleryPointF.add(pointF);
							if (cursonIndex == null){
								cursonIndex = new int[20];
							}
							// Records the slot index at the icon's position. The 20th icon onward
							// stays unrecorded.
							if (galleryPointF.size() < 20){
								cursonIndex[galleryPointF.size()-1] = i;
							}
						}
					}
				}
				// Video icons follow the same slot rules as photo collections, keyed by the video
				// path list.
				if (growCreateRecord.getSrc_video_list() != null && growCreateRecord.getSrc_video_list().size() > 0
						){
					for(int i = 0 ; i < growCreateRecord.getTemplate_detail().getImage_coor().size(); i++){
						List<String> videoList = growCreateRecord.getSrc_video_list();
						String path = "";
						if (i < videoList.size()){
							path = videoList.get(i);
						}
						if (!TextUtils.isEmpty(path)){
							if (midPointF == null){
								midPointF = new PointF();
							}
							PointF pointF = getMidPoint(i, oWScale, oHscale,redundantYSpace, redundantXSpace);
							ponitList.add(pointF);
						}
					}
				}
				//设置语音图标数据
				setVoiceData(1,oWScale, oHscale,redundantYSpace, redundantXSpace);
			}
			
		}
		oldMeasuredHeight = viewHeight;
		oldMeasuredWidth = viewWidth;
		// Runs on every measure, so a size change re-clamps the current translation.
		fixTrans();
	
	}

	/**
	 * The image slot's "x" field holds the top-left corner "x0,y0" and its "y" field holds the
	 * bottom-right "x2,y2". Spaces are stripped. Missing commas or non-numeric parts throw during
	 * parsing.
	 */
	private PointF getMidPoint(int position,float osScaleWidth, float osScaleHeight, float redundantYSpace, float redundantxSpace){
		GrowPoint image_coor = growCreateRecord.getTemplate_detail().getImage_coor().get(position);
		String x = image_coor.getX().replaceAll(" ", "");
		String y = image_coor.getY().replaceAll(" ", "");
		//左上角坐标（x0,y0)， 
		//右下角坐标（x2,y2)
		String[] point1Str = x.split(",");
		String[] point2Str = y.split(",");
		int[] point1Int = new int[]{Integer.parseInt(point1Str[0]),Integer.parseInt(point1Str[1].trim())};
		int[] point2Int = new int[]{Integer.parseInt(point2Str[0]),Integer.parseInt(point2Str[1].trim())};
		PointF pointF = new PointF();
		// The centre is scaled and shifted by the left margin. For example, corners (100,200) and
		// (300,400) at scale 1.44 give x = 288.
		pointF.x = ((point2Int[0] * osScaleWidth + point1Int [0] * osScaleWidth) / 2.0f + redundantxSpace);
		// The y average is taken in integers before scaling, so an odd sum drops its half. With
		// the example corners y is 300*1.44+240 = 672.
		pointF.y = ( (( point2Int[1] + point1Int[1]) /2 * osScaleHeight) + redundantYSpace );
		return pointF;
	}

	/**
	 * 设置语音数据
	 * Title: setVoiceData
	 * @param position
	 * @param osScaleWidth
	 * @param osScaleHeight
	 * @param redundantYSpace
	 * @param redundantxSpac
	 */
	private void setVoiceData(int position, float osScaleWidth, float osScaleHeight, float redundantYSpace, float redundantxSpac){
		// The list is rebuilt on each call, so repeated calls do not duplicate entries. Nothing
		// happens when the text list is null or empty.
		List<String> textList = growCreateRecord.getSrc_txt_list();
		if (textList != null && textList.size() > 0){
			if (voiceRectInfoList == null){
				voiceRectInfoList = new ArrayList<>();
			}else{
				voiceRectInfoList.clear();
			}
			for (int i = 0 ; i < growCreateRecord.getTemplate_detail().getWord_coor().size(); i++){
				GrownWord growWord = growCreateRecord.getTemplate_detail().getWord_coor().get(i);
				// Only word slots flagged "1" whose text includes a "[...mp3]" marker get a voice
				// icon.
				if ("1".equals(growWord.getVoice_flag())){
					String textPath = "";
					if (i < textList.size()){
						textPath = textList.get(i);
					}
					if (!TextUtils.isEmpty(textPath)){
						//获取模板语音的播放地址
						if (textPath.contains("[") && textPath.contains(".mp3]")){
							// Keeps the text between the first "[" and the last ".mp3]", including
							// ".mp3". For example, "hi[a/b.mp3]" yields "a/b.mp3".
							String voicePath = textPath.substring(textPath.indexOf("[") + 1, textPath.lastIndexOf(".mp3]") + ".mp3".length());
							VoiceRectInfo voiceRectInfo = new VoiceRectInfo();
							voiceRectInfo.setVoiceFlag("1");
							voiceRectInfo.setVoicePath(voicePath);
							//获取语音的坐标
							voiceRectInfo.setRect(getVoiceRect(position, osScaleWidth, osScaleHeight, redundantYSpace, redundantxSpac,growCreateRecord.getTemplate_detail().getWord_coor().get(i)));
							voiceRectInfoList.add(voiceRectInfo);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Maps the word slot's corners like getMidPoint, then returns an icon-sized rectangle just
	 * left of the word, aligned with its top. For example, a word left edge at 300 and top at 500
	 * with a 48x48 icon give (252,500,300,548).
	 */
	private Rect getVoiceRect(int position,float osScaleWidth, float osScaleHeight, float redundantYSpace, float redundantxSpac, GrownWord word_coor) {
		String x = word_coor.getX(); 
		String y = word_coor.getY();
		//左上角坐标（x0,y0)， 
		//右下角坐标（x2,y2)
		String[] point1Str = x.split(",");
		String[] point2Str = y.split(",");
		// Coordinates here are trimmed per part, not stripped of every space as in getMidPoint.
		Rect mRect = new Rect((int)(Integer.parseInt(point1Str[0].trim()) * osScaleWidth + redundantxSpac), (int)(Integer.parseInt(point1Str[1].trim())*osScaleHeight+redundantYSpace),
				(int)(Integer.parseInt(point2Str[0].trim()) * osScaleWidth + redundantxSpac), (int)(Integer.parseInt(point2Str[1].trim()) * osScaleHeight + redundantYSpace));
		
		if (mVoiceBitmap == null){
			mVoiceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.grow_record_play);
			videoBitWidth = mVoiceBitmap.getWidth();
			videoBitHeight = mVoiceBitmap.getHeight();
		}
		//语音图标放在文字区域的左侧
		Rect voiceRect = new Rect(mRect.left - videoBitWidth, mRect.top, mRect.left, mRect.top + videoBitHeight);
		return voiceRect;
	}

	/**
	 * Rebuilds every icon list from the current record with the margins and scale factors saved by
	 * the first fit. Before that fit those fields are still 0. The video and photo-collection
	 * bitmaps are reloaded only by setGrowCreateRecord, while the voice bitmap reloads in
	 * getVoiceRect.
	 */
	public void notifianlData(){
		videoBitmap = null;
		mVoiceBitmap = null;
		mPhotoCollectionBitmap = null;
		invalidate();
		if (growCreateRecord != null){
			setGrowCreateRecord(growCreateRecord);
			if (ponitList == null)
			ponitList = new ArrayList<>();
			ponitList.clear();
			List<String> photoCollectList = null;
			if (photoCollectPointF == null){
				photoCollectPointF = new ArrayList<>();
			}else{
				photoCollectPointF.clear();
			}
			if (growCreateRecord.getSrc_h5_list() != null && growCreateRecord.getSrc_h5_list().size() > 0
					){
				for(int i = 0; i < growCreateRecord.getTemplate_detail().getImage_coor().size(); i++){
					photoCollectList = growCreateRecord.getSrc_h5_list();
					String h5Path = "";
					if (i < photoCollectList.size()){
						h5Path = photoCollectList.get(i);
					}
					if (!TextUtils.isEmpty(h5Path)){
						if (midPointF == null){
							midPointF = new PointF();
						}
						PointF pointF = getMidPoint(i, oWScale, oHscale,redundantYSpace, redundantXSpace);
						photoCollectPointF.add(pointF);
					}
				}
			}
			
			if (galleryPointF == null){
				galleryPointF = new ArrayList<>();
			}
			galleryPointF.clear();
			
			
			if (growCreateRecord.getSrc_gallery_list() != null && growCreateRecord.getSrc_gallery_list().size() > 0){
				// A fresh index array is allocated only when there is gallery data. Otherwise the
				// old mapping is kept.
				cursonIndex = new int[20];
				for(int i = 0; i < growCreateRecord.getTemplate_detail().getImage_coor().size(); i++){
					List<List<GalleryInfo>> src_gallery_list = growCreateRecord.getSrc_gallery_list();
					if (src_gallery_list == null || src_gallery_list.size() <= i || src_gallery_list.get(i) == null
							|| src_gallery_list.get(i).size() <= 1){
						continue;
					}
					int sizeGalley = src_gallery_list.size();
					if (sizeGalley > 0){
						if (midPointF == null){
							midPointF = new PointF();
						}
						PointF pointF = getMidPoint(i, oWScale, oHscale,redundantYSpace, redundantXSpace);
						galleryPointF.add(pointF);
					if (galleryPointF.size() <20){
						cursonIndex[galleryPointF.size()-1] = i;
					}
					}
				}
			}
			if (growCreateRecord.getSrc_video_list() != null && growCreateRecord.getSrc_video_list().size() > 0
					){
				for(int i = 0; i < growCreateRecord.getTemplate_detail().getImage_coor().size(); i++){
					List<String> videoList = growCreateRecord.getSrc_video_list();
					String path = "";
					if (i < videoList.size()){
						path = videoList.get(i);
					}
					if (!TextUtils.isEmpty(path)){
						if (midPointF == null){
							midPointF = new PointF();
						}
						PointF pointF = getMidPoint(i, oWScale, oHscale,redundantYSpace, redundantXSpace);
						ponitList.add(pointF);
					}
				}
			}
			//设置语音图标数据
			setVoiceData(1,oWScale, oHscale,redundantYSpace, redundantXSpace);
			// A second redraw picks up the rebuilt icon lists.
			invalidate();
		}
	}
	
	/**
	 * 视频播放
	 */
	public interface VideoPlayOnItemClickListener{
		
		/**
		 * Title: PlayVideo
		 * Description: 视频播放
		 * @param position
		 */
		void PlayVideo(int position);
		
		/**
		 * Title: onClickPhoto
		 * Description: 单张照片
		 * @param position
		 */
		void onClickPhoto(int position);
		
		/**
		 * Title: playVoice
		 * Description: 语音播放
		 * @param voicePath
		 */
		void playVoice(String voicePath);
		
		/**
		 * Title: onClickPhotoCollection
		 * Description: 相册
		 * @param position
		 */
		void onClickPhotoCollection(int position);
		/**
		 * Title: onClickGallery
		 * Description: 多张照片
		 * @param index
		 */
		void onClickGallery(int index);
	}
	
	/**
	 * 获取图文的冗余宽度和高度
	 */
	public interface RedundanListener{
		/**
		 * Title: getRedundant
		 * Description:重载该方法，获取图文的冗余宽度和高度
		 * @param x
		 * @param y
		 */
		void getRedundant(float x, float y);
	}
}
