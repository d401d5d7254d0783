package com.tordevio.app.todo;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets TodoManager's injected fields; the constructor calls it before it opens its database.
 */
public final class TodoManager_MembersInjector implements MembersInjector<TodoManager> {
  /**
   * Providers are kept rather than values, so each injectMembers call asks again and gets whatever
   * the binding yields at that time.
   */
  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<IConfig> mConfigProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public TodoManager_MembersInjector(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<IConfig> mConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mConfigProvider = mConfigProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  public static MembersInjector<TodoManager> create(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<IConfig> mConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new TodoManager_MembersInjector(
        mSessionManagerProvider,
        mRequestQueueProvider,
        mEventBusProvider,
        mConfigProvider,
        mResourceManagerProvider);
  }

  @Override
  public void injectMembers(TodoManager instance) {
    // A null target throws before any provider is asked, so no dependency is fetched for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order. If one provider throws, the fields above are already set and
    // the ones below keep their old values.
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
