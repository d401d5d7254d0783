/*
 * Hands the graph the IConfig from AppModule.provideConfiguration(), calling it on every get().
 * create() only wraps the constructor, and a null configuration is rejected with a
 * NullPointerException.
 */
package com.tordevio.app;

import com.tordevio.sdk.util.IConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideConfigurationFactory implements Factory<IConfig> {
  private final AppModule module;

  public AppModule_ProvideConfigurationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IConfig get() {
    return Preconditions.checkNotNull(module.provideConfiguration(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IConfig> create(AppModule module) {
    return new AppModule_ProvideConfigurationFactory(module);
  }
}
