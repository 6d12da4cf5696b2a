package com.alibaba.sdk.android.plugin;

/**
 * 插件自身的运行环境, 由 AlibabaSDK.init 在启动每个插件时给出; 本工程的插件不从中读取内容.
 */
public class PluginContext {
}
