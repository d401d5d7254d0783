/*
 * Dagger members injector for TreeSync. It holds one Provider for each of the five @Inject fields
 * and copies a fresh value from each into a given instance. injectMembers fills all five fields at
 * once, while each static inject method sets a single field.
 */
package com.tordevio.sdk.messaging.forms.internal;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.MessagesSessionManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class TreeSync_MembersInjector implements MembersInjector<TreeSync> {
  private final Provider<SessionManager> mSessionManagerProvider;
  private final Provider<IConfig> mConfigProvider;
  private final Provider<EventBus> mEventBusProvider;
  private final Provider<RequestQueue> mRequestQueueProvider;
  private final Provider<MessagesSessionManager> mMessagesSessionManagerProvider;

  /**
   * Providers are stored as given; nothing is resolved until injectMembers or a static inject
   * method calls get().
   */
  public TreeSync_MembersInjector(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {  
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mConfigProvider = mConfigProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mMessagesSessionManagerProvider = mMessagesSessionManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<TreeSync> create(
      Provider<SessionManager> mSessionManagerProvider,
      Provider<IConfig> mConfigProvider,
      Provider<EventBus> mEventBusProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {  
    return new TreeSync_MembersInjector(mSessionManagerProvider, mConfigProvider, mEventBusProvider, mRequestQueueProvider, mMessagesSessionManagerProvider);
  }

  @Override
  public void injectMembers(TreeSync instance) {
    // A null instance fails with NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every field is assigned from its provider on each call, so injecting twice replaces the
    // earlier values with whatever the providers return then.
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mConfig = mConfigProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }

  /**
   * Sets only mSessionManager; each of the other static methods likewise fills exactly one field
   * from the provider passed in.
   */
  public static void injectMSessionManager(TreeSync instance, Provider<SessionManager> mSessionManagerProvider) {
    instance.mSessionManager = mSessionManagerProvider.get();
  }

  public static void injectMConfig(TreeSync instance, Provider<IConfig> mConfigProvider) {
    instance.mConfig = mConfigProvider.get();
  }

  public static void injectMEventBus(TreeSync instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMRequestQueue(TreeSync instance, Provider<RequestQueue> mRequestQueueProvider) {
    instance.mRequestQueue = mRequestQueueProvider.get();
  }

  public static void injectMMessagesSessionManager(TreeSync instance, Provider<MessagesSessionManager> mMessagesSessionManagerProvider) {
    instance.mMessagesSessionManager = mMessagesSessionManagerProvider.get();
  }
}
