/*
 * Supplies a RouteLogManager to Dagger's object graph; every get() call asks the stored AppModule
 * again rather than keeping a result.
 */
package com.tordevio.app;

import com.tordevio.app.routing.RouteLogManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRouteLogManagerFactory implements Factory<RouteLogManager> {
  private final AppModule module;

  public AppModule_ProvideRouteLogManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RouteLogManager get() {
    // A null from provideRouteLogManager throws NullPointerException with this message instead of
    // being passed on.
    return Preconditions.checkNotNull(module.provideRouteLogManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RouteLogManager> create(AppModule module) {
    return new AppModule_ProvideRouteLogManagerFactory(module);
  }
}
