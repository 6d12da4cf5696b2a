/*
 * Reads a media item's duration in milliseconds through a short-lived MediaPlayer, which is always
 * released before returning. The URI variant returns 0 when no player can be created. The File
 * variant returns -1 when preparing the source throws IOException.
 */
package com.duanqu.qupai.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.IOException;

public class MediaFileUtils {

    /**
     * get Media duration, unit is millisecond
     *
     * @param video_uri
     * @return 0 if the media can't be opened
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public static int getDuration(Context c, String video_uri) {
        // create both sets the source and prepares the player, and returns null on failure, which
        // maps to 0.
        MediaPlayer mp = MediaPlayer.create(c, Uri.parse(video_uri));
        if (mp == null) return 0;
        int res = mp.getDuration();
        mp.release();
        return res;
    }

    /**
     * get duration
     * @param path
     * @return millisecond
     */
    public static int getDuration(File path) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path.getAbsolutePath());
            // prepare is synchronous, so the duration is available right after it returns.
            mp.prepare();
        } catch (IOException exception) {
            mp.release();
            return -1;
        }
        int res = mp.getDuration();
        mp.release();
        return res;
    }

}
