/*
 * Dagger factory that builds a ProjectClient by asking each of its five providers for a value and
 * passing them to ProjectClientModule.provideProjectClient. Every get makes a new ProjectClient,
 * so the PerFragment scope must be kept by a wrapper around this factory. A null from the module
 * method is rejected at once.
 */
package com.duanqu.qupai.editor;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectClientModule_ProvideProjectClientFactory implements Factory<ProjectClient> {
  private final ProjectClientModule module;
  private final Provider<ProjectConnection> connectionProvider;
  private final Provider<AssetRepository> repoProvider;
  private final Provider<SceneFactory.Client> scene_clientProvider;
  private final Provider<SoundProjectFactory.Client> sound_clientProvider;
  private final Provider<VideoSessionCreateInfo> infoProvider;

  /**
   * The providers are kept, not their values, so each dependency is resolved only when get runs.
   */
  public ProjectClientModule_ProvideProjectClientFactory(ProjectClientModule module, Provider<ProjectConnection> connectionProvider, Provider<AssetRepository> repoProvider, Provider<SceneFactory.Client> scene_clientProvider, Provider<SoundProjectFactory.Client> sound_clientProvider, Provider<VideoSessionCreateInfo> infoProvider) {
    // Assertions are often disabled on Android, in which case a null provider is only noticed when
    // get calls it.
    assert module != null;
    this.module = module;
    assert connectionProvider != null;
    this.connectionProvider = connectionProvider;
    assert repoProvider != null;
    this.repoProvider = repoProvider;
    assert scene_clientProvider != null;
    this.scene_clientProvider = scene_clientProvider;
    assert sound_clientProvider != null;
    this.sound_clientProvider = sound_clientProvider;
    assert infoProvider != null;
    this.infoProvider = infoProvider;
  }

  @Override
  public ProjectClient get() {
    // Each provider is called once per get, in parameter order; whether the values are shared
    // instances depends on those providers' own scoping.
    ProjectClient provided = module.provideProjectClient(connectionProvider.get(), repoProvider.get(), scene_clientProvider.get(), sound_clientProvider.get(), infoProvider.get());
    // A null result is turned into NullPointerException, because the provides method is not
    // declared Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that wires the module and the five providers into a new factory.
   */
  public static Factory<ProjectClient> create(ProjectClientModule module, Provider<ProjectConnection> connectionProvider, Provider<AssetRepository> repoProvider, Provider<SceneFactory.Client> scene_clientProvider, Provider<SoundProjectFactory.Client> sound_clientProvider, Provider<VideoSessionCreateInfo> infoProvider) {
    return new ProjectClientModule_ProvideProjectClientFactory(module, connectionProvider, repoProvider, scene_clientProvider, sound_clientProvider, infoProvider);
  }
}
