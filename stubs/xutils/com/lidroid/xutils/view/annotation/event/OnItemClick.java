/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) @OnItemClick: ViewUtils.inject makes the method
 * (AdapterView<?>, View, int, long) the item click listener of every AdapterView whose id is in value().
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
