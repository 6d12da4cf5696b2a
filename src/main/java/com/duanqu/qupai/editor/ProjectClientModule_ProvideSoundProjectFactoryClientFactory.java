/*
 * Dagger factory that returns the SoundProjectFactory.Client binding by passing a
 * SoundProjectFactoryClient from its provider through ProjectClientModule. The binding is
 * unscoped, so each get asks the provider again.
 */
package com.duanqu.qupai.editor;

import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectClientModule_ProvideSoundProjectFactoryClientFactory implements Factory<SoundProjectFactory.Client> {
  private final ProjectClientModule module;
  private final Provider<SoundProjectFactoryClient> implProvider;

  /**
   * The constructor only stores references; nothing is resolved until get.
   */
  public ProjectClientModule_ProvideSoundProjectFactoryClientFactory(ProjectClientModule module, Provider<SoundProjectFactoryClient> implProvider) {
    assert module != null;
    this.module = module;
    assert implProvider != null;
    this.implProvider = implProvider;
  }

  @Override
  public SoundProjectFactory.Client get() {
    // The module returns the implementation unchanged, exposing it under the interface type.
    SoundProjectFactory.Client provided = module.provideSoundProjectFactoryClient(implProvider.get());
    // A null result is rejected here, because the provides method is not Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point used to build this factory.
   */
  public static Factory<SoundProjectFactory.Client> create(ProjectClientModule module, Provider<SoundProjectFactoryClient> implProvider) {
    return new ProjectClientModule_ProvideSoundProjectFactoryClientFactory(module, implProvider);
  }
}
