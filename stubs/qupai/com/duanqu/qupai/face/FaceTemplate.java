/*
 * Stand-in for the recorder's face tracker (com.duanqu.qupai.face): the face analysis file
 * ("<clip>.faceA") of a clip.
 */
package com.duanqu.qupai.face;

public class FaceTemplate {

    public final String path;

    public FaceTemplate(String path) {
        this.path = path;
    }
}
