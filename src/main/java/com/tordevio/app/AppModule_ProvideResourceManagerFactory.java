/*
 * Supplies a ResourceManager to Dagger's object graph; every get() call asks the stored AppModule
 * again rather than keeping a result.
 */
package com.tordevio.app;

import com.tordevio.sdk.util.res.ResourceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideResourceManagerFactory implements Factory<ResourceManager> {
  private final AppModule module;

  public AppModule_ProvideResourceManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ResourceManager get() {
    // A null from provideResourceManager throws NullPointerException with this message instead of
    // being passed on.
    return Preconditions.checkNotNull(module.provideResourceManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResourceManager> create(AppModule module) {
    return new AppModule_ProvideResourceManagerFactory(module);
  }
}
