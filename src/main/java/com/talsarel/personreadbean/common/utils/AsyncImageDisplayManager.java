package com.talsarel.personreadbean.common.utils;

/**
 * 本地相册文件夹列表的图片显示管理。LocalFolderListAdapter 只创建它而不调用任何方法，
 * 缩略图由各文件夹内的 LocalAlbumListAdapter 自己显示。
 */
public class AsyncImageDisplayManager {
}
