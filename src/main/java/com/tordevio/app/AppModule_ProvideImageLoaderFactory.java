/*
 * Builds the Volley ImageLoader binding from a RequestQueue. get() first asks the injected
 * Provider<RequestQueue> for a queue, then passes it to AppModule.provideImageLoader(), and throws
 * NullPointerException if the module returns null.
 */
package com.tordevio.app;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final AppModule module;

  private final Provider<RequestQueue> requestQueueProvider;

  public AppModule_ProvideImageLoaderFactory(AppModule module, Provider<RequestQueue> requestQueueProvider) {
    this.module = module;
    this.requestQueueProvider = requestQueueProvider;
  }

  @Override
  public ImageLoader get() {
    // The queue is fetched on every get(), before the module call, so each loader is built with
    // whatever queue the provider yields at that moment.
    return Preconditions.checkNotNull(module.provideImageLoader(requestQueueProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageLoader> create(AppModule module, Provider<RequestQueue> requestQueueProvider) {
    return new AppModule_ProvideImageLoaderFactory(module, requestQueueProvider);
  }
}
