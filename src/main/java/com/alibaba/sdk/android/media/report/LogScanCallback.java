/*
 * Startup scan of the log directory that adds every file's size to totalSize. It queues older
 * non-empty files whose names start with log for upload and deletes every other file except the
 * one currently open.
 */
package com.alibaba.sdk.android.media.report;

import com.alibaba.sdk.android.media.utils.Process;

import java.io.File;

final class LogScanCallback implements Process<File>
{
    final LogReporter logger;

    LogScanCallback(LogReporter inLogger)
    {
        this.logger = inLogger;
    }

    @Override
    public final void perform(File file)
    {
        logger.totalSize += file.length();
        // The open file counts toward totalSize but is neither queued nor deleted.
        if (!file.equals(logger.currentFile))
        {
            if (file.getName().startsWith(LogReporter.PREFIX) && file.length() != 0)
            {
                logger.pendingFiles.add(file);
            }
            else
            {
                // read the size before deleting, a deleted file reports 0
                long length = file.length();
                boolean ok = file.delete();
                if (ok)
                {
                    logger.totalSize -= length;
                }
            }
        }
    }
}
