package com.talsarel.personreadbean.common.view.materialshowcaseview;

import android.graphics.Point;
import android.view.View;

/**
 * An interface used to register an Animation Factory implementation for all
 * animations required by materialshowcaseview
 */
public interface IAnimationFactory {

    /**
     * An interface used to override the default listener for the animation
     */
    interface AnimationStartListener {
        void onAnimationStart();
    }

    /**
     * An interface used to override the default listener for the animation
     */
    interface AnimationEndListener {
        void onAnimationEnd();
    }

    void fadeInView(View view, long duration, AnimationStartListener listener);

    void fadeOutView(View view, long duration, AnimationEndListener listener);

    void animateTargetToPoint(MaterialShowcaseView showcaseView, Point targetPoint);
}
