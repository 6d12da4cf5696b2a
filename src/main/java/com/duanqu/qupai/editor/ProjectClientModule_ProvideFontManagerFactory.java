/*
 * Dagger factory that builds FontManager by calling ProjectClientModule.provideFontManager with a
 * Context from its provider. get runs the module method on every call, so caching for the
 * PerFragment scope happens outside this class.
 */
package com.duanqu.qupai.editor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectClientModule_ProvideFontManagerFactory implements Factory<FontManager> {
  private final ProjectClientModule module;
  private final Provider<Context> contextProvider;

  public ProjectClientModule_ProvideFontManagerFactory(ProjectClientModule module, Provider<Context> contextProvider) {
    // These checks run only when assertions are enabled; otherwise a null argument shows up at the
    // first get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public FontManager get() {
    FontManager provided = module.provideFontManager(contextProvider.get());
    // The module method is not marked Nullable, so a null result becomes an immediate
    // NullPointerException instead of a null being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point for building the factory from a module and a Context provider.
   */
  public static Factory<FontManager> create(ProjectClientModule module, Provider<Context> contextProvider) {
    return new ProjectClientModule_ProvideFontManagerFactory(module, contextProvider);
  }
}
