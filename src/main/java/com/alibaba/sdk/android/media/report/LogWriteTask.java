/*
 * Writes one report map as a single JSON line to the reporter's current writer and flushes it at
 * once. On any failure, the line is printed to Logcat and dropped.
 */
package com.alibaba.sdk.android.media.report;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

final class LogWriteTask implements Runnable {
    final LogReporter logger;
    private final Map data;

    LogWriteTask(LogReporter inLogger, Map inData) {
        this.logger = inLogger;
        this.data = inData;
    }

    @Override
    public final void run() {
        String line = new JSONObject(data).toString() + "\n";
        try {
            // A null writer means openWriter failed; throwing sends this case to the same Logcat
            // fallback that write errors use.
            if (logger.currentWriter == null) {
                throw new IOException("log file not open");
            }
            logger.currentWriter.write(line);
            logger.currentWriter.flush();
        } catch (IOException e) {
            Log.e("MediaReport", "  log:" + line);
            e.printStackTrace();
        }
    }
}
