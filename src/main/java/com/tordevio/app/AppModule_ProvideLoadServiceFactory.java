/*
 * Binds LoadManager through AppModule.provideLoadService(), so the provider's name differs from
 * the type it supplies. Each get() calls that method and throws NullPointerException if it returns
 * null.
 */
package com.tordevio.app;

import com.tordevio.sdk.loads.LoadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideLoadServiceFactory implements Factory<LoadManager> {
  private final AppModule module;

  public AppModule_ProvideLoadServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LoadManager get() {
    return Preconditions.checkNotNull(module.provideLoadService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoadManager> create(AppModule module) {
    return new AppModule_ProvideLoadServiceFactory(module);
  }
}
