/*
 * Starts one-off view animations: a plain fade for a given duration, and a fixed 300 ms fade,
 * scale and vertical slide.
 */
package com.talsarel.personreadbean.common.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 视图动画
 */
public class AnimationUtils {

	/**
	 * 透明度渐变
	 */
	public static void alpha(View view, int duration, float fromAlpha, float toAlpha) {
		AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		anim.setDuration(duration);
		view.startAnimation(anim);
	}

	/**
	 * 缩放（以顶部中点为中心）、纵向平移并渐变透明度，结束后保持
	 */
	public static void scaleWithAlf(View view, float fromAlpha, float toAlpha, float fromScale, float toScale,
			int fromYDelta, int toYDelta) {
		// true makes all three child animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		// The pivot at half the width and zero height keeps the top edge centred while the view
		// scales. Using the same factor on both axes keeps the aspect ratio.
		set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f));
		set.addAnimation(new TranslateAnimation(0, 0, fromYDelta, toYDelta));
		set.setDuration(300);
		// Without fillAfter the view would jump back to its start state when the 300 ms end.
		set.setFillAfter(true);
		view.startAnimation(set);
	}
}
