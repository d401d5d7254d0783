/*
 * Exposes AppModule.provideGeofenceManager as a Factory. get() calls the module each time and
 * turns a null result into a NullPointerException, with no caching in this class.
 */
package com.tordevio.app;

import com.tordevio.app.geofence.GeofenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGeofenceManagerFactory implements Factory<GeofenceManager> {
  private final AppModule module;

  public AppModule_ProvideGeofenceManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GeofenceManager get() {
    // Calls the module each time; no dependencies are resolved first.
    return Preconditions.checkNotNull(module.provideGeofenceManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GeofenceManager> create(AppModule module) {
    return new AppModule_ProvideGeofenceManagerFactory(module);
  }
}
