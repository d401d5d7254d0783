/*
 * Exposes AppModule.provideSearchManager as a Factory. get() invokes the module method on every
 * call and rejects a null result with a NullPointerException; nothing is cached here.
 */
package com.tordevio.app;

import com.tordevio.app.search.SearchManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideSearchManagerFactory implements Factory<SearchManager> {
  private final AppModule module;

  public AppModule_ProvideSearchManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SearchManager get() {
    // Calls the module each time; there are no dependency providers to resolve.
    return Preconditions.checkNotNull(module.provideSearchManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchManager> create(AppModule module) {
    return new AppModule_ProvideSearchManagerFactory(module);
  }
}
