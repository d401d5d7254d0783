/*
 * Dagger factory for RescanManager that calls AppModule.provideRescanManager() on every get() and
 * rejects null with a NullPointerException. It does not call AppComponent's inject method for
 * RescanManager.
 */
package com.tordevio.app;

import com.tordevio.sdk.scanning.RescanManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRescanManagerFactory implements Factory<RescanManager> {
  private final AppModule module;

  public AppModule_ProvideRescanManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RescanManager get() {
    return Preconditions.checkNotNull(module.provideRescanManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RescanManager> create(AppModule module) {
    return new AppModule_ProvideRescanManagerFactory(module);
  }
}
