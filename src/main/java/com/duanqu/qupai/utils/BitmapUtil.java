/*
 * Writes a Bitmap to a file path and reports success as a boolean.
 */
package com.duanqu.qupai.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 把 bitmap 按给定格式写到 path, 成功返回 true.
     */
    public static boolean writeBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Returns compress's own result; a path that cannot be opened throws and yields false.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            // The finally closes the stream on every path and ignores errors from close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
