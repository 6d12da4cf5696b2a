/*
 * Base for views bound to a recorder: each subclass keeps the shared RecorderBinding and sets
 * itself up when a camera attaches.
 */
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.android.camera.CameraClient;

/**
 * 摄像头预览视图的绑定; 摄像头接上时 onDeviceAttach 按其预览参数配置视图.
 */
public abstract class ACameraViewBinding {

    protected final RecorderBinding _Holder;

    public ACameraViewBinding(RecorderBinding binding) {
        _Holder = binding;
    }

    public abstract void onDeviceAttach(CameraClient camera);
}
