/*
 * Supplies a six-week, 42-cell grid of dates for one month and draws each cell with its day number
 * and an attendance mark. The constructor takes the caller's Calendar, rewinds it to the Monday on
 * or before the 1st of its month and records that month. getDates then steps that same Calendar
 * forward one day per cell, so the object passed in is left moved. getView greys out cells from
 * neighbouring months and hides marks on weekends and on days after today. Other days get a leave
 * mark when a date string matches an Attendance record and a full-attendance mark when none does.
 */
package com.talsarel.personreadbean.index.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Attendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
* 月历view容器(gridview)的适配器
*/

public class AttendanceAdapter extends BaseAdapter {

	private Calendar calendar = Calendar.getInstance();
	/**
	 * Captured once when the adapter is created and used as today in getView; cells later than it
	 * get no attendance mark.
	 */
	private Calendar todayCalendar = Calendar.getInstance();

	/**
	 * 0-based Calendar.MONTH of the displayed month; getView compares each cell's Date.getMonth()
	 * with it to tell in-month cells from the leading and trailing ones.
	 */
	private int currentMonth = 0;

	private Context context;
	private ArrayList<Date> list;
	private List<Attendance> attList;

	public AttendanceAdapter(Context context,Calendar calendar,List<Attendance> attList) {
		this.calendar = calendar;
		this.context = context;

		list = getDates();
		this.attList = attList;
	}

	/**
	 * 生成月历中要显示的42天
	 * 
	 * @return ArrayList<Date> 返回类型
	 */
	private ArrayList<Date> getDates() {
		UpdateStartDateForMonth();

		ArrayList<Date> tempArrayList = new ArrayList<Date>();
		// 42 is 6 rows of 7, enough for any month once the start is rewound to a Monday: a 31-day
		// month beginning on a Sunday needs 6 + 31 = 37 cells.
		for (int i = 1; i <= 42; i++) {

			tempArrayList.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return tempArrayList;
	}

	private void UpdateStartDateForMonth() {

		// 这里是设置最左上角显示的日期时间
		// 获取calendar由系统当前时间 - 获取这个月的第一天
		calendar.set(Calendar.DATE, 1);
		// Read right after setting day 1, so it holds the displayed month even when the rewind
		// below crosses into the previous month.
		currentMonth = calendar.get(Calendar.MONTH);
		// 进行对一号的真实星期几的判断
		int iDay = 0;
		int iFirstDayofWeek = Calendar.MONDAY;
		int iStartDay = iFirstDayofWeek;

		if (iStartDay == Calendar.MONDAY) {
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting MONDAY (2) gives the
			// days back to Monday, and Sunday's -1 becomes 6. Example: a month beginning on
			// Wednesday (4) gives 2, so the first cell is the Monday two days earlier.
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;

			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// Adding a negative amount to DAY_OF_WEEK shifts the whole date, crossing month and year
		// boundaries as needed.
		calendar.add(Calendar.DAY_OF_WEEK, -iDay); // 更改calendar内要显示的日期
	}

	/**
	 * gridview中item的数量
	 * 
	 * @return int 返回类型
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 对gridview中的item赋值
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Recycled cells keep their ViewHolder, so each branch below sets the text colour and both
		// mark visibilities again to clear the previous date's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calendar, null);
			holder.qingjia = (ImageView) convertView.findViewById(R.id.qingjia);
			holder.quanqing = (ImageView) convertView.findViewById(R.id.quanqing);
			holder.day = (TextView) convertView.findViewById(R.id.tv_calendar_day);
			holder.reason = (TextView) convertView.findViewById(R.id.reason);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 获取日历中需要展示的具体每一天
		Date date = (Date) getItem(position); // 获取该位置的日期
		java.util.Calendar mCalendar = java.util.Calendar.getInstance();
		mCalendar.setTime(date);
		// 取得月份的数字表达方式，月份从0开始
		int month = date.getMonth();
		// 取得星期几，星期日为1，星期六为7
		int weekDay = mCalendar.get(java.util.Calendar.DAY_OF_WEEK);

		int day = date.getDate();
		holder.day.setText(day + "");
		// Reason text is cleared and hidden for every cell and only shown again when a leave
		// record matches.
		holder.reason.setText("");
		holder.reason.setVisibility(View.INVISIBLE);
		SimpleDateFormat dFmt = new SimpleDateFormat("yyyy-MM-dd");
		// Uses the yyyy-MM-dd form, which Attendance.getDate() must match exactly for the
		// comparison below to find a record.
		String currentTime = dFmt.format(date);   //当前日期的时间
		
		if (month == currentMonth) {
			holder.day.setTextColor(context.getResources().getColor(R.color.track_pic_browser_bg));
			
			if(weekDay == java.util.Calendar.SATURDAY){
				holder.qingjia.setVisibility(View.INVISIBLE);
				holder.quanqing.setVisibility(View.INVISIBLE);
			}else if(weekDay == java.util.Calendar.SUNDAY){
				holder.qingjia.setVisibility(View.INVISIBLE);
				holder.quanqing.setVisibility(View.INVISIBLE);
			}else{
				Boolean isquanqing = true;
				//循环遍历 查询到有日期 存在于 假期记录中的
				for(int i=0;i<attList.size();i++){
					// The first matching record wins and the break skips any later ones for the
					// same date. Type "1" shows 病假 and "2" shows 事假; any other type leaves the
					// text empty but still counts as leave.
					if(currentTime.equals(attList.get(i).getDate())){
						holder.reason.setVisibility(View.VISIBLE);
						holder.qingjia.setVisibility(View.VISIBLE);
						holder.quanqing.setVisibility(View.INVISIBLE);
						isquanqing = false;
						
						if(attList.get(i).getType().equals("1")){
							holder.reason.setText("病假");
						}else if(attList.get(i).getType().equals("2")){
							holder.reason.setText("事假");
						} 
						break;
					}
				}
				//今天之后的日期不显示考勤标记
				if(equalsDate(date,todayCalendar.getTime())){
					holder.qingjia.setVisibility(View.INVISIBLE);
					holder.quanqing.setVisibility(View.INVISIBLE);
					return convertView;
				}
				holder.day.setTextColor(context.getResources().getColor(R.color.white));
				//否则就是全勤
				if(isquanqing){
					holder.qingjia.setVisibility(View.INVISIBLE);
					holder.quanqing.setVisibility(View.VISIBLE);
					return convertView;
				}else{
					holder.qingjia.setVisibility(View.VISIBLE);
					holder.quanqing.setVisibility(View.INVISIBLE);
					return convertView;
				}
			}
		} else {
			holder.day.setTextColor(context.getResources().getColor(R.color.calendar_text_gray));  //其他月份都设置为灰色 
			holder.qingjia.setVisibility(View.INVISIBLE);
			holder.quanqing.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	/**
	 * 判断 day1 是否在 day2 之后
	 * @param day1
	 * @param day2
	 * @return day1 晚于 day2 时为 true
	 */
	public Boolean equalsDate(Date day1, Date day2){
		// Compares year, then month, then day of month, ignoring time of day, and returns true
		// only when day1 is strictly later. Example: same year and month, day 5 against day 4
		// gives true; day 4 against day 4 gives false.
		if(day1.getYear() <= day2.getYear()){
			if(day1.getYear() == day2.getYear()){
				if(day1.getMonth() <= day2.getMonth()){
					if(day1.getMonth() == day2.getMonth()){
						if(day1.getDate() <= day2.getDate()){
							return false;
						}else{
							return true;
						}
					}
					return false;
				}else{
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
	}

	/*
	 * 用于优化Gridview的适配器
	 */
	public class ViewHolder {
		public TextView day;    //日期
		private ImageView qingjia; 	//病假，事假
		public ImageView quanqing;	// 全勤
		public TextView reason;	//病假，事假
		
	}
}
