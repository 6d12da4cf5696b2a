/*
 * Declares the injection component for RenderProgressActivity, combining the two listed modules
 * with the values exposed by a VideoSessionClient dependency.
 */
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.dagger.PerFragment;
import com.duanqu.qupai.editor.ProjectClientModule;
import com.duanqu.qupai.engine.session.VideoSessionClient;

import dagger.Component;

@Component(dependencies = VideoSessionClient.class,
        modules = {RenderActivityModule.class, ProjectClientModule.class})
@PerFragment
abstract class RenderActivityComponent {
    abstract void inject(RenderProgressActivity activity);
}
