/*
 * Starts pending log uploads again whenever the network state changes, whatever the new state is;
 * uploadPendingFiles checks connectivity itself.
 */
package com.alibaba.sdk.android.media.report;

import com.alibaba.sdk.android.media.utils.NetState;
import com.alibaba.sdk.android.media.utils.NetUtils;

final class NetStateListener implements NetUtils.CallBack
{
    final LogReporter logger;

    NetStateListener(LogReporter inLogger)
    {
        logger = inLogger;
    }

    @Override
    public final void onStateChanged(NetState netState)
    {
        logger.uploadPendingFiles();
    }
}
