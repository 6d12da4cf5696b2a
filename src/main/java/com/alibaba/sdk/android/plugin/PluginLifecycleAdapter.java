/*
 * Plugin lifecycle. AlibabaSDK.init calls start once per plugin with a new PluginContext and logs
 * any PluginLifecycleException.
 */
package com.alibaba.sdk.android.plugin;

import com.alibaba.sdk.android.app.AppContext;

/**
 * 插件生命周期: start 时注册服务, stop 时注销.
 */
public interface PluginLifecycleAdapter {

	void start(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException;

	void stop(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException;
}
