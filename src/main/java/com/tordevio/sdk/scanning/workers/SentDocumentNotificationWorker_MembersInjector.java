/*
 * Dagger injector for SentDocumentNotificationWorker that sets its config field from a
 * Provider<IConfig>. create is a static shortcut for the constructor.
 */
package com.tordevio.sdk.scanning.workers;

import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SentDocumentNotificationWorker_MembersInjector
    implements MembersInjector<SentDocumentNotificationWorker> {
  private final Provider<IConfig> configProvider;

  public SentDocumentNotificationWorker_MembersInjector(Provider<IConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<SentDocumentNotificationWorker> create(
      Provider<IConfig> configProvider) {
    return new SentDocumentNotificationWorker_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(SentDocumentNotificationWorker instance) {
    // A null worker throws NullPointerException before any config is obtained.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A value is fetched from the provider each time a worker is injected.
    instance.config = configProvider.get();
  }
}
