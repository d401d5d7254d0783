/*
 * Exposes AppModule.provideUploadDescriptorQueue as a Factory typed to the IUploadDescriptorQueue
 * interface. Each get() calls the module and throws NullPointerException on null, with no caching
 * in this class.
 */
package com.tordevio.app;

import com.tordevio.sdk.scanning.internal.IUploadDescriptorQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideUploadDescriptorQueueFactory implements Factory<IUploadDescriptorQueue> {
  private final AppModule module;

  public AppModule_ProvideUploadDescriptorQueueFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IUploadDescriptorQueue get() {
    // Calls the module method again on every get(). A single shared queue, if any, has to come
    // from scoping applied outside this factory.
    return Preconditions.checkNotNull(module.provideUploadDescriptorQueue(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IUploadDescriptorQueue> create(AppModule module) {
    return new AppModule_ProvideUploadDescriptorQueueFactory(module);
  }
}
