/*
 * Implements Dagger's MembersInjector for DocumentManager and holds four javax.inject Providers.
 * When injectMembers runs, it asks each Provider for its value and assigns it straight to the
 * matching field of the given instance. Those fields must therefore stay non-private and visible
 * within this package.
 */
package com.tordevio.sdk.scanning;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class DocumentManager_MembersInjector implements MembersInjector<DocumentManager> {
  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<IConfig> mConfigProvider;

  public DocumentManager_MembersInjector(Provider<SessionManager> mSessionManagerProvider, Provider<RequestQueue> mRequestQueueProvider, Provider<EventBus> mEventBusProvider, Provider<IConfig> mConfigProvider) {
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mConfigProvider = mConfigProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<DocumentManager> create(Provider<SessionManager> mSessionManagerProvider, Provider<RequestQueue> mRequestQueueProvider, Provider<EventBus> mEventBusProvider, Provider<IConfig> mConfigProvider) {
    return new DocumentManager_MembersInjector(mSessionManagerProvider, mRequestQueueProvider, mEventBusProvider, mConfigProvider);
  }

  @Override
  public void injectMembers(DocumentManager instance) {
    // A null target fails fast with a NullPointerException before any Provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each injection, so whether instances are shared depends on how the
    // Providers are scoped.
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mConfig = mConfigProvider.get();
  }
}
