/*
 * Custom View for one day cell in a calendar grid. It draws the day number, a red mark for today,
 * an optional filled circle for status 1 or 2, and greyed text for days outside the displayed
 * month. setData fills in the date and flags and triggers a redraw. onDraw recomputes the inset
 * rect and calls drawDayNumber, and every drawing helper reads that rect. Touches and the centre
 * or enter keys all route to doItemClick, which forwards the cell to the registered OnItemClick.
 */
package com.talsarel.personreadbean.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.talsarel.personreadbean.R;

import java.util.Calendar;

/**
 * 日历格内的一个单元控件。
 * 
 */
public class DateWidgetDayCell extends View {

	/**
	 * 触击事件接口
	 * 
	 * 
	 */
	public interface OnItemClick {

		/**
		 * 响应事件接口。
		 * 
		 * @param daySelected
		 *            引发事件的日历格
		 */
		public void OnClick(DateWidgetDayCell daySelected);
	}

	private static final int fTextSize = 35;

	/**
	 * Public and mutable, so changing it affects the press fade of every cell started afterwards.
	 */
	public static int ANIM_ALPHA_DURATION = 1000;

	/**
	 * 触击事件接口实现者
	 */
	private OnItemClick itemClick = null;
	/**
	 * 画笔
	 */
	private Paint pt = new Paint();
	
	/**
	 * Bounds of the cell inset by 1 px on each side, refreshed on every onDraw and read by all the
	 * drawing code.
	 */
	private RectF rect = new RectF();
	/**
	 * 绘制的日期
	 */
	private String sDate = "";

	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;

	/**
	 * 此控件是否已被选中
	 */
	private boolean bSelected = false;
	
	/**
	 * 日期是否在活动月份中
	 */
	private boolean bIsActiveMonth = false;

	/*
	 * 此控件代表的是否为今天
	 */
	private boolean bToday = false;

	/**
	 * 指示控件是否已被触击
	 */
	private boolean bTouchedDown = false;

	
	/**
	 * 是否含有日程
	 */
	private boolean bHasSchedule = false;
	
	/**
	 * 日程标记上的日程显示 ：true 时，显示下一日程 ；false 时，显示上一日程
	 */
	private boolean bshceduleNext = true;
	
	/**
	 * 图片
	 */
	private Resources r;
	private Bitmap hBitmap;
	private Bitmap vBitmap;
	private Bitmap todBitmap;
	private Bitmap preBitmap;
	private Bitmap nextBitmap;
	private int iDay ;

	public DateWidgetDayCell(Context context, int iWidth, int iHeight , int day) {
		super(context);
		this.setFocusable(true);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, iHeight);
		setLayoutParams(params);

		// Each cell decodes its own five bitmaps here, so memory use grows with the number of
		// cells created.
		r = context.getResources();
		
		hBitmap = BitmapFactory.decodeResource(r,R.drawable.h_line);
		vBitmap = BitmapFactory.decodeResource(r,R.drawable.v_line);
		
		todBitmap = BitmapFactory.decodeResource(r, R.drawable.widget_today_bg);
		preBitmap = BitmapFactory.decodeResource(r, R.drawable.pre_schedule);
		nextBitmap = BitmapFactory.decodeResource(r, R.drawable.next_schedule);
		iDay = day;
	}

	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight of the stored date. The month
		// is used directly as Calendar.MONTH, so the value given to setData is zero-based.
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		return calDate;
	}

	public void setData(int iYear, int iMonth, int iDay, boolean bToday,
			boolean bHasSchedule, int iMonthOfFirstDay,boolean bshceduleNext) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		sDate = Integer.toString(iDateDay);
		// Only the month is compared, not the year: the cell is active when its month equals
		// iMonthOfFirstDay.
		bIsActiveMonth = (iDateMonth == iMonthOfFirstDay) ? true : false;
		this.bToday = bToday;
		this.bHasSchedule = bHasSchedule;
		this.bshceduleNext = bshceduleNext;
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// For an 80x80 cell the rect becomes (1,1)-(79,79).
		rect.set(0, 0, this.getWidth(), this.getHeight());
		rect.inset(1, 1);

		boolean bFocused = IsViewFocused();
		drawDayNumber(canvas, bFocused);
	}

	public boolean IsViewFocused() {
		// A cell counts as focused while it is held down by touch, even without real focus.
		return (this.isFocused() || bTouchedDown);
	}

	public boolean hasSchedule() {
		return bHasSchedule;
	}
	/**
	 * Selects the circle drawn behind the number: 1 and 2 use different fill colours, and any
	 * other value draws none.
	 */
	private int status = 0; 


	private void drawDayView(Canvas canvas) {
		float startX = rect.left;
		float stopX = rect.right;
		float startY = rect.top;
		float stopY = rect.bottom;
		pt.setColor(r.getColor(R.color.activity_default_color));
		pt.setAlpha(20);
		pt.setStrokeWidth(2);
		canvas.drawLine(startX - 2, stopY, stopX, stopY, pt);
		canvas.drawLine(stopX, startY-2, stopX, stopY, pt);

		int preWidth = preBitmap.getWidth();
		int nextWidth = nextBitmap.getWidth();
		if(bHasSchedule ){
			
			if(bshceduleNext){
				canvas.drawBitmap(nextBitmap, stopX - nextWidth, startY-4, null);
			}else{
				canvas.drawBitmap(preBitmap, stopX - preWidth, startY-4, null);
			}
			
		}
		
	}
	
	/**
	 * 绘制日期。
	 * @param canvas		画布。
	 * @param bFocused	此控件是否已经被触击
	 */
	public void drawDayNumber(Canvas canvas, boolean bFocused) {
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setTextSize(fTextSize);
		pt.setColor(r.getColor(R.color.num_color));
		pt.setUnderlineText(false);

		
		if(!bIsActiveMonth){
			//绘制上一月或者下一月天文本
			pt.setColor(r.getColor(R.color.prev_next_month_day_color));
		}
		if (bToday) {
			// Today gets a 16 px red line, centred horizontally and 10 px above the inset bottom.
			// The colour is reset afterwards, and the text colour is chosen again further down
			// anyway.
			pt.setColor(Color.RED);
			canvas.drawLine((rect.left + rect.right) / 2 - 8, rect.bottom - 10,
					(rect.left + rect.right) / 2 + 8, rect.bottom - 10, pt);
			pt.setColor(r.getColor(R.color.num_color));
		}
		
		switch (status) {
		case 1:
			pt.setStyle(Paint.Style.FILL);
			pt.setColor(this.getResources().getColor(R.color.attendanceShi));
			// The radius is a fixed 25 px whatever the cell size. The style goes back to STROKE,
			// then is set to FILL again before the text is drawn.
			canvas.drawCircle((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, 25, pt);
			pt.setStyle(Paint.Style.STROKE);
			break;
		case 2:
			pt.setStyle(Paint.Style.FILL);
			pt.setColor(this.getResources().getColor(R.color.attendanceBing));
			canvas.drawCircle((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, 25, pt);
			pt.setStyle(Paint.Style.STROKE);
			break;

		default:
			break;
		}
		
		pt.setStyle(Paint.Style.FILL);
		// 触击事件颜色改变
		if (bTouchedDown) {
			pt.setColor(r.getColor(R.color.select_num_color));
		} else {
			if(!bIsActiveMonth){
				pt.setColor(r.getColor(R.color.prev_next_month_day_color));
			}else{
				pt.setColor(r.getColor(R.color.num_color));
			}
			
		}

		// Centres the text: with a rect 78 px wide starting at 1 and text 20 px wide, x = 1 + 39 -
		// 10 = 30.
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) pt.measureText(sDate) >> 1);
		// Vertical centring takes half the spare height off the bottom, then the font-metrics
		// bottom lifts the baseline; height 80 and text height 40 give 80 - 20 - bottom.
		int iPosY = (int) (this.getHeight()
				- (this.getHeight() - getTextHeight()) / 2 - pt.getFontMetrics().bottom);
		canvas.drawText(sDate, iPosX, iPosY, pt);
		pt.setUnderlineText(false);
	}

	/**
	 * 返回画笔文本高度。
	 * @return 画笔文本高度。
	 */
	private int getTextHeight() {
		// ascent() is negative, so negating it and adding descent gives the full text height.
		return (int) ((-pt.ascent()) + pt.descent());
	}
	
	/**
	 * 设置此日历单元的选择状态。
	 * @param bEnable	新的选择状态。
	 * @see android.view.View#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean bEnable) {
		// Redraws only when the state actually changes.
		if (bSelected != bEnable) {
			bSelected = bEnable;
			this.invalidate();
		}
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/**
	 * 执行日历单元被触击后的相关事务处理。
	 */
	public void doItemClick() {
		//执行已注册的事务监听者
		if (itemClick != null) {
			itemClick.OnClick(this);
		}
	}

	/**
	 * 重载触击事件响应处理函数。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bHandled = false;
		// DOWN marks the cell and starts the fade, CANCEL clears the mark, and UP clears it and
		// fires the click. Any other action, such as a move, returns false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			bHandled = true;
			//如果接到点下事件,设置标记并重画日历单元
			bTouchedDown = true;
			this.invalidate();
			//添加点下动画效果
			startAlphaAnimIn(this);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			bHandled = true;
			//如果接到点下动画取消事件,取消点下标记并重画日历单元
			bTouchedDown = false;
			this.invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			bHandled = true;
			//如果接到点下动画结束,取消点下标记
			bTouchedDown = false;
			//执行相关事件处理
			this.invalidate();
			doItemClick();
		}

		return bHandled;
	}

	/**
	 * 重载按下事件处理。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass result is returned unchanged; centre and enter fire the click in
		// addition.
		boolean bResult = super.onKeyDown(keyCode, event);

		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				|| (keyCode == KeyEvent.KEYCODE_ENTER)) {
			doItemClick();
		}
		return bResult;
	}
	
	/**
	 * 点下时的渐变效果。
	 * @param v 渐变的View
	 */
	public static void startAlphaAnimIn(View v) {
		// Fades from half to full opacity over ANIM_ALPHA_DURATION ms, starting immediately.
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		v.startAnimation(anim);
	}
	
	public void CreateReminder(Canvas canvas,int Color){
		
		pt.setStyle(Paint.Style.FILL_AND_STROKE);
		pt.setColor(Color);
		Path path = new Path();
		
		// Fills a right triangle in the top-right corner whose legs are a quarter of the width;
		// for an 80 px rect that is 20 px along the top and 20 px down the right edge.
		path.moveTo(rect.right - rect.width()/4, rect.top);
        path.lineTo(rect.right, rect.top);
        path.lineTo(rect.right, rect.top + rect.width()/4);
        path.lineTo(rect.right - rect.width()/4, rect.top);
        path.close();
        canvas.drawPath(path, pt);
        
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
