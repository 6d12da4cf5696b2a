/*
 * Dagger factory that supplies a SceneFactory.Client. On each get it asks the module to build one
 * from a freshly provided SceneFactoryClientImpl and refuses a null result.
 */
package com.duanqu.qupai.editor;

import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectClientModule_ProvideSceneFactoryClientFactory implements Factory<SceneFactory.Client> {
  private final ProjectClientModule module;
  private final Provider<SceneFactoryClientImpl> implProvider;
  
  public ProjectClientModule_ProvideSceneFactoryClientFactory(ProjectClientModule module, Provider<SceneFactoryClientImpl> implProvider) {
    // The assert checks only run when JVM assertions are enabled.
    assert module != null;
    this.module = module;
    assert implProvider != null;
    this.implProvider = implProvider;
  }

  @Override
  public SceneFactory.Client get() {  
    // Gets a new impl from the provider on every call. Any caching depends on that provider's
    // scope.
    SceneFactory.Client result = module.provideSceneFactoryClient(implProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<SceneFactory.Client> create(ProjectClientModule module, Provider<SceneFactoryClientImpl> implProvider) {   
    return new ProjectClientModule_ProvideSceneFactoryClientFactory(module, implProvider);
  }
}
