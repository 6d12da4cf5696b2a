/*
 * Receives each report entry map built by MediaReport; LogReporter implements it.
 */
package com.alibaba.sdk.android.media.report;

import java.util.Map;

public interface ReportSink
{
    void log(Map<String, String> log);
}
