/*
 * Builds one flat string map for each reported operation and hands it to the ReportSink set by
 * configure. The map holds the app key, timestamp, label, size, duration, state code, SDK version
 * and network type, plus failure details when given. Both fields are static, so configure must run
 * before report; otherwise LOGGER is null and report throws a NullPointerException.
 */
package com.alibaba.sdk.android.media.report;

import com.alibaba.sdk.android.media.Config;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上报入口，日志交给 configure 指定的 ReportSink 处理
 */
public final class MediaReport
{
    private static ReportSink LOGGER;
    private static String appKey;

    /**
     * 配置日志上报
     */
    public static void configure(ReportSink logger, String appKey)
    {
        MediaReport.LOGGER = logger;
        MediaReport.appKey = appKey;
    }

    /**
     * 上报一条BI日志
     *
     * @param label    文件标志
     * @param fileSize 文件大小
     * @param costTime 耗时
     * @param outIndex 状态码
     * @param error    异常对象
     */
    public static void report(String label, long fileSize, long costTime, int outIndex, FailReason error)
    {
        Map<String, String> log = new HashMap<String, String>();
        log.put("appKey", appKey);
        log.put("time", String.valueOf(System.currentTimeMillis()));
        log.put("label", label);
        log.put("size", String.valueOf(fileSize));
        log.put("interval", String.valueOf(costTime));
        log.put("state", String.valueOf(outIndex));
        log.put("sdkVersion", Config.SDK_VERSION);
        // Network type is read at call time, so each entry shows the connection at the moment it
        // was reported.
        log.put("netType", NetUtils.getNetState().getFormat());

        if (error != null)
        {
            log.put("failMessage", error.getMessage());
            // The failure code is added only when it is positive; for 0 or a negative code only
            // the message is kept.
            if (error.getCode() > 0)
            {
                log.put("failCode", String.valueOf(error.getCode()));
            }
        }

        LOGGER.log(log);
    }
}
