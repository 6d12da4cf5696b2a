/*
 * Appends report maps as JSON lines to per-day files in a log folder under the cache directory,
 * and uploads finished files. The log method only decides on rotation while holding a class-wide
 * lock; it then places rotation and write tasks on taskQueue, which the ThreadDispatcher started
 * in the constructor consumes in order. Finished non-empty files gather in pendingFiles.
 * uploadPendingFiles starts a LogUploadTask thread when files are waiting, the network is
 * connected and the uploading flag shows that no upload is running. At startup, leftover files are
 * scanned, trimmed once they pass 18 MB, and queued for upload.
 */
package com.alibaba.sdk.android.media.report;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.media.utils.NetUtils;
import com.alibaba.sdk.android.media.utils.Process;
import com.alibaba.sdk.android.media.utils.ThreadDispatcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LogReporter implements ReportSink
{
    static final String PREFIX = "log";

    /**
     * 18 * 1024 * 1024 = 18,874,368 bytes; a directory total above this at startup runs
     * LogTrimmer.
     */
    static final int BI_LOG_SIZE_MAX = 18 * 1024 * 1024;//18M

    private final File logDir;
    /**
     * The quoted literal log, an underscore, then year, month and day, so the file name changes
     * once per calendar day in the default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("'" + PREFIX + "'_yyyyMMdd", Locale.getDefault());

    // file management
    File currentFile;
    FileWriter currentWriter;
    /**
     * True while an upload thread owns pendingFiles; LogUploadTask sets it back to false when it
     * finishes.
     */
    final AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Filled by LogScanCallback at startup and by rotation tasks, pruned by LogTrimmer, and read
     * and cleared by LogUploadTask.
     */
    final ArrayList<File> pendingFiles = new ArrayList<File>();
    private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Byte total of the directory, computed by the startup scan and reduced by deletions; writes
     * never add to it.
     */
    int totalSize = 0;

    /**
     * Delayed retries left for this instance, shared by every upload; LogUploadTask decrements it
     * and nothing resets it.
     */
    int uploadRetries = 2;

    /**
     * constructor
     *
     * @param context Android context
     */
    public LogReporter(Context context)
    {
        logDir = new File(context.getCacheDir(), PREFIX);
        if (!logDir.exists())
        {
            logDir.mkdirs();
        }
        // Today's file is opened before the scan so LogScanCallback can recognise it as
        // currentFile and skip it.
        rotateFile();

        LogScanCallback scan = new LogScanCallback(this);
        forEachFile(logDir, scan);
        if (totalSize > BI_LOG_SIZE_MAX)
        {
            forEachFile(logDir, new LogTrimmer(this));
        }

        new ThreadDispatcher(taskQueue).start();
        // Files found by the scan are offered for upload at once if the network is connected.
        uploadPendingFiles();

        NetUtils.getInstance(context).register(new NetStateListener(this));
    }

    /**
     * rotate files
     */
    private void rotateFile()
    {
        currentFile = new File(logDir, currentFileName());
        // The old writer is closed only after currentFile already names the new file; on the first
        // call currentWriter is null and nothing is closed.
        if (currentWriter != null)
        {
            try
            {
                currentWriter.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // openWriter appends to an existing file and returns null on failure, in which case
        // LogWriteTask sends each line to Logcat instead.
        currentWriter = openWriter(currentFile);
    }

    /**
     * get name of the log file
     */
    private String currentFileName()
    {
        Date time = new Date(System.currentTimeMillis());
        return dateFormat.format(time);
    }

    private static FileWriter openWriter(File file)
    {
        FileWriter writer = null;
        try
        {
            writer = new FileWriter(file, true);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return writer;
    }

    private static void forEachFile(File dir, Process<File> callback)
    {
        // listFiles returns null when dir is not a directory or an I/O error occurs, and then no
        // callback runs.
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                if (file != null)
                {
                    callback.perform(file);
                }
            }
        }
    }

    /**
     * write log to file
     */
    @Override
    public final void log(Map<String, String> data)
    {
        synchronized (LogReporter.class)
        {
            // A day change shows up as a name mismatch; only the first log call after it sees the
            // mismatch, because currentFile is replaced straight away.
            boolean newFile = !currentFileName().equals(currentFile.getName());
            if (newFile)
            {
                final File oldFile = currentFile;
                // Switching currentFile under the lock stops later calls from queueing a second
                // rotation. The writer stays on the old file until the queued task runs, so lines
                // queued earlier still land in the old day's file.
                currentFile = new File(logDir, currentFileName());
                // close and swap the writer on the writer thread, after queued lines
                taskQueue.add(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        synchronized (LogReporter.class)
                        {
                            // An empty day file is deleted. A non-empty one is queued only when no
                            // upload is running; otherwise it stays on disk until a later startup
                            // scan picks it up.
                            if (oldFile.length() == 0)
                            {
                                oldFile.delete();
                            }
                            else if (!uploading.get())
                            {
                                pendingFiles.add(oldFile);
                            }
                            rotateFile();
                        }
                    }
                });
            }

        } // end synchronized

        // Queued after any rotation task, so this entry is written to the new day's file.
        taskQueue.add(new LogWriteTask(this, data));
    }

    /**
     * Upload log in files
     */
    final void uploadPendingFiles()
    {
        Log.i("MediaReport", "inUpload:" + uploading.get() + " uploadFiles.size:" + pendingFiles.size() + " Net.isConnection: " + NetUtils.isConnection());
        // Nothing to send; when offline the upload is also skipped, and the next network change
        // calls this method again through NetStateListener.
        if (pendingFiles.size() == 0)
            return;

        if (!NetUtils.isConnection())
            return;

        // compareAndSet lets only the first caller that finds the flag false start an upload
        // thread.
        boolean needToUpload = uploading.compareAndSet(false, true);
        if (needToUpload)
        {
            new Thread(new LogUploadTask(this)).start();
        }
    }// end of uploadPendingFiles()


}
