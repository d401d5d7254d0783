/*
 * Dagger factory for the AnalyticsWrapper binding. Each get() calls
 * AppModule.provideAnalyticsWrapper() again and keeps nothing. A null result is turned into a
 * NullPointerException, so the provider method must not return null.
 */
package com.tordevio.app;

import com.tordevio.app.analytics.AnalyticsWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAnalyticsWrapperFactory implements Factory<AnalyticsWrapper> {
  private final AppModule module;

  public AppModule_ProvideAnalyticsWrapperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsWrapper get() {
    return Preconditions.checkNotNull(module.provideAnalyticsWrapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsWrapper> create(AppModule module) {
    return new AppModule_ProvideAnalyticsWrapperFactory(module);
  }
}
