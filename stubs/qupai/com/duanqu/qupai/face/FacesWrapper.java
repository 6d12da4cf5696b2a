/*
 * Stand-in for the recorder's face tracker (com.duanqu.qupai.face): a clip's place on the time
 * line with its face template and transform.
 */
package com.duanqu.qupai.face;

import android.graphics.Matrix;

public class FacesWrapper {

    public final String videoFile;
    public final long startTimeNano;
    public final long finishTimeNano;
    public final Matrix transform;
    public FaceTemplate faceTemplate;

    public FacesWrapper(String videoFile, long startTimeNano, long finishTimeNano, Matrix transform) {
        this.videoFile = videoFile;
        this.startTimeNano = startTimeNano;
        this.finishTimeNano = finishTimeNano;
        this.transform = transform;
    }
}
