/*
 * Supplies a RouteManager to Dagger's object graph; every get() call asks the stored AppModule
 * again rather than keeping a result.
 */
package com.tordevio.app;

import com.tordevio.app.routing.RouteManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRouteManagerFactory implements Factory<RouteManager> {
  private final AppModule module;

  public AppModule_ProvideRouteManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RouteManager get() {
    // A null from provideRouteManager throws NullPointerException here, so no consumer receives
    // null.
    return Preconditions.checkNotNull(module.provideRouteManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RouteManager> create(AppModule module) {
    return new AppModule_ProvideRouteManagerFactory(module);
  }
}
