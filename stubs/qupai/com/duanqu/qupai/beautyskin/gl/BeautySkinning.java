/*
 * Stand-in for the recorder's OpenGL beauty filter (com.duanqu.qupai.beautyskin.gl.BeautySkinning):
 * the three passes (camera copy, gaussian blur, smoothing blend) draw with GL on a device; here
 * there is no GL context and no camera frame, so a pass draws nothing.
 */
package com.duanqu.qupai.beautyskin.gl;

import java.nio.FloatBuffer;

public class BeautySkinning {

    public void drawFirstCameraTexture(GlProgram program, int frameBuffer, int texture, FloatBuffer vertices,
                                       FloatBuffer texCoords, float[] stMatrix, float[] scaleTranslation) {
    }

    public void drawSecondGaussTexture(GlProgram program, int frameBuffer, int texture, FloatBuffer vertices,
                                       FloatBuffer texCoords, float stepX, float stepY) {
    }

    public void drawThirdSmoothLevelTexture(GlProgram program, int frameBuffer, int texture, int blurTexture,
                                            int levelTexture, FloatBuffer vertices, FloatBuffer texCoords) {
    }
}
