/*
 * Groups LocalImageInfo entries for one day under a day number fixed at construction. addImageInfo
 * appends to the owned list, and equality and hashing depend only on timeDay, so a list of groups
 * can be searched with a new DayImages(day) probe whatever images it holds.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同一天（timeDay 为距 1970-01-01 的天数）的本地图片，按 timeDay 判断是否同一天
 */
public class DayImages implements Serializable {

	private static final long serialVersionUID = 1L;

	private long timeDay;

	private List<LocalImageInfo> imageInfoList = new ArrayList<LocalImageInfo>();

	public DayImages(long timeDay) {
		this.timeDay = timeDay;
	}

	public void addImageInfo(LocalImageInfo imageInfo) {
		imageInfoList.add(imageInfo);
	}

	public long getTimeDay() {
		return timeDay;
	}

	public List<LocalImageInfo> getImageInfoList() {
		return imageInfoList;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DayImages && ((DayImages) o).getTimeDay() == timeDay;
	}

	@Override
	public int hashCode() {
		// Folds the long's two halves the way Long.hashCode does; day 19000 has no high bits, so
		// it hashes to 19000.
		return (int) (timeDay ^ (timeDay >>> 32));
	}
}
