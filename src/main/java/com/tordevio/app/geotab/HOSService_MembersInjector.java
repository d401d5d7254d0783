/*
 * Sets the two injected fields of a HOSService from stored providers. create or the constructor
 * captures the providers; injectMembers rejects a null service, then assigns the detector and the
 * event bus from one get() call each. The two static methods set a single field each.
 */
package com.tordevio.app.geotab;

import com.tordevio.app.inmotion.InMotionDetector;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class HOSService_MembersInjector implements MembersInjector<HOSService> {
  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<EventBus> mEventBusProvider;

  public HOSService_MembersInjector(
      Provider<InMotionDetector> mInMotionDetectorProvider, Provider<EventBus> mEventBusProvider) {
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<HOSService> create(
      Provider<InMotionDetector> mInMotionDetectorProvider, Provider<EventBus> mEventBusProvider) {
    return new HOSService_MembersInjector(mInMotionDetectorProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(HOSService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The detector is assigned before the event bus; each provider is consulted only here, not at
    // construction.
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMInMotionDetector(
      HOSService instance, Provider<InMotionDetector> mInMotionDetectorProvider) {
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
  }

  public static void injectMEventBus(HOSService instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
