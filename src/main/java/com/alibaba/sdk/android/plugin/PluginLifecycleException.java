package com.alibaba.sdk.android.plugin;

/**
 * 插件启动或停止失败.
 */
public class PluginLifecycleException extends Exception {
}
