package com.duanqu.qupai.asset;

/**
 * 可下载资源 (音乐, MV 模板, 贴纸) 的资源库. 本工程的录制流程不带可下载资源,
 * 它只作为会话提供给各组件的依赖.
 */
public class AssetRepository {
}
