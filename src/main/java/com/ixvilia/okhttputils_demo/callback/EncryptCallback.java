package com.ixvilia.okhttputils_demo.callback;

import com.lzy.okhttputils.callback.AbsCallback;

/**
 * 上传/下载回调的公共父类: 开始 (onBefore) 与出错 (onError) 沿用 AbsCallback 的处理,
 * 报文的解析 (含 URL 解码) 由子类 JsonCallback 完成.
 */
public abstract class EncryptCallback<T> extends AbsCallback<T> {
}
