/*
 * Posted to the main handler an hour after an upload leaves files pending, it asks the same
 * LogReporter to upload again, subject to the usual network and flag checks.
 */
package com.alibaba.sdk.android.media.report;

final class UploadRetryTask implements Runnable
{
    final LogUploadTask uploadTask;

    UploadRetryTask(LogUploadTask inUploadTask)
    {
        this.uploadTask = inUploadTask;
    }

    @Override
    public final void run()
    {
        this.uploadTask.logger.uploadPendingFiles();
    }
}
