/*
 * Supplies a LocationReceiver's tracking manager through a single provider. The injector is
 * created with create or the constructor and then applied to each receiver through injectMembers.
 */
package com.tordevio.app.tracking;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets LocationReceiver's mTrackingManager from its provider.
 */
public final class LocationReceiver_MembersInjector implements MembersInjector<LocationReceiver> {
  private final Provider<TrackingManager> mTrackingManagerProvider;

  public LocationReceiver_MembersInjector(Provider<TrackingManager> mTrackingManagerProvider) {
    this.mTrackingManagerProvider = mTrackingManagerProvider;
  }

  public static MembersInjector<LocationReceiver> create(
      Provider<TrackingManager> mTrackingManagerProvider) {
    return new LocationReceiver_MembersInjector(mTrackingManagerProvider);
  }

  @Override
  public void injectMembers(LocationReceiver instance) {
    // A null receiver throws here and the provider is never asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Written straight into the field, so the field has to stay visible to this package.
    instance.mTrackingManager = mTrackingManagerProvider.get();
  }
}
