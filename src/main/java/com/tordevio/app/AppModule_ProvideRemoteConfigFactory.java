/*
 * Exposes AppModule.provideRemoteConfig as a Factory. Each get() calls the module method and
 * throws NullPointerException if it returns null; this class keeps no instance.
 */
package com.tordevio.app;

import com.tordevio.sdk.util.IRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRemoteConfigFactory implements Factory<IRemoteConfig> {
  private final AppModule module;

  public AppModule_ProvideRemoteConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IRemoteConfig get() {
    // Returns the IRemoteConfig interface type, so callers never see the concrete class.
    return Preconditions.checkNotNull(module.provideRemoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IRemoteConfig> create(AppModule module) {
    return new AppModule_ProvideRemoteConfigFactory(module);
  }
}
