/*
 * Dagger factory that constructs a new SoundProjectFactoryClient on every get, using an
 * AssetRepository and an ObjectMapper taken from its providers. create is the static way to build
 * one.
 */
package com.duanqu.qupai.orch.android;

import com.duanqu.qupai.asset.AssetRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SoundProjectFactoryClient_Factory implements Factory<SoundProjectFactoryClient> {
  private final Provider<AssetRepository> repoProvider;
  private final Provider<ObjectMapper> mapperProvider;

  public SoundProjectFactoryClient_Factory(Provider<AssetRepository> repoProvider, Provider<ObjectMapper> mapperProvider) {
    // These assertions only run when assertions are enabled, so a null provider may otherwise go
    // unnoticed until get.
    assert repoProvider != null;
    this.repoProvider = repoProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public SoundProjectFactoryClient get() {
    // No caching here: two get calls yield two clients, each holding whatever mapper the provider
    // returns.
    return new SoundProjectFactoryClient(repoProvider.get(), mapperProvider.get());
  }

  public static Factory<SoundProjectFactoryClient> create(Provider<AssetRepository> repoProvider, Provider<ObjectMapper> mapperProvider) {
    return new SoundProjectFactoryClient_Factory(repoProvider, mapperProvider);
  }
}
