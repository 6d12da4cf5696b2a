/*
 * Converts JSON strings to Java objects and back through one shared static Gson instance; toType
 * trims its input and returns null on any failure.
 */
package com.talsarel.personreadbean.common.util;

import android.util.Log;

import com.google.gson.Gson;

/**
 * json数据与相应JavaBean的转换工具类
 *
 */
public class GsonHelper
{
	private static Gson gson = new Gson();

	/**
	 * json数据转换成相应的JavaBean，失败时返回null
	 */
	public static <T> T toType(String str, Class<T> t)
	{

		T t1 = null;
		try
		{
			// A null str throws here, is caught, and null is returned.
			t1 = gson.fromJson(str.trim(), t);
		} catch (Exception e)
		{
			Log.e("", "exception:" + e.getMessage());
			System.out.println("\u6570\u636e\u8f6c\u6362\u51fa\u9519\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
		}
		return t1;
	}

	/**
	 * JavaBeans转换成相应的json数据
	 */
	public static <T> String toJson(T t)
	{

		String str = gson.toJson(t);
		return str;

	}
}
