/*
 * Supplies OpenCabManager by calling AppModule.provideOpenCabManager() on each get(). The factory
 * keeps only the module reference and adds no caching, and it fails with NullPointerException when
 * the method returns null.
 */
package com.tordevio.app;

import com.tordevio.app.opencab.OpenCabManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOpenCabManagerFactory implements Factory<OpenCabManager> {
  private final AppModule module;

  public AppModule_ProvideOpenCabManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public OpenCabManager get() {
    return Preconditions.checkNotNull(module.provideOpenCabManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OpenCabManager> create(AppModule module) {
    return new AppModule_ProvideOpenCabManagerFactory(module);
  }
}
