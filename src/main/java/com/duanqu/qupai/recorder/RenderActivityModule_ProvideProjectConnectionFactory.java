/*
 * Dagger factory that supplies the ProjectConnection from RenderActivityModule. Each get calls
 * provideProjectConnection again, with no caching, and a null result raises a
 * NullPointerException.
 */
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.project.ProjectConnection;

import dagger.internal.Factory;

public final class RenderActivityModule_ProvideProjectConnectionFactory implements Factory<ProjectConnection> {
  private final RenderActivityModule module;

  public RenderActivityModule_ProvideProjectConnectionFactory(RenderActivityModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails later, in get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ProjectConnection get() {
    ProjectConnection provided = module.provideProjectConnection();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProjectConnection> create(RenderActivityModule module) {
    return new RenderActivityModule_ProvideProjectConnectionFactory(module);
  }
}
