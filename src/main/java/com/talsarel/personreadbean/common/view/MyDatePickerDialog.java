/*
 * Formats the date chosen in a DatePickerDialog as year-month-day, with a two-digit month and day,
 * and writes it into the TextView given to the constructor.
 */
package com.talsarel.personreadbean.common.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

public class MyDatePickerDialog implements DatePickerDialog.OnDateSetListener {
	private TextView m_birthday;

	public MyDatePickerDialog(TextView m_birthday) {
		this.m_birthday = m_birthday;
	}

	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		picker.updateDate(year, month, day);
		String sTempMonth = "";
		String sDayOfMonth = "";
		// The picker's month is zero-based, so it is shifted up; month 0 and day 5 become "-01-05"
		// after the year.
		int iTempMonth = month + 1;
		if (iTempMonth < 10)
			sTempMonth = "0" + iTempMonth;
		else
			sTempMonth = iTempMonth + "";
		if (day < 10)
			sDayOfMonth = "0" + day;
		else
			sDayOfMonth = day + "";
		String curDate = year + "-" + sTempMonth + "-" + sDayOfMonth;

		m_birthday.setText(curDate);
	}
}
