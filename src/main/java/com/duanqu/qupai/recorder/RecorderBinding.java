/*
 * Gives the recorder's UI parts one handle that carries the session and the crop rectangle. Its
 * add methods pass straight through to the session's observer list and to the session's
 * ClipManager.
 */
package com.duanqu.qupai.recorder;

import android.graphics.Rect;

import com.duanqu.qupai.utils.Observer;

/**
 * 录制界面各控件与录制会话的连接; previewDisplayCrop 为预览画面中录入视频的区域.
 */
public class RecorderBinding {

    private final RecorderSession _Session;
    private final Rect _PreviewDisplayCrop;

    public RecorderBinding(RecorderSession session, Rect preview_display_crop) {
        _Session = session;
        _PreviewDisplayCrop = preview_display_crop;
    }

    public RecorderSession getSession() {
        return _Session;
    }

    public Rect getPreviewDisplayCrop() {
        return _PreviewDisplayCrop;
    }

    public void addObserver(Observer observer) {
        _Session.addObserver(observer);
    }

    public void addListener(ClipManager.Listener listener) {
        // The listener gets a CLIP_LIST_INIT callback at once, before this method returns.
        _Session.getClipManager().addListener(listener);
    }

    public void addClipChangeListener(ClipManager.OnClipChangeListener listener) {
        _Session.getClipManager().addClipChangeListener(listener);
    }
}
