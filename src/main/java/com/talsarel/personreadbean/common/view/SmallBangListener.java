/*
 * Callback pair for the start and end of an animation.
 */
package com.talsarel.personreadbean.common.view;

public interface SmallBangListener {
	public void onAnimationEnd();
	public void onAnimationStart();
}
