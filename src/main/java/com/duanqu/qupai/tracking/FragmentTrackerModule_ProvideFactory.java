/*
 * Supplies Trackers by pulling a VideoSessionClient and an Activity from the held providers on
 * every get() and passing them to FragmentTrackerModule.provide. The constructor's null checks are
 * asserts, so they run only when the JVM has assertions enabled; create just calls the
 * constructor.
 */
package com.duanqu.qupai.tracking;

import android.app.Activity;

import com.duanqu.qupai.engine.session.VideoSessionClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FragmentTrackerModule_ProvideFactory implements Factory<Tracker> {
  private final FragmentTrackerModule module;
  private final Provider<VideoSessionClient> clientProvider;
  private final Provider<Activity> activityProvider;

  public FragmentTrackerModule_ProvideFactory(
      FragmentTrackerModule module,
      Provider<VideoSessionClient> clientProvider,
      Provider<Activity> activityProvider) {  
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public Tracker get() {  
    Tracker provided = module.provide(clientProvider.get(), activityProvider.get());
    // provide is not marked nullable, so a null Tracker is rejected here instead of being handed
    // to the injection target.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Tracker> create(
      FragmentTrackerModule module,
      Provider<VideoSessionClient> clientProvider,
      Provider<Activity> activityProvider) {  
    return new FragmentTrackerModule_ProvideFactory(module, clientProvider, activityProvider);
  }
}
