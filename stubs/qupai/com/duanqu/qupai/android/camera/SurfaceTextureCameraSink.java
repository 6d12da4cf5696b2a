/*
 * Stand-in for the recorder's camera layer (com.duanqu.qupai.android.camera): the receiver of the
 * preview SurfaceTexture. There is no camera to stream into it, so it only holds the texture
 * while it is available.
 */
package com.duanqu.qupai.android.camera;

import android.graphics.SurfaceTexture;

public class SurfaceTextureCameraSink {

    private SurfaceTexture _SurfaceTexture;

    public void onSurfaceTextureAvailable(SurfaceTexture texture) {
        _SurfaceTexture = texture;
    }

    public void onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (_SurfaceTexture == texture) {
            _SurfaceTexture = null;
        }
    }
}
