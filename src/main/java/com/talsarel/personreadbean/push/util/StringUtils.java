/*
 * Random number helper sharing one static Random across calls.
 */
package com.talsarel.personreadbean.push.util;

import java.util.Random;

public class StringUtils {

	private static final Random RANDOM = new Random();

	/**
	 * 随机的非负整数, 用作通知的id, 使每条推送各占一条通知
	 */
	public static int createRandom() {
		// Returns 0 to Integer.MAX_VALUE - 1, never negative.
		return RANDOM.nextInt(Integer.MAX_VALUE);
	}
}
