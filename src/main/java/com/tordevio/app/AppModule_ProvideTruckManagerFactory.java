/*
 * Supplies a TruckManager to Dagger's object graph; every get() call asks the stored AppModule
 * again rather than keeping a result.
 */
package com.tordevio.app;

import com.tordevio.app.mytruck.TruckManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideTruckManagerFactory implements Factory<TruckManager> {
  private final AppModule module;

  public AppModule_ProvideTruckManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TruckManager get() {
    // A null from provideTruckManager throws NullPointerException here, so no consumer receives
    // null.
    return Preconditions.checkNotNull(module.provideTruckManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TruckManager> create(AppModule module) {
    return new AppModule_ProvideTruckManagerFactory(module);
  }
}
