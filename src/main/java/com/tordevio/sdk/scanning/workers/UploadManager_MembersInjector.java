/*
 * Dagger injector for UploadManager that fills two fields. config is fetched immediately, while
 * documentManager is wrapped so that its provider is not called during injection. create is a
 * static factory matching the constructor, and a null target throws NullPointerException.
 */
package com.tordevio.sdk.scanning.workers;

import com.tordevio.sdk.scanning.DocumentManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class UploadManager_MembersInjector implements MembersInjector<UploadManager> {
  private final Provider<DocumentManager> documentManagerProvider;

  private final Provider<IConfig> configProvider;

  public UploadManager_MembersInjector(
      Provider<DocumentManager> documentManagerProvider, Provider<IConfig> configProvider) {
    this.documentManagerProvider = documentManagerProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<UploadManager> create(
      Provider<DocumentManager> documentManagerProvider, Provider<IConfig> configProvider) {
    return new UploadManager_MembersInjector(documentManagerProvider, configProvider);
  }

  @Override
  public void injectMembers(UploadManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // DoubleCheck.lazy returns a Lazy that calls the provider on the first get() and returns that
    // same DocumentManager afterwards, delaying its creation until UploadManager first uses it.
    instance.documentManager = DoubleCheck.lazy(documentManagerProvider);
    instance.config = configProvider.get();
  }
}
