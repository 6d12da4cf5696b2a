/*
 * Dagger factory for ProjectExplorerTracker. Each get builds a new tracker from the current
 * fragment and Tracker provided, then runs members injection on it. Scoping to one instance per
 * fragment, if any, comes from whatever wraps this factory.
 */
package com.duanqu.qupai.editor;

import com.duanqu.qupai.tracking.Tracker;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectExplorerTracker_Factory implements Factory<ProjectExplorerTracker> {
  private final MembersInjector<ProjectExplorerTracker> membersInjector;
  private final Provider<ProjectExplorerFragment> fragmentProvider;
  private final Provider<Tracker> trackerProvider;
  
  public ProjectExplorerTracker_Factory(
      MembersInjector<ProjectExplorerTracker> membersInjector, 
      Provider<ProjectExplorerFragment> fragmentProvider, 
      Provider<Tracker> trackerProvider) {    
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert fragmentProvider != null;
    this.fragmentProvider = fragmentProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ProjectExplorerTracker get() {    
    // Constructor injection has to come first, because members injection needs an existing
    // instance to fill.
    ProjectExplorerTracker instance = new ProjectExplorerTracker(fragmentProvider.get(), trackerProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that just wraps the three providers. Nothing is provided until get is
   * called.
   */
  public static Factory<ProjectExplorerTracker> create(
      MembersInjector<ProjectExplorerTracker> membersInjector, 
      Provider<ProjectExplorerFragment> fragmentProvider, 
      Provider<Tracker> trackerProvider) {   
    return new ProjectExplorerTracker_Factory(membersInjector, fragmentProvider, trackerProvider);
  }
}
