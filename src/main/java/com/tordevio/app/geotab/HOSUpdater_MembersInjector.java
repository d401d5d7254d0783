/*
 * Fills HOSUpdater's two injected fields, the in-motion detector and the OpenCab manager, from
 * providers captured once by create or the constructor. Each injectMembers call asks both
 * providers again, so whether instances share objects depends on the providers' bindings. The
 * fields are assigned directly, so they must be visible from this package.
 */
package com.tordevio.app.geotab;

import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HOSUpdater_MembersInjector implements MembersInjector<HOSUpdater> {
  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  public HOSUpdater_MembersInjector(
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider) {
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
  }

  public static MembersInjector<HOSUpdater> create(
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider) {
    return new HOSUpdater_MembersInjector(mInMotionDetectorProvider, mOpenCabManagerProvider);
  }

  @Override
  public void injectMembers(HOSUpdater instance) {
    // A null instance fails here with a message, before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
    // Assignments run in order; if the second provider throws, the detector field stays set.
    instance.mOpenCabManager = mOpenCabManagerProvider.get();
  }
}
