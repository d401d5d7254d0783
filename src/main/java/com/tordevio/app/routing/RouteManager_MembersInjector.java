/*
 * Fills RouteManager's @Inject fields from four providers, one per field. create and the
 * constructor only store the providers. Each injectMembers call then asks every provider for a
 * value and assigns it, so whether instances are shared depends on how the providers are scoped.
 */
package com.tordevio.app.routing;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RouteManager_MembersInjector implements MembersInjector<RouteManager> {
  /**
   * Held unresolved until injectMembers runs, so building this object needs none of the
   * dependencies to exist yet.
   */
  private final Provider<IConfig> mConfigProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  public RouteManager_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
  }

  public static MembersInjector<RouteManager> create(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider) {
    return new RouteManager_MembersInjector(
        mConfigProvider,
        mSessionManagerProvider,
        mConversationManagerProvider,
        mRequestQueueProvider);
  }

  /**
   * A null target is rejected with NullPointerException before any provider is called; fields are
   * then set in the order config, session, conversation, request queue.
   */
  @Override
  public void injectMembers(RouteManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mConfig = mConfigProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
  }
}
