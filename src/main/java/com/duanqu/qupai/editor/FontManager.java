/*
 * Maps a numeric font id to a .ttf file under the app's files directory and loads it as a
 * Typeface.
 */
package com.duanqu.qupai.editor;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

/**
 * 已下载字体: 字体 id 对应 files/qupai/font/&lt;id&gt;.ttf.
 */
public class FontManager {

    private final File _FontDir;

    public FontManager(Context context) {
        _FontDir = new File(context.getFilesDir(), "qupai/font");
    }

    /** 没有该字体文件时返回 null */
    public Typeface getTypeface(long fontId) {
        // For example, fontId 12 resolves to qupai/font/12.ttf inside the files directory.
        File file = new File(_FontDir, fontId + ".ttf");
        // A new Typeface is built on every call; nothing is cached.
        return file.isFile() ? Typeface.createFromFile(file) : null;
    }
}
