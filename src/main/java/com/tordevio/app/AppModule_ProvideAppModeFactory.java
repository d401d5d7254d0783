/*
 * Returns the AppMode from AppModule.provideAppMode() on each get(). A null there throws
 * NullPointerException, so consumers always receive APP or TEST.
 */
package com.tordevio.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppModeFactory implements Factory<AppMode> {
  private final AppModule module;

  public AppModule_ProvideAppModeFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppMode get() {
    return Preconditions.checkNotNull(module.provideAppMode(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppMode> create(AppModule module) {
    return new AppModule_ProvideAppModeFactory(module);
  }
}
