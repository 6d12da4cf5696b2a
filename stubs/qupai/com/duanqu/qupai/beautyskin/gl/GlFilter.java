/*
 * Stand-in for the recorder's OpenGL beauty filter (com.duanqu.qupai.beautyskin.gl): plain
 * pass-through shader sources in place of the beauty and blur shaders.
 */
package com.duanqu.qupai.beautyskin.gl;

public class GlFilter {

    private static final String VERTEX =
            "attribute vec4 aPosition;\nattribute vec2 aTexCoord;\nvarying vec2 vTexCoord;\n"
                    + "void main() {\n  gl_Position = aPosition;\n  vTexCoord = aTexCoord;\n}\n";
    private static final String FRAGMENT =
            "precision mediump float;\nuniform sampler2D sTexture;\nvarying vec2 vTexCoord;\n"
                    + "void main() {\n  gl_FragColor = texture2D(sTexture, vTexCoord);\n}\n";

    public static String getStandardVertShader() {
        return VERTEX;
    }

    public static String getStandardFragShader() {
        return FRAGMENT;
    }

    public static String getVertexShaderForOptimizedBlurOfRadius(int radius, float sigma) {
        return VERTEX;
    }

    public static String getFragmentShaderForOptimizedBlurOfRadius(int radius, float sigma) {
        return FRAGMENT;
    }

    public static String getBeautySkinningVertShader() {
        return VERTEX;
    }

    public static String getBeautySkinningFragShader() {
        return FRAGMENT;
    }
}
