/*
 * Application subclass whose startup only runs the default Application initialization.
 */
package com.ixvilia.okhttputils_demo;

import android.app.Application;

public class GApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
