/*
 * Exposes AppModule.provideCaptureManager as a Factory. Each get() calls the module method and
 * throws NullPointerException on a null result, and it caches nothing.
 */
package com.tordevio.app;

import com.tordevio.app.scanning.CaptureManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideCaptureManagerFactory implements Factory<CaptureManager> {
  private final AppModule module;

  public AppModule_ProvideCaptureManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CaptureManager get() {
    // Calls the module on every get(), with no dependencies to resolve first.
    return Preconditions.checkNotNull(module.provideCaptureManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CaptureManager> create(AppModule module) {
    return new AppModule_ProvideCaptureManagerFactory(module);
  }
}
