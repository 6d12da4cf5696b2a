/*
 * Shows one month's calendar grid for a pager page number. create stores the page in the fragment
 * arguments, and onCreate reads it back, gets that page's Calendar from PreferencesHelper and
 * builds the CalendarViewAdapter over a list this fragment owns. SetData refills that same list in
 * place, so the adapter shows the new records once notifyDataSetChanged is called. Day clicks in
 * the grid are forwarded to the RequestSelectDayLinstener when one is set.
 */
package com.talsarel.personreadbean.index.attendance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.Attendance;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarFragment extends Fragment {

	private int mPageNumber;
	private MyGridView mCalendarGridView;
	private LinearLayout mCalendarHead;
	/**
	 * When true, onCreateView inflates a new view even if one already exists.
	 */
	private boolean mHasLoadedOnce;
	View view;
	private Calendar mCalendar;
	/**
	 * Built in onCreate; onCreateView attaches whichever adapter is set at the moment it inflates.
	 */
	private CalendarViewAdapter calendarViewAdapter;

	public CalendarViewAdapter getCalendarViewAdapter() {
		return calendarViewAdapter;
	}

	public void setCalendarViewAdapter(CalendarViewAdapter calendarViewAdapter) {
		this.calendarViewAdapter = calendarViewAdapter;
	}

	public static Fragment create(int pageNumber) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt("page", pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public RequestSelectDayLinstener requestSelectDayLinstener;

	public RequestSelectDayLinstener getRequestSelectDayLinstener() {
		return requestSelectDayLinstener;
	}

	public void setRequestSelectDayLinstener(
			RequestSelectDayLinstener requestSelectDayLinstener) {
		this.requestSelectDayLinstener = requestSelectDayLinstener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt("page");
		mCalendar = PreferencesHelper.getSelectCalendar(mPageNumber);
		init();
	}

	/**
	 * The adapter built in init holds this same object, so it must be changed in place rather than
	 * reassigned.
	 */
	private List<Attendance> list = new ArrayList<Attendance>();

	/**
	 * Clears and refills the shared list; the grid redraws only after notifyDataSetChanged.
	 */
	public void SetData(List<Attendance> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// reuse the already inflated view when there is one
		if (mHasLoadedOnce || view == null) {
			// The first call, or any call while mHasLoadedOnce is true, inflates a new layout and
			// binds the adapter. Otherwise the view from an earlier call is returned as is.
			view = inflater.inflate(R.layout.view_calendar, container, false);
			initView(view);
			mCalendarGridView.setAdapter(calendarViewAdapter);
		} 
		return view;
	}

	private void initView(View view) {
		mCalendarGridView = (MyGridView) view.findViewById(R.id.grid_calendar);
	}

	public void notifyDataSetChanged() {
		calendarViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Needs mCalendar already set, so it runs at the end of onCreate. The adapter's click callback
	 * passes the chosen day's Calendar on to requestSelectDayLinstener only when that listener is
	 * non-null.
	 */
	private void init() {
		calendarViewAdapter = new CalendarViewAdapter(getActivity(), mCalendar,
				list);
		calendarViewAdapter
				.setOnCalenderViewClickLinstener(new CalendarViewAdapter.OnCalenderViewClickLinstener() {
					@Override
					public void onCalenderViewCilck(Calendar calendar) {
						if (requestSelectDayLinstener != null) {
							requestSelectDayLinstener
									.onRequestSelectDayLinstener(calendar);
						}
					}
				});
	}

	public interface RequestSelectDayLinstener {
		void onRequestSelectDayLinstener(Calendar calendar);
	}
}
