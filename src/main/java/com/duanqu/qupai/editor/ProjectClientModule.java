/*
 * Dagger module for the editor's screen-level objects. FontManager and ProjectClient are scoped
 * with PerFragment, so a component keeps one of each. The two factory-client bindings are unscoped
 * and simply return the injected implementation under its interface type.
 */
package com.duanqu.qupai.editor;

import android.content.Context;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.dagger.PerFragment;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;

import dagger.Provides;

@dagger.Module
public class ProjectClientModule {

    @PerFragment
    @Provides
    public FontManager provideFontManager(Context context) {
        return new FontManager(context);
    }

    @Provides
    public SceneFactory.Client provideSceneFactoryClient(SceneFactoryClientImpl impl) {
        return impl;
    }

    @Provides
    public SoundProjectFactory.Client provideSoundProjectFactoryClient(SoundProjectFactoryClient impl) {
        return impl;
    }

    @PerFragment
    @Provides
    public ProjectClient provideProjectClient(ProjectConnection connection, AssetRepository repo,
                                              SceneFactory.Client scene_client,
                                              SoundProjectFactory.Client sound_client,
                                              VideoSessionCreateInfo info) {
        return new ProjectClient(connection, repo, scene_client, sound_client, info);
    }
}
