/*
 * Dagger members injector that stores seven providers from its constructor or create and, on each
 * injectMembers call, writes one value from each into a HOSFragment's fields. Unlike the activity
 * injector, it goes through no superclass injector: every field is assigned directly on the
 * instance. Each provider is read exactly once per call.
 */
package com.tordevio.app.dashboard;

import com.tordevio.app.inmotion.InMotionDetector;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.app.report.ReportManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills the DashboardFragment fields first, then HOSFragment's own.
 */
public final class HOSFragment_MembersInjector implements MembersInjector<HOSFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<InMotionDetector> mInMotionDetectorProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  private final Provider<ReportManager> mReportManagerProvider;

  /**
   * Keeps the providers as given; a null one only fails when injectMembers calls get on it.
   */
  public HOSFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ReportManager> mReportManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mInMotionDetectorProvider = mInMotionDetectorProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
    this.mReportManagerProvider = mReportManagerProvider;
  }

  /**
   * Static factory that gives the same result as calling the constructor with these providers.
   */
  public static MembersInjector<HOSFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<InMotionDetector> mInMotionDetectorProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider,
      Provider<ReportManager> mReportManagerProvider) {
    return new HOSFragment_MembersInjector(
        mConfigProvider,
        mEventBusProvider,
        mResourceManagerProvider,
        mInMotionDetectorProvider,
        mSessionManagerProvider,
        mOpenCabManagerProvider,
        mReportManagerProvider);
  }

  @Override
  public void injectMembers(HOSFragment instance) {
    // Checked before any provider is read, so nothing is fetched for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // With HOSFragment as the static type, mConfig, mEventBus and mResourceManager resolve to
    // whichever declaration of each field is visible from that class.
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    // Repeated injection into the same fragment replaces every field with a fresh get result.
    instance.mInMotionDetector = mInMotionDetectorProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mOpenCabManager = mOpenCabManagerProvider.get();
    instance.mReportManager = mReportManagerProvider.get();
  }
}
