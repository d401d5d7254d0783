/*
 * Copies six dependencies into a LoadManager: create or the constructor keeps one Provider per
 * dependency, and each injectMembers call asks every provider for a value and writes it into the
 * matching protected field. Being in LoadManager's package lets it assign those fields directly,
 * without setters or reflection.
 */
package com.tordevio.sdk.loads;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;
import com.tordevio.sdk.util.res.ResourceManager;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills LoadManager's six injected fields; each provider's get() runs once per injectMembers call.
 */
public final class LoadManager_MembersInjector implements MembersInjector<LoadManager> {
  /**
   * Providers are kept rather than their values, so each injectMembers call asks them again;
   * whether that yields a shared or a new object is up to each provider.
   */
  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<EventBus> mEventBusProvider;

  private final Provider<IConfig> mConfigProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  public LoadManager_MembersInjector(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<IConfig> mConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mConfigProvider = mConfigProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  /**
   * Static factory taking the same arguments as the constructor, returning the injector typed by
   * its interface.
   */
  public static MembersInjector<LoadManager> create(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<IConfig> mConfigProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    return new LoadManager_MembersInjector(
        mSessionManagerProvider,
        mRequestQueueProvider,
        mEventBusProvider,
        mConfigProvider,
        mResourceManagerProvider,
        mConversationManagerProvider);
  }

  /**
   * Nothing is checked after assignment, so a provider that returns null leaves that field null in
   * the LoadManager.
   */
  @Override
  public void injectMembers(LoadManager instance) {
    // A null target fails here with a clear message rather than on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The constructor reads mConfig right after injection, for the last sync time.
    instance.mSessionManager = mSessionManagerProvider.get();
    // If a get() call throws, this and any later fields stay unassigned, as the writes run one
    // after another in this order.
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}
