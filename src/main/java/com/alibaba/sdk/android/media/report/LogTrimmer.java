/*
 * Deletes files other than the current one, in listFiles order, while totalSize stays at or above
 * 18 MB. It subtracts each deleted file's length and drops the file from pendingFiles.
 */
package com.alibaba.sdk.android.media.report;

import com.alibaba.sdk.android.media.utils.Process;

import java.io.File;

final class LogTrimmer implements Process<File>
{
    final LogReporter logger;

    LogTrimmer(LogReporter inLogger) {
        logger = inLogger;
    }

    @Override
    public final void perform(File file) {
        // totalSize is checked again on each call, so once the total falls below the limit the
        // remaining files are kept.
        if (!file.equals(logger.currentFile) && logger.totalSize >= LogReporter.BI_LOG_SIZE_MAX) {
            // read the size before deleting, a deleted file reports 0
            long length = file.length();
            boolean ok = file.delete();
            if (ok) {
                logger.totalSize -= length;
                logger.pendingFiles.remove(file);
            }
        }
    }
}
