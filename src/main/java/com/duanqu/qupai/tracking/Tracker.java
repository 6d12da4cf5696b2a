/*
 * Logs user events by resource id, turning each id into its resource entry name for the log line.
 */
package com.duanqu.qupai.tracking;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

/**
 * 用户行为记录: 事件以资源 id 表示, 记到日志.
 */
public class Tracker {

    private static final String TAG = "Tracker";

    private final Context _Context;

    public Tracker(Context context) {
        _Context = context;
    }

    public void onClick(View v) {
        // The view's id is the event, so a view without an id logs as ffffffff, the hex of -1.
        track(v.getId());
    }

    public void track(int event) {
        String name;
        try {
            name = _Context.getResources().getResourceEntryName(event);
        } catch (Resources.NotFoundException e) {
            // Ids with no resource entry fall back to their hex form.
            name = Integer.toHexString(event);
        }
        Log.i(TAG, "event: " + name);
    }

    public void setVisibility(View v, int visibility) {
        v.setVisibility(visibility);
    }
}
