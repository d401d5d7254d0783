/*
 * Dagger injector that gives an UploadDescriptorQueueInjectable its mUploadDescriptorQueue from a
 * Provider<IUploadDescriptorQueue>. Upload tasks add their UploadDescriptor objects to a queue of
 * this type. Whether injected objects share one queue depends on the provider's scope, because
 * injectMembers calls get on every injection.
 */
package com.tordevio.sdk.scanning.workers;

import com.tordevio.sdk.scanning.internal.IUploadDescriptorQueue;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadDescriptorQueueInjectable_MembersInjector
    implements MembersInjector<UploadDescriptorQueueInjectable> {
  private final Provider<IUploadDescriptorQueue> mUploadDescriptorQueueProvider;

  public UploadDescriptorQueueInjectable_MembersInjector(
      Provider<IUploadDescriptorQueue> mUploadDescriptorQueueProvider) {
    this.mUploadDescriptorQueueProvider = mUploadDescriptorQueueProvider;
  }

  public static MembersInjector<UploadDescriptorQueueInjectable> create(
      Provider<IUploadDescriptorQueue> mUploadDescriptorQueueProvider) {
    return new UploadDescriptorQueueInjectable_MembersInjector(mUploadDescriptorQueueProvider);
  }

  @Override
  public void injectMembers(UploadDescriptorQueueInjectable instance) {
    // Rejects a null target with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUploadDescriptorQueue = mUploadDescriptorQueueProvider.get();
  }
}
