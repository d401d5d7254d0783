/*
 * Fills the three injected fields of NewsDetailFragment from providers. The constructor, or
 * create, stores one provider per field. injectMembers asks each provider for a value at call time
 * and assigns it directly, which works because the fields are protected and this class is in the
 * same package. A null fragment is rejected with a NullPointerException before any field is
 * touched.
 */
package com.tordevio.app.news;

import com.tordevio.sdk.messaging.ConversationManager;
import com.tordevio.sdk.util.IConfig;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the news detail's injected fields.
 */
public final class NewsDetailFragment_MembersInjector implements MembersInjector<NewsDetailFragment> {
  private final Provider<IConfig> mConfigProvider;

  private final Provider<ConversationManager> mConversationManagerProvider;

  private final Provider<EventBus> mEventBusProvider;

  public NewsDetailFragment_MembersInjector(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    this.mConfigProvider = mConfigProvider;
    this.mConversationManagerProvider = mConversationManagerProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<NewsDetailFragment> create(
      Provider<IConfig> mConfigProvider,
      Provider<ConversationManager> mConversationManagerProvider,
      Provider<EventBus> mEventBusProvider) {
    return new NewsDetailFragment_MembersInjector(mConfigProvider, mConversationManagerProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(NewsDetailFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes new values from the providers; whether those values are shared instances
    // depends on how the providers are scoped.
    instance.mConfig = mConfigProvider.get();
    instance.mConversationManager = mConversationManagerProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }
}
