/*
 * Formats a date in the current Monday-based week.
 */
package com.talsarel.personreadbean.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历工具
 */
public class CalendarUntils {

	/**
	 * 本周（周一为第0天）第 index 天的日期
	 */
	public static String getdayOFWeek(int index, String format) {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Adding 5 and taking mod 7 gives Monday
		// 0, Saturday 5 and Sunday 6.
		int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 距周一的天数
		calendar.add(Calendar.DAY_OF_MONTH, index - offset);
		return new SimpleDateFormat(format).format(calendar.getTime());
	}
}
