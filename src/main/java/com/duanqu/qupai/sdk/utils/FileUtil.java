/*
 * Builds new output paths for videos in the qupai/outgoing folder of external storage.
 */
package com.duanqu.qupai.sdk.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * 外部存储 qupai/outgoing 下以当前时间命名的新视频文件路径 (目录不存在时建立).
     */
    public static String newOutgoingFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "qupai/outgoing");
        // Creates the folder when it is absent; an existing folder is left as is.
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}
