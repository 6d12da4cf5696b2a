/*
 * Supplies the activity itself as the Context and its _ClipManager field as the ProjectConnection
 * for the render component.
 */
package com.duanqu.qupai.recorder;

import android.content.Context;

import com.duanqu.qupai.project.ProjectConnection;

import dagger.Provides;

@dagger.Module
class RenderActivityModule {

    private final RenderProgressActivity _Activity;

    public RenderActivityModule(RenderProgressActivity activity){
        _Activity = activity;
    }

    @Provides
    Context provideContext(){
        return _Activity;
    }

    @Provides
    ProjectConnection provideProjectConnection(){
        return _Activity._ClipManager;
    }

}
