/*
 * Stand-in for the recorder's camera layer (com.duanqu.qupai.android.camera.CameraClient): there
 * is no camera device; a frame is a plain picture of the preview size (already turned by
 * displayOrientation) with the time of the shot written on it.
 */
package com.duanqu.qupai.android.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraClient {

    private final SessionRequest _Request = new SessionRequest();

    public SessionRequest get() {
        return _Request;
    }

    public Bitmap captureFrame() {
        boolean turned = _Request.displayOrientation % 180 != 0;
        int w = turned ? _Request.previewHeight : _Request.previewWidth;
        int h = turned ? _Request.previewWidth : _Request.previewHeight;
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(0x3F, 0x7F, 0xBF));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(w / 12f);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(frame).drawText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()), w / 2f, h / 2f, paint);
        return frame;
    }
}
