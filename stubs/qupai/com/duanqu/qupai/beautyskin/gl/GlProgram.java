/*
 * Stand-in for the recorder's OpenGL beauty filter (com.duanqu.qupai.beautyskin.gl): holds the
 * shader sources of a program and the quad geometry; nothing is compiled without a GL context.
 */
package com.duanqu.qupai.beautyskin.gl;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlProgram {

    public static final FloatBuffer mVertexLocation = toBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    public static final FloatBuffer mTextureCoord = toBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});

    private String _VertexShader;
    private String _FragmentShader;

    public GlProgram(String vertexShader, String fragmentShader) {
        _VertexShader = vertexShader;
        _FragmentShader = fragmentShader;
    }

    public void release() {
        _VertexShader = null;
        _FragmentShader = null;
    }

    /** 全屏四边形, 按预览宽高比保持比例 */
    public static FloatBuffer getVertexArray(int width, int height) {
        float sy = height > 0 && width > 0 ? (float) height / width : 1;
        return toBuffer(new float[]{-1, -sy, 1, -sy, -1, sy, 1, sy});
    }

    /** 截取区域的缩放与平移: {宽, 高, 左, 上} */
    public static float[] getScaleTranslation(Rect crop) {
        return new float[]{crop.width(), crop.height(), crop.left, crop.top};
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buf = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buf.put(values).position(0);
        return buf;
    }
}
