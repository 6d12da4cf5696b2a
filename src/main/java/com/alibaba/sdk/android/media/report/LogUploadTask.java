/*
 * Sends every pending log file to Config.BI_HOST_LOGPUSH as one multipart POST, naming each part
 * after its file. Files are deleted and pendingFiles cleared only when the response is OK and its
 * JSON has success set to true. Afterwards, if files remain and retries are left, a new attempt is
 * scheduled an hour later on the main handler. The uploading flag is released in every case.
 */
package com.alibaba.sdk.android.media.report;

import android.util.Log;

import com.alibaba.sdk.android.media.Config;
import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MainThreadDelivery;
import com.alibaba.sdk.android.media.utils.MultipartBuilder;
import com.alibaba.sdk.android.media.utils.NetworkResponse;

import java.io.File;

import org.json.JSONObject;

final class LogUploadTask implements Runnable
{
    final LogReporter logger;

    LogUploadTask(LogReporter inLogger)
    {
        this.logger = inLogger;
    }

    @Override
    public final void run()
    {
        try
        {
            MultipartBuilder builder = new MultipartBuilder();
            for (File file : logger.pendingFiles)
            {
                builder.addPart(file.getName(), file);
            }

            NetworkResponse response = HttpUtils.post(Config.BI_HOST_LOGPUSH, null, builder.build(null));

            if (response != null)
            {
                Log.w("MediaReport", "uploadLogFiles  " + response.getStrBody());
            }

            if (response != null && response.isOk())
            {
                // A body that is not valid JSON throws here; the catch below logs it and the files
                // stay pending.
                JSONObject json = new JSONObject(response.getStrBody());
                if (json.optBoolean("success"))
                {
                    for (File file : logger.pendingFiles)
                    {
                        file.delete();
                    }
                    logger.pendingFiles.clear();
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // uploadRetries starts at 2, so at most two delayed retries happen over the reporter's
            // life; network changes can still start uploads after that.
            if (!logger.pendingFiles.isEmpty() && logger.uploadRetries > 0)
            {
                logger.uploadRetries--;
                //1小时后重试上传
                MainThreadDelivery.MAIN_HANDLER.postDelayed(new UploadRetryTask(this), 1 * 60 * 60 * 1000);
            }
            // Cleared last so that a later uploadPendingFiles call, from the retry or the network
            // listener, can start a new thread.
            logger.uploading.set(false);
        }
    }
}
