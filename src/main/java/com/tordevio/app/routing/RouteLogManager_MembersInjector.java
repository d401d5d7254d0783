/*
 * Dependency setup for a RouteLogManager built elsewhere. The constructor, or the static create
 * that wraps it, keeps four providers. injectMembers later copies one value from each into the
 * matching field. The providers are held for the injector's lifetime and asked again on every
 * call, so injecting the same manager twice gives it whatever they hand out the second time.
 */
package com.tordevio.app.routing;

import com.android.volley.RequestQueue;
import com.tordevio.sdk.auth.SessionManager;
import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the four injected fields of a RouteLogManager from their providers.
 */
public final class RouteLogManager_MembersInjector implements MembersInjector<RouteLogManager> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<SessionManager> mSessionManagerProvider;

  private final Provider<RequestQueue> mRequestQueueProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  public RouteLogManager_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mSessionManagerProvider = mSessionManagerProvider;
    this.mRequestQueueProvider = mRequestQueueProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
  }

  public static MembersInjector<RouteLogManager> create(
      Provider<IConfig> mConfigProvider,
      Provider<SessionManager> mSessionManagerProvider,
      Provider<RequestQueue> mRequestQueueProvider,
      Provider<ConversationManager> mConversationManagerProvider) {
    return new RouteLogManager_MembersInjector(
        mConfigProvider, mSessionManagerProvider, mRequestQueueProvider, mConversationManagerProvider);
  }

  @Override
  public void injectMembers(RouteLogManager instance) {
    // A null target fails at once, before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written directly in config, session, queue, conversation order, so none of them
    // can turn private or change its name unless this class changes with it.
    instance.mConfig = mConfigProvider.get();
    instance.mSessionManager = mSessionManagerProvider.get();
    instance.mRequestQueue = mRequestQueueProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
  }
}
