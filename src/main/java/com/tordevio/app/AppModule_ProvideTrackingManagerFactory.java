/*
 * Supplies a TrackingManager to Dagger's object graph; every get() call asks the stored AppModule
 * again rather than keeping a result.
 */
package com.tordevio.app;

import com.tordevio.app.tracking.TrackingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideTrackingManagerFactory implements Factory<TrackingManager> {
  private final AppModule module;

  public AppModule_ProvideTrackingManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TrackingManager get() {
    // A null from provideTrackingManager throws NullPointerException with this message instead of
    // being passed on.
    return Preconditions.checkNotNull(module.provideTrackingManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackingManager> create(AppModule module) {
    return new AppModule_ProvideTrackingManagerFactory(module);
  }
}
