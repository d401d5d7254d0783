/*
 * Supplies a WeatherManager to Dagger's object graph; every get() call asks the stored AppModule
 * again rather than keeping a result.
 */
package com.tordevio.app;

import com.tordevio.app.loads.WeatherManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideWeatherManagerFactory implements Factory<WeatherManager> {
  private final AppModule module;

  public AppModule_ProvideWeatherManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WeatherManager get() {
    // A null from provideWeatherManager throws NullPointerException here, so no consumer receives
    // null.
    return Preconditions.checkNotNull(module.provideWeatherManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WeatherManager> create(AppModule module) {
    return new AppModule_ProvideWeatherManagerFactory(module);
  }
}
