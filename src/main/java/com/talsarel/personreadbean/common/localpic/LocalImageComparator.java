/*
 * Orders LocalImageInfo items newest first by taken time; Long.compare with swapped arguments
 * gives descending order without subtraction overflow.
 */
package com.talsarel.personreadbean.common.localpic;

import com.talsarel.personreadbean.common.pojo.LocalImageInfo;

import java.util.Comparator;

/**本地图片浏览，下拉更新
 * 
 * 将图片按照照片添加的时间倒序
 */
public class LocalImageComparator implements Comparator<LocalImageInfo> {
	/**
	 * 根据添加的时间来降序排列
	 */
	@Override
	public int compare(LocalImageInfo lhs, LocalImageInfo rhs) {

		return Long.compare(rhs.getTakenTime(), lhs.getTakenTime());
	}

}
