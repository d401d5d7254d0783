/*
 * Supplies the Volley RequestQueue from AppModule.provideRequestQueue(), one module call per
 * get(). AppModule_ProvideImageLoaderFactory consumes this type through a Provider, and a null
 * queue throws NullPointerException.
 */
package com.tordevio.app;

import com.android.volley.RequestQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRequestQueueFactory implements Factory<RequestQueue> {
  private final AppModule module;

  public AppModule_ProvideRequestQueueFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RequestQueue get() {
    return Preconditions.checkNotNull(module.provideRequestQueue(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestQueue> create(AppModule module) {
    return new AppModule_ProvideRequestQueueFactory(module);
  }
}
