/*
 * Stand-in for the recorder's OpenGL beauty filter (com.duanqu.qupai.beautyskin.gl): a frame
 * buffer is a numbered handle bound to its texture handle.
 */
package com.duanqu.qupai.beautyskin.gl;

public class GlFrameBuffer {

    private final int _ID;

    public GlFrameBuffer(int texture) {
        _ID = GlTexture.nextId();
    }

    public int getID() {
        return _ID;
    }
}
