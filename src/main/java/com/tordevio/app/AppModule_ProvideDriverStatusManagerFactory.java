/*
 * Dagger factory for DriverStatusManager that defers to AppModule.provideDriverStatusManager() on
 * every get() and throws NullPointerException on null. The same type also has its own inject
 * method in AppComponent.
 */
package com.tordevio.app;

import com.tordevio.app.inmotion.DriverStatusManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDriverStatusManagerFactory implements Factory<DriverStatusManager> {
  private final AppModule module;

  public AppModule_ProvideDriverStatusManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DriverStatusManager get() {
    return Preconditions.checkNotNull(module.provideDriverStatusManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DriverStatusManager> create(AppModule module) {
    return new AppModule_ProvideDriverStatusManagerFactory(module);
  }
}
