/*
 * Sets the five injected fields of DriverStatusManager: session manager, request queue, config,
 * event bus and OpenCab manager. The providers are handed in once through create or the
 * constructor and kept in final fields. Each injectMembers call pulls a value from every provider
 * in the listed order and writes it straight into the matching package-visible field, so the
 * manager must not use these fields before injection.
 */
package com.tordevio.app.inmotion;

import com.android.volley.RequestQueue;
import com.tordevio.app.opencab.OpenCabManager;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class DriverStatusManager_MembersInjector
    implements MembersInjector<DriverStatusManager> {
  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<IConfig> mConfigProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<OpenCabManager> mOpenCabManagerProvider;

  public DriverStatusManager_MembersInjector(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider) {
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mOpenCabManagerProvider = mOpenCabManagerProvider;
  }

  public static MembersInjector<DriverStatusManager> create(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<OpenCabManager> mOpenCabManagerProvider) {
    // Forwards the arguments in the constructor's order; because every parameter has a distinct
    // type, a swapped argument fails to compile.
    return new DriverStatusManager_MembersInjector(
        mSessionManagerProvider,
        mRequestQueueProvider,
        mConfigProvider,
        mEventBusProvider,
        mOpenCabManagerProvider);
  }

  @Override
  public void injectMembers(DriverStatusManager instance) {
    // A null instance fails here with a message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written one by one; if a later provider throws, the fields already written stay
    // set.
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mOpenCabManager = mOpenCabManagerProvider.get();
  }
}
