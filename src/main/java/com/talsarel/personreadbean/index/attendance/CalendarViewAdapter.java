/*
 * Builds a six-week month grid and marks each weekday with its attendance state. The constructor
 * computes the 42 dates once through getDates, which moves the given Calendar back to the Monday
 * on or before the 1st and then steps it forward a day at a time. getView colors each cell by
 * whether it falls in the shown month, is a weekend or today, and by the first Attendance record
 * whose date string matches. Clicking a cell highlights it, restores the previously selected cell
 * and today's cell, and reports the day to the registered listener.
 */
package com.talsarel.personreadbean.index.attendance;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Attendance;
import com.talsarel.personreadbean.common.util.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced by the constructor argument. getDates moves it, so after construction it points 42
	 * days past the grid's first date.
	 */
	private Calendar calendar = Calendar.getInstance();
	private Calendar today = Calendar.getInstance();
	/**
	 * Used only to leave today out of the attendance marking; the today field drives the red
	 * highlight and the click handling.
	 */
	private Calendar todayCalendar = Calendar.getInstance();
	private ArrayList<Date> list;
	/**
	 * The cell picked by the latest click, whose background is reset to white when another cell is
	 * clicked.
	 */
	private ViewHolder lastViewHolder;// 点击日期
	private int height;
	/**
	 * Calendar.MONTH (0-based) of the displayed month, set by UpdateStartDateForMonth; cells are
	 * compared against it to tell which ones belong to neighbouring months.
	 */
	private int currentMonth = 0;
	private int lastSelectMonth;
	/**
	 * The same list object the caller passes in, so refilling that list and calling
	 * notifyDataSetChanged shows new records without a new adapter.
	 */
	private List<Attendance> attendanceList;

	public CalendarViewAdapter(Context context, Calendar cal,
			List<Attendance> attList) {
		this.calendar = cal;
		this.context = context;
		list = getDates();
		attendanceList = attList;
	}

	private OnCalenderViewClickLinstener onCalenderViewClickLinstener;

	public void setOnCalenderViewClickLinstener(
			OnCalenderViewClickLinstener onCalenderViewClickLinstener) {
		this.onCalenderViewClickLinstener = onCalenderViewClickLinstener;
	}

	public OnCalenderViewClickLinstener getOnCalenderViewClickLinstener() {
		return onCalenderViewClickLinstener;
	}

	public interface OnCalenderViewClickLinstener {
		void onCalenderViewCilck(Calendar calendar);
	}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calendar_att, null);
			holder.day = (TextView) convertView
					.findViewById(R.id.tv_calendar_day);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.main);
			holder.mAttStateImageView = (ImageView) convertView
					.findViewById(R.id.attState);
			// The tag holds the holder reference, so fields filled after this line are still
			// reached when the row is reused.
			convertView.setTag(holder);
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.broundLinearLayoutl = (LinearLayout) convertView
					.findViewById(R.id.bacground);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Date date = (Date) getItem(position);
		final Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		// Date.getMonth is 0-based like Calendar.MONTH, so it can be compared with currentMonth
		// directly.
		int month = (date.getMonth());
		int iDay = mCalendar.get(Calendar.DAY_OF_WEEK);
		// The cell's date in yyyy-MM-dd form is the key matched against each Attendance's getDate
		// string.
		SimpleDateFormat dFmt = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = dFmt.format(date);
		if (month == currentMonth) {
			holder.day.setTextColor(context.getResources().getColor(R.color.white));
			// DAY_OF_WEEK 7 is Saturday and 1 is Sunday; weekends and today get no attendance
			// mark.
			if (iDay != 7 && iDay != 1
					&& !PreferencesHelper.equalsDate(date, todayCalendar.getTime())) {
				Boolean imgIsHidden = true;
				Attendance attendance = null;
				// A linear scan in which the first record with a matching date wins and any later
				// duplicates are ignored.
				for (int i = 0; i < attendanceList.size(); i++) {
					if (currentTime.equals(attendanceList.get(i).getDate())) {
						attendance = attendanceList.get(i);
						imgIsHidden = false;
						break;
					}
				}
				if (attendance != null) {
					// Type "1" and "2" show the leave icon with a label, "0" shows the
					// full-attendance icon, and a null or any other type shows no icon.
					if (attendance.getType() != null
							&& attendance.getType().equals("1")) {
						// 1为病假
						holder.point.setVisibility(View.VISIBLE);
						holder.mAttStateImageView.setImageResource(R.drawable.cl_qingjia);
						holder.point.setText("病假");
					} else if (attendance.getType() != null
							&& attendance.getType().equals("2")) {
						//2为事假
						holder.point.setVisibility(View.VISIBLE);
						holder.mAttStateImageView.setImageResource(R.drawable.cl_qingjia);
						holder.point.setText("事假");
					} else if (attendance.getType() != null
							&& attendance.getType().equals("0")) {
						// 有出勤
						holder.day.setTextColor(context.getResources().getColor(R.color.white));
						holder.point.setVisibility(View.INVISIBLE);
						holder.mAttStateImageView.setImageResource(R.drawable.cl_perfect);
						
					} else {
						// 无出勤
						holder.day.setTextColor(context.getResources().getColor(R.color.text_black));
						holder.point.setVisibility(View.INVISIBLE);
						holder.mAttStateImageView.setImageBitmap(null);
					}
				} else {
					// 无出勤
					holder.day.setTextColor(context.getResources().getColor(R.color.text_black));
					holder.point.setVisibility(View.INVISIBLE);
					holder.mAttStateImageView.setImageBitmap(null);
				}
			} else {
				// 今天，周六日不算出勤异常
				holder.day.setTextColor(context.getResources().getColor(R.color.text_black));
				holder.mAttStateImageView.setImageBitmap(null);
			}
		} else {
			// 非当月
			holder.mAttStateImageView.setImageBitmap(null);
			holder.day.setTextColor(context.getResources().getColor(R.color.unPresentMonth_FontColor));
		}
		// Today's cell is remembered so that a later click on another day can tone down its red
		// highlight.
		if (equalsDate(today.getTime(), date)) {
			todayViewHolder = holder;
			holder.broundLinearLayoutl.setBackgroundColor(context.getResources().getColor(R.color.red));
		} else {
			holder.broundLinearLayoutl.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		int day = date.getDate();
		holder.day.setText(String.valueOf(day));
		// A final copy so the anonymous click listener can reach this cell's holder.
		final ViewHolder holder1 = holder;
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 单击一次设置为选中状态
				if (lastViewHolder != null
						&& !lastViewHolder.equals(holder1)) {
					lastViewHolder.broundLinearLayoutl.setBackgroundColor(Color
							.parseColor("#ffffff"));
				}
				// When a day other than today is clicked, today's cell turns from red to light
				// grey rather than white.
				if (todayViewHolder != null
						&& !equalsDate(today.getTime(), date)) {
					todayViewHolder.broundLinearLayoutl
							.setBackgroundColor(Color.parseColor("#ebe9ea"));
				}
				startAlphaAnimIn(holder1.linearLayout);
				holder1.broundLinearLayoutl.setBackgroundColor(context.getResources()
						.getColor(R.color.Calendar_Select));
				// The click then calls onCalenderViewClickLinstener without a null check, so it
				// must be set before any cell is clicked. It receives the cell's own Calendar
				// instance.
				lastViewHolder = holder1;
				// 此处得接口
				onCalenderViewClickLinstener.onCalenderViewCilck(mCalendar);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public TextView day;
		public TextView chineseDay;
		public LinearLayout linearLayout;
		private ImageView mAttStateImageView;
		public TextView point;
		public LinearLayout broundLinearLayoutl;
	}

	private ViewHolder todayViewHolder;

	/**
	 * Fills 42 cells, six weeks of seven days, which fits any month in a Monday-first layout. For
	 * example, a 31-day month whose 1st is a Sunday needs 6 leading days plus 31, or 37 cells.
	 */
	private ArrayList<Date> getDates() {
		UpdateStartDateForMonth();
		ArrayList<Date> dateList = new ArrayList<Date>();
		for (int i = 1; i <= 42; i++) {
			dateList.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dateList;
	}

	/**
	 * Moves calendar to the 1st, records its month, then steps back to the start of that week.
	 * With Monday as the start, a 1st on Wednesday (DAY_OF_WEEK 4) gives 4 - 2 = 2 days back. A
	 * 1st on Sunday (1) gives -1, which is replaced by 6, so the grid starts on the previous
	 * Monday.
	 */
	private void UpdateStartDateForMonth() {
		calendar.set(Calendar.DATE, 1);// 设置日期为本月1日
		currentMonth = calendar.get(Calendar.MONTH);
		int iDay = 0;
		int iFirstDayofWeek = 2;// 1表示周日，2表示周一
		int iStartDay = iFirstDayofWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// Handles a Sunday-first layout; with iFirstDayofWeek fixed at 2 this branch is not taken.
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calendar.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	// 比较年月日是否相同
	public Boolean equalsDate(Date date1, Date date2) {
		// Compares year, month and day through Date's deprecated getters, which use the default
		// time zone. Time of day is ignored, so 09:00 and 23:59 on the same date count as equal.
		if (date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			return true;
		}
		return false;
	}

	/**
	 * Fades the view from half to full opacity over 1000 ms, starting at once.
	 */
	public static void startAlphaAnimIn(View view1) {
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(1000);
		anim.startNow();
		view1.startAnimation(anim);
	}

}
