/*
 * Stand-in for the recorder's OpenGL beauty filter (com.duanqu.qupai.beautyskin.gl): there is no
 * GL context here, so a texture is only a numbered handle.
 */
package com.duanqu.qupai.beautyskin.gl;

import android.graphics.Bitmap;

public class GlTexture {

    private static int sNextId = 1;

    private final int _ID;

    public GlTexture(int target) {
        _ID = nextId();
    }

    public GlTexture(Bitmap bitmap) {
        _ID = nextId();
    }

    static synchronized int nextId() {
        return sNextId++;
    }

    public int getID() {
        return _ID;
    }
}
