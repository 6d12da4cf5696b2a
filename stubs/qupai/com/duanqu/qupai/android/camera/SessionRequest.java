/*
 * Stand-in for the recorder's camera layer (com.duanqu.qupai.android.camera): the preview
 * parameters of an open camera session.
 */
package com.duanqu.qupai.android.camera;

public class SessionRequest {

    public int previewWidth = 640;
    public int previewHeight = 480;
    /** 预览画面需旋转的角度 */
    public int displayOrientation = 90;
}
