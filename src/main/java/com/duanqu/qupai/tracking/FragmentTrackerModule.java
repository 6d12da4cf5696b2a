/*
 * Dagger module that, in fragment scope, gets a Tracker by asking the session client's tracker
 * factory for one bound to the current Activity.
 */
package com.duanqu.qupai.tracking;

import android.app.Activity;

import com.duanqu.qupai.dagger.PerFragment;
import com.duanqu.qupai.engine.session.VideoSessionClient;

import dagger.Provides;

/**
 * Fragment范围内有效的用户跟踪
 */
@dagger.Module
public class FragmentTrackerModule {

    @PerFragment
    @Provides
    public Tracker provide(VideoSessionClient client, Activity activity){
        Tracker ret = client.getTrackerFactory().newInstance(activity);
        return ret;
    }
}
