/*
 * Sets the two injected fields of InMotionLockDialog from their providers, taking one value from
 * each provider on every injectMembers call. create and the constructor only keep the providers.
 */
package com.tordevio.app.inmotion;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class InMotionLockDialog_MembersInjector
    implements MembersInjector<InMotionLockDialog> {
  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<EventBus> mEventBusProvider;

  public InMotionLockDialog_MembersInjector(
      Provider<InMotionDetector> mInMotionDetectorProvider, Provider<EventBus> mEventBusProvider) {
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<InMotionLockDialog> create(
      Provider<InMotionDetector> mInMotionDetectorProvider, Provider<EventBus> mEventBusProvider) {
    return new InMotionLockDialog_MembersInjector(mInMotionDetectorProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(InMotionLockDialog instance) {
    // A null dialog fails at once rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These fields are protected, so this class has to stay in the dialog's package.
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}
