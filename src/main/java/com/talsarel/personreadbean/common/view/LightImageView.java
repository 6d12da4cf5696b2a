/*
 * Overlays marks on an image: a bordered highlight rectangle, an optional stop icon centred in it
 * that shows for one draw, and play icons beside text regions that carry audio. setmTextRectList
 * turns the text regions into a parallel list of icon hit rectangles. onDraw paints those icons
 * when the voice flag is on, and onTouchEvent maps a press inside one back to its index for the
 * VoicePlayOnItemClickListener. The border and stop icon appear only after setRect or setStop
 * supplies a rectangle and while isLight stays true.
 */
package com.talsarel.personreadbean.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.VoiceRectInfo;
import com.talsarel.personreadbean.common.pojo.grow.GrowRecord;

import java.util.ArrayList;

public class LightImageView extends ImageView {
	private Boolean isLight = true;
	private Rect rect;
	private GrowRecord growRecord;// 这条成长记录
	/**
	 * Stroke width in pixels for the highlight border drawn with linePaint.
	 */
	private final int STROKE_WIDTH = 5;
	private Paint linePaint;
	/**
	 * Read from the play icon when it is first decoded; they set the size of every play hit
	 * rectangle.
	 */
	private int videoBitWidth, videoBitHeight; // 画图片的宽和高

	private Boolean isVoiceFlag = false;

	private  Boolean isStop=false;
	private Bitmap mVoiceBitmap;   //报告音频位图
	private Bitmap mStopScaleOutBitmap;   //停止缩放位图

	private ArrayList<VoiceRectInfo> mTextRectList;   //要标注的那些文本信息
	/**
	 * Kept index-aligned with mTextRectList: entry i is the play area for text entry i, or null
	 * when that entry has no audio.
	 */
	private ArrayList<Rect> mVoicePlayRectList; // 存放报告音频播放的矩形

	private VoicePlayOnItemClickListener voicePlayOnItemClickListener;

	public ArrayList<VoiceRectInfo> getmTextRectList() {
		return mTextRectList;
	}

	/**
	 * Rebuilds the play rectangles from scratch on each call, so the list passed in must be
	 * non-null. The icon is decoded on the first entry with audio and reused after that.
	 */
	public void setmTextRectList(ArrayList<VoiceRectInfo> mTextRectList) {
		this.mTextRectList = mTextRectList;
		if (mVoicePlayRectList == null) {
			mVoicePlayRectList = new ArrayList<>();
		}
		mVoicePlayRectList.clear();
		// An entry counts as playable only when its flag equals "1" and it has a non-empty voice
		// path.
		for (VoiceRectInfo voiceRectInfo : mTextRectList) {
			//如果该条信息有语音标识，加入语音播放矩形
			if (voiceRectInfo.getVoiceFlag().equals("1") && !TextUtils.isEmpty(voiceRectInfo.getVoicePath())) {
				if (mVoiceBitmap == null) {
					mVoiceBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.grow_record_play);
					videoBitWidth = mVoiceBitmap.getWidth();
					videoBitHeight = mVoiceBitmap.getHeight();
				}
				Rect textRect = voiceRectInfo.getRect();
				// The icon sits just left of the text and shares its top: a text rectangle with
				// left 200 and top 50 and a 40x40 icon give a play rectangle of (160, 50, 200,
				// 90).
				Rect voiceRect = new Rect(textRect.left - videoBitWidth, textRect.top,
						textRect.left, textRect.top + videoBitHeight);
				mVoicePlayRectList.add(voiceRect);
			}
			//否则占位，保持与信息list下标一致
			else {
				// The null placeholder keeps indexes matching, so the index reported on a tap is
				// the text entry's own index.
				mVoicePlayRectList.add(null);
			}
		}
		invalidateView();
	}

	public Boolean getStop() {
		return isStop;
	}

	/**
	 * Stores the rectangle and arms the stop icon for the next draw. onDraw clears the flag after
	 * one draw, so this must be called again to show the icon again.
	 */
	public void setStop(Boolean stop,Rect rect) {
		this.isStop = stop;
		this.rect=rect;
		if(mStopScaleOutBitmap==null){
			mStopScaleOutBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.icon_grow_stop);
		}

		invalidate();
	}

	public GrowRecord getGrowRecord() {
		return growRecord;
	}

	public void invalidateView() {
		invalidate();
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
		invalidate();
	}

	public Boolean getisVoiceFlag() {
		return isVoiceFlag;
	}

	public void setisVoiceFlag(Boolean isVoiceFlag) {
		this.isVoiceFlag = isVoiceFlag;
	}

	public Boolean getIsLight() {
		return isLight;
	}

	public void setIsLight(Boolean isLight) {
		this.isLight = isLight;
	}

	public LightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public LightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public LightImageView(Context context) {
		super(context);
		initPaint();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 如果要绘制标记线
		if (isLight && rect != null) {
			// 从左上到右上画线
			canvas.drawLine(rect.left, rect.top, rect.right, rect.top, linePaint);
			// 从左上到左下画线
			canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom,linePaint);
			// 从左下到右下画线
			canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, linePaint);
			// 从右上到右下画线
			canvas.drawLine(rect.right, rect.top, rect.right,rect.bottom, linePaint);

			//如果要绘制停止缩放标志
			if(isStop&&mStopScaleOutBitmap!=null){
				// Drawn over the centre of the highlight rectangle, after which the flag is reset
				// so later redraws leave it out.
				canvas.drawBitmap(mStopScaleOutBitmap,(rect.left+rect.right)/2-mStopScaleOutBitmap.getWidth()/2,(rect.bottom+rect.top)/2-mStopScaleOutBitmap.getHeight()/2,linePaint);
				isStop=false;
			}
		}
		// 如果要绘制音频播放
		if (isVoiceFlag && mVoicePlayRectList != null && mVoicePlayRectList.size() > 0) {
			// The voice flag only governs drawing; onTouchEvent hit-tests the same rectangles
			// whether or not they are shown.
			for (Rect mRect : mVoicePlayRectList) {
				if (mRect != null)
					canvas.drawBitmap(mVoiceBitmap, mRect.left, mRect.top, linePaint);
			}
		}
	}

	private void initPaint() {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(getResources().getColor(R.color.grow_border_color));
		linePaint.setStrokeWidth(STROKE_WIDTH);
		linePaint.setStyle(Paint.Style.STROKE);
	}
	


	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only ACTION_DOWN is handled here; every other action goes to ImageView.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float x_up = event.getX();
			float y_up = event.getY();

			if (mVoicePlayRectList != null && mVoicePlayRectList.size() > 0) {
				for (int i = 0; i < mVoicePlayRectList.size(); i++) {
					// The bounds test below uses strict comparisons, so a press exactly on an icon
					// edge does not count.
					Rect rect = mVoicePlayRectList.get(i);
					// 判断动作发生位置
					if (rect != null&&x_up > rect.left && x_up < rect.right && y_up > rect.top
							&& y_up < rect.bottom) {
						// 播放语音
						if (voicePlayOnItemClickListener != null) {
							voicePlayOnItemClickListener.PlayVoice(i);
							// ACTION_DOWN always returns false, hit or miss, so this view does not
							// consume the press and receives no later events of that gesture.
							return false;
						}
					}
				}
			}
			return false;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	
	public VoicePlayOnItemClickListener getVideoPlayListener() {
		return voicePlayOnItemClickListener;
	}

	public void setVoicePlayListener(VoicePlayOnItemClickListener videoPlayListener) {
		this.voicePlayOnItemClickListener = videoPlayListener;
	}

	public interface VoicePlayOnItemClickListener {

		void PlayVoice(int paramInt);
	}
}
