/*
 * Dagger members injector that sets the loadManager field of a DeepLinkActivity from the provider
 * it was built with; create is a static shortcut for the constructor, and injectMembers calls get
 * on the provider again each time it runs.
 */
package com.tordevio.app.deeplink;

import com.tordevio.sdk.loads.LoadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeepLinkActivity_MembersInjector implements MembersInjector<DeepLinkActivity> {
  private final Provider<LoadManager> loadManagerProvider;

  public DeepLinkActivity_MembersInjector(
      Provider<LoadManager> loadManagerProvider) {
    this.loadManagerProvider = loadManagerProvider;
  }

  public static MembersInjector<DeepLinkActivity> create(
      Provider<LoadManager> loadManagerProvider) {
    return new DeepLinkActivity_MembersInjector(loadManagerProvider);
  }

  @Override
  public void injectMembers(DeepLinkActivity instance) {
    // A null activity fails at once with a NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.loadManager = loadManagerProvider.get();
  }
}
