/*
 * Dagger factory for SceneFactoryClientImpl. It stores four providers, and on every get it pulls
 * one value from each and passes them to the constructor in declaration order. Nothing is cached
 * here, so whether the values are shared depends on the providers.
 */
package com.duanqu.qupai.stage.android;

import android.content.Context;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.editor.FontManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SceneFactoryClientImpl_Factory implements Factory<SceneFactoryClientImpl> {
  private final Provider<Context> contextProvider;
  private final Provider<AssetRepository> repoProvider;
  private final Provider<ObjectMapper> mapperProvider;
  private final Provider<FontManager> font_managerProvider;

  public SceneFactoryClientImpl_Factory(Provider<Context> contextProvider, Provider<AssetRepository> repoProvider, Provider<ObjectMapper> mapperProvider, Provider<FontManager> font_managerProvider) {
    // These null checks run only when assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert repoProvider != null;
    this.repoProvider = repoProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
    assert font_managerProvider != null;
    this.font_managerProvider = font_managerProvider;
  }

  @Override
  public SceneFactoryClientImpl get() {
    // Each call creates a new client and asks every provider again.
    return new SceneFactoryClientImpl(contextProvider.get(), repoProvider.get(), mapperProvider.get(), font_managerProvider.get());
  }

  /**
   * Static shortcut for the constructor, taking the same four providers.
   */
  public static Factory<SceneFactoryClientImpl> create(Provider<Context> contextProvider, Provider<AssetRepository> repoProvider, Provider<ObjectMapper> mapperProvider, Provider<FontManager> font_managerProvider) {
    return new SceneFactoryClientImpl_Factory(contextProvider, repoProvider, mapperProvider, font_managerProvider);
  }
}
