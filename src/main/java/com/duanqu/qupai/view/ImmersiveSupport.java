/*
 * Puts an activity into sticky immersive mode each time its window gains focus, hiding both the
 * status bar and the navigation bar.
 */
package com.duanqu.qupai.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * 全屏沉浸: 窗口获得焦点时隐藏状态栏与导航栏.
 */
public class ImmersiveSupport {

    /**
     * 窗口尚未建立, 沉浸设置在 onWindowFocusChanged 中进行.
     */
    public static void attachBaseContext(Activity activity, Context base) {
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // IMMERSIVE_STICKY exists from API 19 (KitKat), so older devices keep normal bars; losing
        // focus changes nothing.
        if (!hasFocus || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The LAYOUT flags size content as if the bars were hidden, so the layout does not jump
        // when the bars reappear.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
