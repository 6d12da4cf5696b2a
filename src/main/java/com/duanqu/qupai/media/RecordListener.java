package com.duanqu.qupai.media;

import com.duanqu.qupai.project.Clip;

/**
 * Callback relating to record.
 *
 */
public interface RecordListener {
    /**
     *
     * @param absolute The absolute time.
     * @param f The file will to record.
     */
    void onRecordStart(long absolute, Clip f);

    /**
     *
     * @param absolute The absolute time.
     * @param f The file finished record.
     */
    void onRecordStop (long absolute, Clip f);
}
