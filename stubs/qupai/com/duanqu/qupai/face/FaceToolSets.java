/*
 * Stand-in for the recorder's face tracker (com.duanqu.qupai.face.FaceToolSets): the native
 * tracker reads a clip's face analysis file and finds the faces at a given time. Here a template
 * exists when the analysis file exists, and no faces are found in it.
 */
package com.duanqu.qupai.face;

import java.io.File;

public class FaceToolSets {

    public FaceTemplate readFaceTemplate(String path) {
        return new File(path).isFile() ? new FaceTemplate(path) : null;
    }

    public FaceSet findFaceSet(FaceTemplate template, long timeNano) {
        return new FaceSet();
    }
}
