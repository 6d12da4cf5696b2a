/*
 * Builds an AppContext around the application Context and starts each plugin in the given order so
 * it can register services there. It then publishes that context, and getService looks services up
 * by type in it.
 */
package com.alibaba.sdk.android;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;

/**
 * 服务注册入口: init 依次启动各插件, 插件在 AppContext 中注册的服务由 getService 取得.
 */
public class AlibabaSDK {

	private static final String TAG = "AlibabaSDK";

	private static AppContext sAppContext;

	public static void init(Context context, PluginLifecycleAdapter... plugins) {
		AppContext appContext = new AppContext(context.getApplicationContext());
		for (PluginLifecycleAdapter plugin : plugins) {
			try {
				plugin.start(appContext, new PluginContext());
			} catch (PluginLifecycleException e) {
				// A failing plugin is logged and skipped, so the plugins after it still start.
				Log.e(TAG, "plugin start failed: " + plugin.getClass().getName(), e);
			}
		}
		// The context is published only after every plugin has started, so getService returns null
		// until init finishes.
		sAppContext = appContext;
	}

	/**
	 * 未初始化或没有插件注册该服务时返回 null.
	 */
	public static <T> T getService(Class<T> type) {
		// A local copy keeps the null check and the lookup on the same reference.
		AppContext appContext = sAppContext;
		return appContext == null ? null : appContext.getService(type);
	}
}
