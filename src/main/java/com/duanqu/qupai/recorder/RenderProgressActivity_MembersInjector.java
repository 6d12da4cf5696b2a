/*
 * Fills RenderProgressActivity's ProjectClient field. injectMembers rejects null, lets the
 * Activity-level injector run first, then assigns one value from the provider, so a scoped
 * provider gives the same client on every injection. The constructor's asserts run only when Java
 * assertions are enabled.
 */
package com.duanqu.qupai.recorder;

import android.app.Activity;

import com.duanqu.qupai.editor.ProjectClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RenderProgressActivity_MembersInjector implements MembersInjector<RenderProgressActivity> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<ProjectClient> _ProjectClientProvider;

  public RenderProgressActivity_MembersInjector(
      MembersInjector<Activity> supertypeInjector, Provider<ProjectClient> _ProjectClientProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert _ProjectClientProvider != null;
    this._ProjectClientProvider = _ProjectClientProvider;
  }

  @Override
  public void injectMembers(RenderProgressActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance._ProjectClient = _ProjectClientProvider.get();
  }

  public static MembersInjector<RenderProgressActivity> create(
      MembersInjector<Activity> supertypeInjector, Provider<ProjectClient> _ProjectClientProvider) {
    return new RenderProgressActivity_MembersInjector(supertypeInjector, _ProjectClientProvider);
  }
}
