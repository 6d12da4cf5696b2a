/*
 * Dagger factory that supplies the Context from RenderActivityModule. It calls provideContext on
 * every get and turns a null result into a NullPointerException.
 */
package com.duanqu.qupai.recorder;

import android.content.Context;

import dagger.internal.Factory;

public final class RenderActivityModule_ProvideContextFactory implements Factory<Context> {
  private final RenderActivityModule module;

  public RenderActivityModule_ProvideContextFactory(RenderActivityModule module) {
    // The assert runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    Context provided = module.provideContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(RenderActivityModule module) {
    return new RenderActivityModule_ProvideContextFactory(module);
  }
}
