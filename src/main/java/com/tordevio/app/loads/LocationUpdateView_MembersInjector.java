package com.tordevio.app.loads;

import com.tordevio.app.tracking.TrackingManager;
import com.tordevio.sdk.loads.LoadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets LocationUpdateView's two @JvmField properties; each provider's get() runs once per
 * injectMembers call.
 */
public final class LocationUpdateView_MembersInjector implements MembersInjector<LocationUpdateView> {
  private final Provider<LoadManager> mLoadManagerProvider;

  private final Provider<TrackingManager> mTrackingManagerProvider;

  public LocationUpdateView_MembersInjector(
      Provider<LoadManager> mLoadManagerProvider,
      Provider<TrackingManager> mTrackingManagerProvider) {
    this.mLoadManagerProvider = mLoadManagerProvider;
    this.mTrackingManagerProvider = mTrackingManagerProvider;
  }

  public static MembersInjector<LocationUpdateView> create(
      Provider<LoadManager> mLoadManagerProvider,
      Provider<TrackingManager> mTrackingManagerProvider) {
    return new LocationUpdateView_MembersInjector(mLoadManagerProvider, mTrackingManagerProvider);
  }

  @Override
  public void injectMembers(LocationUpdateView instance) {
    // A null target fails here with a clear message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLoadManager = mLoadManagerProvider.get();
    instance.mTrackingManager = mTrackingManagerProvider.get();
  }
}
