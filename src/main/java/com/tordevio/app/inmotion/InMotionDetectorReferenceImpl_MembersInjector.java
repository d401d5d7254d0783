/*
 * Fills the EventBus, AppMode and DriverStatusManager fields of InMotionDetectorReferenceImpl,
 * either all at once through injectMembers or one field at a time through the static inject
 * methods. The detector's constructor asks the app component to inject it. Its begin, suspend and
 * reset read mDriverStatusManager or mEventBus, and getCheckInterval reads mAppMode, so these
 * fields must be set before any of those calls.
 */
package com.tordevio.app.inmotion;

import com.tordevio.app.AppMode;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class InMotionDetectorReferenceImpl_MembersInjector
    implements MembersInjector<InMotionDetectorReferenceImpl> {
  private final Provider<EventBus> mEventBusProvider;

  private final Provider<AppMode> mAppModeProvider;

  private final Provider<DriverStatusManager> mDriverStatusManagerProvider;

  public InMotionDetectorReferenceImpl_MembersInjector(
      Provider<EventBus> mEventBusProvider,
      Provider<AppMode> mAppModeProvider,
      Provider<DriverStatusManager> mDriverStatusManagerProvider) {
    this.mEventBusProvider = mEventBusProvider;
    this.mAppModeProvider = mAppModeProvider;
    this.mDriverStatusManagerProvider = mDriverStatusManagerProvider;
  }

  public static MembersInjector<InMotionDetectorReferenceImpl> create(
      Provider<EventBus> mEventBusProvider,
      Provider<AppMode> mAppModeProvider,
      Provider<DriverStatusManager> mDriverStatusManagerProvider) {
    return new InMotionDetectorReferenceImpl_MembersInjector(
        mEventBusProvider, mAppModeProvider, mDriverStatusManagerProvider);
  }

  @Override
  public void injectMembers(InMotionDetectorReferenceImpl instance) {
    // A null instance fails here with a message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventBus = mEventBusProvider.get();
    instance.mAppMode = mAppModeProvider.get();
    instance.mDriverStatusManager = mDriverStatusManagerProvider.get();
  }

  /**
   * Each static method asks its provider once and sets only its own field, leaving the other two
   * untouched.
   */
  public static void injectMEventBus(
      InMotionDetectorReferenceImpl instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMAppMode(
      InMotionDetectorReferenceImpl instance, Provider<AppMode> mAppModeProvider) {
    instance.mAppMode = mAppModeProvider.get();
  }

  public static void injectMDriverStatusManager(
      InMotionDetectorReferenceImpl instance,
      Provider<DriverStatusManager> mDriverStatusManagerProvider) {
    instance.mDriverStatusManager = mDriverStatusManagerProvider.get();
  }
}
