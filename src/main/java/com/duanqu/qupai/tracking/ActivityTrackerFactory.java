/*
 * Abstract creator of a Tracker bound to a given Activity.
 */
package com.duanqu.qupai.tracking;

import android.app.Activity;

public abstract class ActivityTrackerFactory {
    /**
     * Activity限定的Tracker创建
     */
    public abstract Tracker newInstance(Activity activity);
}
