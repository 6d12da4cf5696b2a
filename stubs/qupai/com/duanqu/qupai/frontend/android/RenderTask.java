/*
 * Stand-in for the recorder's native render engine (com.duanqu.qupai.frontend.android.RenderTask).
 * It reads the scene description written by ProjectClient: a YUV scene (video export) becomes the
 * output movie by copying the clip files of the scene one after another (one clip is copied as
 * is); an image scene writes one JPEG per frame to the output pattern (%d = 1, 2, ...), each frame
 * taken from the thumbnail "<clip>.jpg" that the recording stand-in keeps beside the clip, or a
 * plain grey picture when there is none. Bitrate and muxer options do not apply to a copy.
 * Progress and completion are reported on the thread that called start().
 */
package com.duanqu.qupai.frontend.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.duanqu.qupai.stage.scene.Actor;
import com.duanqu.qupai.stage.scene.ActorGroup;
import com.duanqu.qupai.stage.scene.Scene;
import com.duanqu.qupai.stage.scene.VideoView;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RenderTask {

    private static final String TAG = "RenderTask";

    public interface OnCompletionListener {
        void onCompletion(RenderTask task);
    }

    public interface OnProgressListener {
        void onProgress(RenderTask task, float time);
    }

    private String _VideoSource;
    private String _OutputURL;
    private int _ProgressStart;
    private int _ProgressTotal;
    private float _Duration = 1;
    private volatile boolean _Stopped;

    private OnCompletionListener _OnCompletionListener;
    private OnProgressListener _OnProgressListener;
    private Handler _Handler;

    public void setVideoBitrate(int bitrate) {
        // a copied clip keeps its own bitrate
    }

    public void configureMuxer(Map<String, String> options) {
        // a copied clip keeps its own container
    }

    public void setSource(String video, String audio) {
        _VideoSource = video;
    }

    public void setOutputURL(String url) {
        _OutputURL = url;
    }

    public void setProgressStart(int start) {
        _ProgressStart = start;
    }

    public int getProgressStart() {
        return _ProgressStart;
    }

    public void setProgressTotal(int total) {
        _ProgressTotal = total;
    }

    public int getProgressTotal() {
        return _ProgressTotal;
    }

    /** 时长: 影片为秒, 图片为帧数; onProgress 的 time 用同一单位 */
    public float getDuration() {
        return _Duration;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        _OnCompletionListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        _OnProgressListener = listener;
    }

    public void start() {
        _Handler = new Handler();
        final Scene scene;
        try {
            scene = new ObjectMapper().readValue(new File(_VideoSource), Scene.class);
        } catch (IOException e) {
            Log.e(TAG, "cannot read scene " + _VideoSource, e);
            postCompletion();
            return;
        }
        final List<VideoView> videos = new ArrayList<VideoView>();
        collectVideos(scene.root, videos);
        final int frames = Math.max(scene.frameCount, 1);
        _Duration = scene.yuv ? Math.max(scene.durationNano / 1e9f, 0.001f) : frames;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (scene.yuv) {
                        writeMovie(videos);
                    } else {
                        writeImages(scene, videos, frames);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "render failure: " + _OutputURL, e);
                }
                postCompletion();
            }
        }, TAG).start();
    }

    public void stop() {
        _Stopped = true;
    }

    public void dispose() {
        _OnCompletionListener = null;
        _OnProgressListener = null;
    }

    private static void collectVideos(Actor actor, List<VideoView> out) {
        if (actor instanceof VideoView) {
            out.add((VideoView) actor);
        } else if (actor instanceof ActorGroup) {
            for (Actor child : ((ActorGroup) actor).children) {
                collectVideos(child, out);
            }
        }
    }

    private void writeMovie(List<VideoView> videos) throws IOException {
        OutputStream out = new FileOutputStream(_OutputURL);
        try {
            byte[] buf = new byte[64 * 1024];
            for (VideoView video : videos) {
                if (_Stopped) {
                    return;
                }
                InputStream in = new FileInputStream(video.src);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                postProgress(video.outPoint / 1e9f);
            }
        } finally {
            out.close();
        }
    }

    private void writeImages(Scene scene, List<VideoView> videos, int frames) throws IOException {
        for (int i = 0; i < frames && !_Stopped; i++) {
            long time = scene.durationNano * i / frames;
            Bitmap frame = null;
            for (VideoView video : videos) {
                if (time >= video.inPoint && time < video.outPoint) {
                    frame = BitmapFactory.decodeFile(video.src + ".jpg");
                    break;
                }
            }
            Bitmap out_frame;
            if (frame != null) {
                out_frame = Bitmap.createScaledBitmap(frame, scene.width, scene.height, true);
            } else {
                out_frame = Bitmap.createBitmap(scene.width, scene.height, Bitmap.Config.ARGB_8888);
                out_frame.eraseColor(Color.GRAY);
            }
            String path = _OutputURL.contains("%") ? String.format(_OutputURL, i + 1) : _OutputURL;
            OutputStream out = new FileOutputStream(path);
            try {
                out_frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            postProgress(i + 1);
        }
    }

    private void postProgress(final float time) {
        _Handler.post(new Runnable() {
            @Override
            public void run() {
                OnProgressListener listener = _OnProgressListener;
                if (listener != null) {
                    listener.onProgress(RenderTask.this, time);
                }
            }
        });
    }

    private void postCompletion() {
        _Handler.post(new Runnable() {
            @Override
            public void run() {
                OnCompletionListener listener = _OnCompletionListener;
                if (listener != null) {
                    listener.onCompletion(RenderTask.this);
                }
            }
        });
    }
}
