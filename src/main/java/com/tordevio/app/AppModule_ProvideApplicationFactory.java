/*
 * Exposes the android.app.Application that AppModule.provideApplication() returns. The factory
 * holds only the module, calls the method on every get(), and rejects null with a
 * NullPointerException.
 */
package com.tordevio.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationFactory implements Factory<android.app.Application> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public android.app.Application get() {
    return Preconditions.checkNotNull(module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<android.app.Application> create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }
}
