/*
 * Supplies AppConfigManager by delegating to the AppModule it was built with. Every get() calls
 * provideAppConfigManager() anew, and a null from that method fails at once as a
 * NullPointerException.
 */
package com.tordevio.app;

import com.tordevio.sdk.auth.AppConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppConfigManagerFactory implements Factory<AppConfigManager> {
  private final AppModule module;

  public AppModule_ProvideAppConfigManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppConfigManager get() {
    return Preconditions.checkNotNull(module.provideAppConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppConfigManager> create(AppModule module) {
    return new AppModule_ProvideAppConfigManagerFactory(module);
  }
}
