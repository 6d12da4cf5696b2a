/*
 * Orders DayImages by getTimeDay descending, so later days come first.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import com.talsarel.personreadbean.common.pojo.DayImages;

import java.util.Comparator;

/**
 * 按天排序本地图片分组，新的一天在前
 */
public class DayImagesComparator implements Comparator<DayImages> {

	@Override
	public int compare(DayImages lhs, DayImages rhs) {
		long l = lhs.getTimeDay();
		long r = rhs.getTimeDay();
		// Compares instead of subtracting, so no long is narrowed to int. Days 5 and 3 give -1, so
		// 5 sorts first.
		return l > r ? -1 : (l == r ? 0 : 1);
	}
}
