/*
 * When a camera device attaches, reads the preview size and display orientation from its session
 * request and the display crop from the holder. It then hands all four to the renderer on the GL
 * thread.
 */
package com.duanqu.qupai.recorder;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;

import com.duanqu.qupai.android.camera.CameraClient;
import com.duanqu.qupai.android.camera.SessionRequest;

public class CameraPreviewDetail extends ACameraViewBinding {

    private GLSurfaceView mGLSurfaceview;
    private CameraSurfaceRenderer mSurfaceRenderer;
    public CameraPreviewDetail(RecorderBinding binding,GLSurfaceView sufaceview,CameraSurfaceRenderer render) {
        super(binding);
        this.mGLSurfaceview = sufaceview;
        this.mSurfaceRenderer = render;
    }

    @Override
    public void onDeviceAttach(CameraClient camera) {
        // The values are copied into finals here because the Runnable runs later on another
        // thread.
        final SessionRequest sr = camera.get();
        final int previewWidth=sr.previewWidth;
        final int previewHeight=sr.previewHeight;
        final int previewRotation=sr.displayOrientation;
        final Rect previewDisplayCrop=_Holder.getPreviewDisplayCrop();
        // queueEvent runs the update on the GL thread, the same thread that reads these fields
        // while drawing.
        mGLSurfaceview.queueEvent(new Runnable(){
            @Override
            public void run() {
                mSurfaceRenderer.setConfiguration(previewWidth,previewHeight,previewRotation,previewDisplayCrop);
            }
        });
    }

}
